/*
 * Tests automation pieces while annotations are locked. Manager creation and undo snapshots fail
 * with ANNOTATIONS_NOT_ENABLED, while the bounded undo stack works on its own.
 */
package belvira.annotations.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.annotations.engine.AnnObjectCollection;
import belvira.annotations.engine.AnnRectangleObject;

public class AutomationJobsTest
{
	@Test
	public void managerIsRefusedWhileAnnotationsAreLocked()
	{
		try
		{
			// A null argument is enough to reach the refusal.
			AnnAutomationManager.create(null);
			fail("the manager was created past the licence check");
		}
		catch (RasterException e)
		{
			assertEquals(RasterExceptionCode.ANNOTATIONS_NOT_ENABLED, e.getCode());
		}
	}

	@Test
	public void undoRecordingIsOffAtCapacityZeroAndRefusedOtherwise()
	{
		AnnObjectCollection items = new AnnObjectCollection();
		items.add(new AnnRectangleObject());

		// Capacity 0 keeps no history, so prepare takes no snapshot.
		UndoRedo off = new UndoRedo(0);
		// prepare and commit run without error at capacity 0, and afterwards nothing can be
		// undone.
		off.prepare(items, null);
		off.commit();
		assertFalse(off.canUndo());

		// A snapshot is a container, which the licence check refuses.
		try
		{
			new UndoRedo(10).prepare(items, null);
			fail("an undo snapshot was taken past the licence check");
		}
		catch (RasterException e)
		{
			assertEquals(RasterExceptionCode.ANNOTATIONS_NOT_ENABLED, e.getCode());
		}
	}

	@Test
	public void undoStackDropsTheOldestEntryWhenFull()
	{
		// Capacity 3: pushing a, b, c, d drops a, so the pops give d, c, b, and a fourth pop on
		// the empty stack throws UnsupportedOperationException.
		LimitedStack stack = new LimitedStack(3);
		for (String s : new String[] { "a", "b", "c", "d" })
			stack.push(s);

		assertEquals(3, stack.getCount());
		assertEquals("d", stack.pop());
		assertEquals("c", stack.pop());
		assertEquals("b", stack.pop());
		try
		{
			stack.pop();
			fail("popped an empty stack");
		}
		catch (UnsupportedOperationException e)
		{
			assertEquals("Stack is empty", e.getMessage());
		}
	}
}
