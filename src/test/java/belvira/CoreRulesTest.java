/*
 * Tests the core value types: matrix composition and inversion, rectangle set operations, the
 * change events of the observable collection, and color parsing. Each test builds its own values,
 * so the tests share no state and can run in any order.
 */
package belvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import belvira.annotations.engine.AnnNotifyCollectionChangedEvent;
import belvira.annotations.engine.AnnNotifyCollectionChangedListener;
import belvira.annotations.engine.AnnObservableCollection;

public class CoreRulesTest
{
	private static final double DELTA = 1e-9;

	@Test
	public void matrixAppendsAndInverts()
	{
		// Appended operations apply in order: translate first, then scale.
		LeadMatrix m = new LeadMatrix();
		// Worked: (1,1) translates to (11,1), then scales to (22,2).
		m.translate(10, 0);
		m.scale(2, 2);
		LeadPointD p = m.transformPoint(new LeadPointD(1, 1));
		assertEquals(22, p.getX(), DELTA);
		assertEquals(2, p.getY(), DELTA);

		// A prepended translate applies before the scale.
		LeadMatrix pre = new LeadMatrix();
		pre.scale(2, 2);
		// Prepending puts the translate before the existing scale, giving the same (22,2) as the
		// appended case.
		pre.translatePrepend(10, 0);
		assertEquals(22, pre.transformPoint(new LeadPointD(1, 1)).getX(), DELTA);

		// multiply(a, b) applies a, then b.
		LeadMatrix rotate = new LeadMatrix();
		rotate.rotate(90);
		// m takes (1,1) to (22,2); a 90-degree turn maps (x,y) to (-y,x), giving (-2,22).
		LeadPointD r = LeadMatrix.multiply(m, rotate).transformPoint(new LeadPointD(1, 1));
		assertEquals(-2, r.getX(), DELTA);
		assertEquals(22, r.getY(), DELTA);

		LeadMatrix inverse = m.clone();
		inverse.invert();
		LeadPointD back = inverse.transformPoint(p);
		assertEquals(1, back.getX(), DELTA);
		assertEquals(1, back.getY(), DELTA);
		assertTrue(closeToIdentity(LeadMatrix.multiply(m, inverse)));

		// The determinant 1*4 - 2*2 is 0, so the matrix has no inverse.
		assertFalse(new LeadMatrix(1, 2, 2, 4, 0, 0).hasInverse());

		LeadMatrix quarter = new LeadMatrix();
		quarter.rotateAt(90, 50, 25);
		// Turning 90 degrees about the rectangle's centre (50,25) swaps the sides to 50 by 100,
		// and x becomes 50 - 25 = 25.
		LeadRectD box = quarter.transformRect(new LeadRectD(0, 0, 100, 50));
		assertEquals(50, box.getWidth(), DELTA);
		assertEquals(100, box.getHeight(), DELTA);
		assertEquals(25, box.getX(), DELTA);
	}

	private static boolean closeToIdentity(LeadMatrix m)
	{
		// Each of the six entries must lie within 1e-9 of the identity's value.
		return Math.abs(m.getM11() - 1) < 1e-9 && Math.abs(m.getM12()) < 1e-9 && Math.abs(m.getM21()) < 1e-9
				&& Math.abs(m.getM22() - 1) < 1e-9 && Math.abs(m.getOffsetX()) < 1e-9 && Math.abs(m.getOffsetY()) < 1e-9;
	}

