/*
 * Event data for locking one annotation object, which stays fixed. A listener may set a password
 * and may set cancel.
 */
package belvira.annotations.engine;

import belvira.LeadEvent;

public class AnnLockObjectEvent extends LeadEvent
{

	public static AnnLockObjectEvent create(Object source, AnnObject object)
	{

		return new AnnLockObjectEvent(source, object);

	}

	private static final long serialVersionUID = -2842534009230422070L;

	/**
	 * Defaults: the password starts empty and cancel starts false.
	 */
	private String password = "";
	private boolean cancel;
	private AnnObject object;

	public void setPassword(String password)
	{

		this.password = password;

	}

	public String getPassword()
	{

		return password;

	}

	public void setCancel(boolean value)
	{

		cancel = value;

	}

	public boolean getCancel()
	{

		return cancel;

	}

	public AnnObject getObject()
	{

		return object;

	}
	
	public AnnLockObjectEvent(Object source, AnnObject object)
	{

		super(source);
		this.object = object;

	}

}
