package belvira.annotations.engine;

import java.util.ArrayList;

import belvira.LeadPointD;

/**
 * The points of an object.
 */
public class LeadPointCollection extends ArrayList<LeadPointD>
{
	private static final long serialVersionUID = 1L;
}
