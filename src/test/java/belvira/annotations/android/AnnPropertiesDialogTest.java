/*
 * Drives the annotation properties dialog under Robolectric. Each test opens the dialog for a
 * fresh object, finds a category section by its tag, and edits or inspects the control in a
 * labelled row. Sections start collapsed, and a button placed just before each section toggles it.
 * The main looper is idled after showing or clicking, so posted work and layout finish before the
 * assertions.
 */
package belvira.annotations.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import belvira.annotations.engine.AnnFont;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnRectangleObject;
import belvira.annotations.engine.AnnSolidColorBrush;
import belvira.annotations.engine.AnnTextObject;

@RunWith(RobolectricTestRunner.class)
public class AnnPropertiesDialogTest
{
	private AnnRectangleObject rect;
	private AnnPropertiesDialog dialog;
	private LinearLayout container;

	@Before
	public void openDialog()
	{
		rect = new AnnRectangleObject();
		open(rect);
	}

	/**
	 * Replaces the dialog and container fields, so a test that reopens for another object then
	 * works on that object's dialog.
	 */
	private void open(AnnObject object)
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		dialog = new AnnPropertiesDialog(activity, object);
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		container = dialog.findViewById(R.id.ann_properties_container);
	}

	/** Clicks the button of category's section, and lays the dialog out again. */
	private void toggle(String category)
	{
		View section = container.findViewWithTag(category);
		// The section's toggle button is the container child just before it.
		container.getChildAt(container.indexOfChild(section) - 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The control of the row labelled label in category's section. */
	private View control(String category, String label)
	{
		// Rows sit inside the section's first child. Each row has its label at index 0 and its
		// control at index 1, and a label that is not found fails the test.
		ViewGroup rows = (ViewGroup)((ViewGroup)container.findViewWithTag(category)).getChildAt(0);
		for (int i = 0; i < rows.getChildCount(); i++)
		{
			ViewGroup row = (ViewGroup)rows.getChildAt(i);
			if (((TextView)row.getChildAt(0)).getText().toString().equals(label))
				return row.getChildAt(1);
		}
		throw new AssertionError("no row " + label);
	}

	@Test
	public void editorsWriteIntoTheObject()
	{
		((EditText)control("Stroke", "Thickness")).setText("5");
		((Spinner)control("Fill", "Fill")).setSelection(1);
		// Idling before the checks lets any posted selection callback run; entry 1 of the fill
		// list gives Red.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(5.0, rect.getStroke().getStrokeThickness().getValue(), 0);
		assertEquals("Red", ((AnnSolidColorBrush)rect.getFill()).getColor());
	}

	@Test
	public void categoryButtonCollapsesAndExpands()
	{
		View section = container.findViewWithTag("Stroke");
		assertEquals(View.GONE, section.getVisibility());
		toggle("Stroke");
		assertEquals(View.VISIBLE, section.getVisibility());
		toggle("Stroke");
		assertEquals(View.GONE, section.getVisibility());
	}

	@Test
	public void textInANumberFieldLeavesTheObjectAndShowsAnError()
	{
		((EditText)control("Stroke", "Thickness")).setText("abc");

		// Unparseable text leaves the thickness at its previous 1.0 and raises an alert dialog
		// instead.
		assertEquals(1.0, rect.getStroke().getStrokeThickness().getValue(), 0);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void doneStaysInTheWindowWithASectionExpanded()
	{
		toggle("Stroke");
		View done = dialog.findViewById(R.id.btn_properties_done);
		int[] location = new int[2];
		done.getLocationInWindow(location);

		assertTrue(done.getHeight() > 0);
		// With Stroke expanded, the Done button must still have a height, and its bottom must fit
		// inside the root view.
		assertTrue(location[1] + done.getHeight() <= done.getRootView().getHeight());
	}

	@Test
	public void unlistedFillColorIsKeptWhenItsSectionOpens()
	{
		rect.setFill(new AnnSolidColorBrush("orange"));
		open(rect);
		toggle("Fill");

		// orange is not one of the spinner's entries, so opening the section must not replace it
		// with a listed color.
		assertEquals("orange", ((AnnSolidColorBrush)rect.getFill()).getColor());
	}

	@Test
	public void fontFamilyShowsItsLabelAndKeepsItsValue()
	{
		AnnTextObject text = new AnnTextObject();
		text.setFont(new AnnFont("SANS_SERIF", 12));
		open(text);
		toggle("Font");

		// The spinner shows the readable label while the object keeps the stored family name.
		assertEquals("Sans Serif", ((Spinner)control("Font", "Family Name")).getSelectedItem());
		assertEquals("SANS_SERIF", text.getFont().getFontFamilyName());
	}
}
