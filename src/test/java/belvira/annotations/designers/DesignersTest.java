/*
 * Tests designers built without a container. It covers the run designer's status events on a press
 * and how the point draw designer clips points.
 */
package belvira.annotations.designers;

import static belvira.annotations.engine.AnnDesignerOperationStatus.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.annotations.engine.AnnDesignerOperationStatus;
import belvira.annotations.engine.AnnHotspotObject;
import belvira.annotations.engine.AnnPointObject;
import belvira.annotations.engine.AnnPointerEvent;

public class DesignersTest
{
	private static AnnPointerEvent press()
	{
		return new AnnPointerEvent(DesignersTest.class, new LeadPointD(10, 10));
	}

	/** A run designer needs no container until it repaints, so a press runs it whole. */
	private static List<AnnDesignerOperationStatus> run(AnnHotspotObject hotspot, AnnDesignerOperationStatus cancelAt, boolean start)
	{
		// Records each status the designer raises and cancels at cancelAt. The press counts as
		// handled exactly when at least one status was raised.
		final List<AnnDesignerOperationStatus> seen = new ArrayList<AnnDesignerOperationStatus>();
		AnnRunDesigner designer = new AnnRunDesigner(null, null, hotspot);
		designer.addRunDesignerListener(e -> {
			seen.add(e.getOperationStatus());
			if (e.getOperationStatus() == cancelAt)
				e.setCancel(true);
		});
		if (start)
			designer.start();
		boolean handled = designer.onPointerDown(null, press());
		assertEquals(!seen.isEmpty(), handled);
		return seen;
	}

	@Test
	public void runDesignerRaisesStartWorkingAndEndOnAPress()
	{
		// A started designer on an unlocked hotspot raises START, WORKING and END, in that order.
		assertEquals(Arrays.asList(START, WORKING, END), run(new AnnHotspotObject(), null, true));
	}

	@Test
	public void runDesignerSkipsLockedOrUnstartedTargetsAndStopsWhenCancelled()
	{
		// Cancelling at START makes the designer raise CANCELED next and skip WORKING and END.
		assertEquals(Arrays.asList(START, CANCELED), run(new AnnHotspotObject(), START, true));
		assertEquals(Arrays.asList(), run(new AnnHotspotObject(), null, false));
		AnnHotspotObject locked = new AnnHotspotObject();
		locked.lock("pwd");
		// A locked hotspot raises nothing and the press goes unhandled, as with an unstarted
		// designer.
		assertEquals(Arrays.asList(), run(locked, null, true));
	}

	@Test
	public void clipPointClampsOnlyWhileDesignersAreRestricted()
	{
		AnnPointDrawDesigner designer = new AnnPointDrawDesigner(null, null, new AnnPointObject());
		LeadRectD rect = new LeadRectD(0, 0, 100, 100);
		LeadPointD outside = new LeadPointD(120, -5);

		// Unrestricted, the point comes back unchanged.
		assertEquals(outside, designer.clipPoint(outside, rect));
		designer.setRestrictDesigners(true);
		// Restricted, (120,-5) has each coordinate clamped into 0..100, giving (100,0).
		assertEquals(new LeadPointD(100, 0), designer.clipPoint(outside, rect));
		// An empty rectangle, as without a container, clamps nothing.
		assertEquals(outside, designer.clipPoint(outside, LeadRectD.getEmpty()));
	}
}
