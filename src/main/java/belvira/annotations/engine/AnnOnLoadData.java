/*
 * Package-private holder for a rotation angle, x and y scale factors, and an offset. It starts as
 * an identity transform: angle 0, scales 1, and an offset at the origin.
 */
package belvira.annotations.engine;

import belvira.LeadPointD;

class AnnOnLoadData
{
	private double rotateAngle;
	private double scaleX;
	private double scaleY;
	private LeadPointD offset;

	public AnnOnLoadData()
	{
		rotateAngle = 0;
		scaleY = 1;
		scaleX = 1;
		offset = new LeadPointD(0, 0);
	}

	public double getScaleY()
	{
		return scaleY;
	}

	public void setScaleY(double scaleY)
	{
		this.scaleY = scaleY;
	}

	public void setScaleX(double scaleX)
	{
		this.scaleX = scaleX;
	}

	public double getScaleX()
	{
		return scaleX;
	}

	public LeadPointD getOffset()
	{
		return offset;
	}

	public double getRotateAngle()
	{
		return rotateAngle;
	}

	public void setRotateAngle(double rotateAngle)
	{
		this.rotateAngle = rotateAngle;
	}

	public void setOffset(LeadPointD offset)
	{
		// Null is accepted and getOffset returns it as is.
		this.offset = offset;
	}
}
