/*
 * Event data naming an operation type and the annotation object it applies to, both fixed at
 * construction. It also carries a role string and an ignore-user-check flag that listeners may
 * set. These start as an empty string and false.
 */
package belvira.annotations.engine;

import belvira.LeadEvent;

public class AnnOperationInfoEvent extends LeadEvent
{

	private static final long serialVersionUID = -3398300667420840396L;

	public AnnOperationInfoEvent(Object source, AnnOperationType type,
			AnnObject annObject)
	{
		super(source);
		this.type = type;
		this.annObject = annObject;
	}

	public AnnOperationType getType()
	{
		return type;
	}

	public AnnObject getAnnObject()
	{
		return annObject;
	}

	public void setIgnoreUserCheck(boolean value)
	{
		ignoreUserCheck = value;
	}

	public boolean getIgnoreUserCheck()
	{
		return ignoreUserCheck;
	}

	public String getRole()
	{
		return role;
	}

	public void setRole(String value)
	{
		role = value;
	}

	private AnnOperationType type;
	private AnnObject annObject;
	private String role = "";
	private boolean ignoreUserCheck = false;
}
