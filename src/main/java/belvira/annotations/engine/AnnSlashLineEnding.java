/*
 * A butt line ending whose two points are turned about the line's start point, giving a slanted
 * slash with a default length of 150.
 */
package belvira.annotations.engine;

import belvira.LeadLengthD;
import belvira.LeadPointD;

public class AnnSlashLineEnding extends AnnButtLineEnding {

	@Override
	public LeadPointD[] getStylePoints(LeadPointD p1, LeadPointD p2) {
		
		LeadPointD[] points = super.getStylePoints(p1, p2);
		
		// Both points from the butt ending are rotated by 30 about p1, as passed to
		// AnnTransformer.rotatePointAt.
		return new LeadPointD[]{ AnnTransformer.rotatePointAt(points[0], 30, p1.getX(), p1.getY()),
				AnnTransformer.rotatePointAt(points[1], 30, p1.getX(), p1.getY()) }; 
	}
	
	@Override
	public int getId(){
		
		return SLASH_LINE_ENDING_ID;
	}
    
	
	@Override
	public String getFriendlyName(){
		return "Slash";
	} 
	
	public AnnSlashLineEnding(){
		setLength(LeadLengthD.create(150));
	}
	
	@Override
	 protected AnnLineEnding create()
	    {
	        return new AnnSlashLineEnding();
	    }
}
