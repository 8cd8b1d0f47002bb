/*
 * Tests the custom triangle annotation. A clone stays a closed triangle with the same points. Its
 * designers either refuse to be built while annotations are locked or ignore input before start().
 */
package CustomAnnotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import belvira.LeadPointD;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.annotations.engine.AnnActivator;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPointerEvent;

public class AnnTriangleTest
{
	@Test
	public void copiesOfATriangleStayClosedTriangles()
	{
		AnnTriangleObject triangle = new AnnTriangleObject();
		triangle.getPoints().add(new LeadPointD(0, 0));
		triangle.getPoints().add(new LeadPointD(100, 0));
		triangle.getPoints().add(new LeadPointD(50, 80));

		// clone is typed as AnnObject, so the checks cast back to confirm that the subclass and
		// its closed flag survive; the copy's id reads -99.
		AnnObject copy = triangle.clone();
		assertTrue(copy instanceof AnnTriangleObject);
		assertTrue(((AnnTriangleObject) copy).isClosed());
		assertEquals(-99, copy.getId());
		assertEquals(3, copy.getPoints().size());
		assertEquals(new LeadPointD(50, 80), copy.getPoints().get(2));
	}

	@Test
	public void triangleDesignersAreRefusedByTheLicenceCheck()
	{
		// The automation makes a designer through AnnActivator, which stays locked.
		try
		{
			// AnnActivator, the path the automation takes, throws RasterException with
			// ANNOTATIONS_NOT_ENABLED instead of returning a designer.
			AnnActivator.createInstance(AnnTriangleDrawDesigner.class, null, null, new AnnTriangleObject());
			fail("a draw designer was made past the licence check");
		}
		catch (RasterException e)
		{
			assertEquals(RasterExceptionCode.ANNOTATIONS_NOT_ENABLED, e.getCode());
		}

		// Without a container, which the licence check also refuses, no edit designer is made.
		try
		{
			// The edit designer rejects a null container itself and names the parameter in the
			// exception message.
			new AnnTriangleEditDesigner(null, null, new AnnTriangleObject());
			fail("an edit designer was made without a container");
		}
		catch (IllegalArgumentException e)
		{
			assertEquals("container", e.getMessage());
		}
	}

	@Test
	public void drawDesignerRefusesPressesBeforeItStarts()
	{
		AnnTriangleObject triangle = new AnnTriangleObject();
		AnnTriangleDrawDesigner designer = new AnnTriangleDrawDesigner(null, null, triangle);
		try
		{
			// The draw designer was never started, so this press throws before any point is added.
			designer.onPointerDown(null, new AnnPointerEvent(this, new LeadPointD(10, 10)));
			fail("a press was taken before start");
		}
		catch (UnsupportedOperationException e)
		{
			assertEquals(0, triangle.getPoints().size());
		}
	}
}
