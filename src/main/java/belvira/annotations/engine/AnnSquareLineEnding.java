/*
 * A square line ending centered on the line's start point, with a side equal to the ending's
 * length. hitTest uses the same four corners that getStylePoints returns.
 */
package belvira.annotations.engine;

import belvira.LeadPointD;

public class AnnSquareLineEnding extends AnnLineEnding {

	@Override
	public boolean hitTest(LeadPointD point, double finalLineWidth, LeadPointD pt1, LeadPointD pt2)
	{
		boolean isHit = false;

		LeadPointD[] points = getStylePoints(pt1, pt2);
		LeadPointD p1 = points[0];
		LeadPointD p2 = points[1];
		LeadPointD p3 = points[2];
		LeadPointD p4 = points[3];
		

		// Only a solid-color fill makes the interior hittable; any other fill, or no fill, limits
		// hits to the four edges.
		AnnSolidColorBrush solidColorBrush = (AnnSolidColorBrush) (this.getFill() instanceof AnnSolidColorBrush ? this.getFill() : null);

		// The edges are tested in order, stopping at the first hit, with the closing edge running
		// from the fourth corner back to the first.
		isHit = Utils.hitTestLine(p1, p2, point, finalLineWidth, true);
		if (!isHit){
			isHit = Utils.hitTestLine(p2, p3, point, finalLineWidth, true);
		}
		if (!isHit){
			isHit = Utils.hitTestLine(p3, p4, point, finalLineWidth, true);
		}
		if (!isHit){
			isHit = Utils.hitTestLine(p4, p1, point, finalLineWidth, true);
		}
		if (!isHit && solidColorBrush != null)
		{
			isHit = Utils.hitTestPolygonArray(points, point);
		}
		
		return isHit;
	}

	@Override
	public LeadPointD[] getStylePoints(LeadPointD pt1, LeadPointD pt2)
	{
		// Corners run clockwise from the top-left. pt2 is not used, so the square is not turned to
		// follow the line's direction. For example, pt1 (10,10) with length 4 gives (8,8), (12,8),
		// (12,12) and (8,12).
		LeadPointD outer = new LeadPointD(0,0);
		LeadPointD outer1 = new LeadPointD(0,0);
		LeadPointD outer2 = new LeadPointD(0,0);
		LeadPointD outer3 = new LeadPointD(0,0);
		
		double lineWdith = this.getLength().getValue();

		// Half the side of the square
		double len = lineWdith / 2.0;
		
		double x = pt1.getX();
		double y = pt1.getY();
		
		outer.setX(x - len);
		outer.setY(y - len);

		outer1.setX(x + len );
		outer1.setY(y - len);

		outer2.setX(x + len);
		outer2.setY(y + len);

		outer3.setX(x - len);
		outer3.setY(y + len);
		
		LeadPointD[] lp = new LeadPointD[4];

		lp[0] = outer;
		lp[1] = outer1;
		lp[2] = outer2;
		lp[3] = outer3;
		
		return lp;
	}
	
	@Override
	public String getFriendlyName(){
		return "Square";
	} 
	
	 @Override
		 protected AnnLineEnding create()
		    {
		        return new AnnSquareLineEnding();
		    }
	 @Override
	 public int getId(){
		 
		 return SQUARE_LINE_ENDING_ID;
	 }
}