	@Test
	public void rectangleUnionIntersectAndEmpty()
	{
		LeadRectD a = new LeadRectD(0, 0, 100, 50);
		LeadRectD b = new LeadRectD(90, 40, 20, 20);

		// a spans x 0..100 and y 0..50, and b spans x 90..110 and y 40..60. The union is therefore
		// 110 by 60, and the overlap is the 10-by-10 square at (90,40).
		LeadRectD union = LeadRectD.unionRects(a, b);
		assertEquals(110, union.getWidth(), DELTA);
		assertEquals(60, union.getHeight(), DELTA);
		// The empty rectangle takes no part in a union.
		LeadRectD fromEmpty = LeadRectD.unionRects(LeadRectD.getEmpty(), b);
		assertEquals(90, fromEmpty.getX(), DELTA);
		assertEquals(20, fromEmpty.getWidth(), DELTA);

		LeadRectD overlap = LeadRectD.intersectRects(a, b);
		assertEquals(90, overlap.getX(), DELTA);
		assertEquals(10, overlap.getWidth(), DELTA);
		assertEquals(10, overlap.getHeight(), DELTA);
		assertTrue(LeadRectD.intersectRects(a, new LeadRectD(200, 200, 5, 5)).isEmpty());

		assertFalse(a.containsRect(b));
		assertTrue(a.intersectsWith(b));

		// inflate works in place; inflateRect returns a new rectangle.
		LeadRectD grown = LeadRectD.inflateRect(a, 70, 70);
		// Each side grows by 70, so width 100 becomes 240 while a keeps its 100.
		assertEquals(240, grown.getWidth(), DELTA);
		assertEquals(100, a.getWidth(), DELTA);

		// Dragging up or left keeps negative extents.
		LeadRectD dragged = LeadRectD.fromLTRB(50, 30, 10, 20);
		// Width is right minus left, 10 - 50 = -40.
		assertEquals(-40, dragged.getWidth(), DELTA);
		assertTrue(LeadPointD.getEmpty().isEmpty());
		assertTrue(new LeadRectD(0, 0, 0, 0).isEmpty());
	}

	@Test
	public void collectionReportsEachChangeAfterItHappens()
	{
		final List<String> log = new ArrayList<String>();
		final AnnObservableCollection<String> list = new AnnObservableCollection<String>();
		list.addCollectionChangedListener(new AnnNotifyCollectionChangedListener<String>()
		{
			@Override
			public void collectionChanged(AnnNotifyCollectionChangedEvent<String> e)
			{
				log.add(e.getAction() + " new=" + e.getNewItems() + "@" + e.getNewStartingIndex() + " old=" + e.getOldItems()
						+ "@" + e.getOldStartingIndex() + " size=" + list.size());
			}
		});
		// addAll raises one ADD per item, each after that item is in the list, so size reads 1, 2,
		// 3. Unused item lists show as empty and unused indexes as -1.
		list.addAll(Arrays.asList("a", "b", "c"));
		list.remove("b");
		list.set(0, "z");
		// clear raises a single RESET that carries every item still held, in order, with no index.
		list.clear();
		assertEquals(Arrays.asList("ADD new=[a]@0 old=[]@-1 size=1", "ADD new=[b]@1 old=[]@-1 size=2",
				"ADD new=[c]@2 old=[]@-1 size=3", "REMOVE new=[]@-1 old=[b]@1 size=2",
				"REPLACE new=[z]@0 old=[a]@0 size=2", "RESET new=[]@-1 old=[z, c]@-1 size=0"), log);
	}

	@Test
	public void colorsReadNamesHexAndColorRefs()
	{
		RasterColor named = RasterColor.fromHtml("Yellow");
		assertEquals(255, named.r());
		assertEquals(255, named.g());
		assertEquals(0, named.b());
		// Eight hex digits put alpha first, so 0x80 is the alpha; six digits give full alpha, 255.
		RasterColor argb = RasterColor.fromHtml("#80FFFF00");
		assertEquals(0x80, argb.a());
		assertEquals(255, RasterColor.fromHtml("#87CEFA").a());
		assertEquals(0, RasterColor.fromHtml("transparent").a());
		// A color ref keeps red in the low byte and blue in the third byte, so 0x00FF0000 is pure
		// blue and converts back to the same number.
		RasterColor ref = RasterColor.fromColorRef(0x00FF0000);
		assertEquals(255, ref.b());
		assertEquals(0x00FF0000, ref.getColorRef());
	}
}
