/*
 * Checks that loadResources fills the annotation resources from the app's drawables. It expects
 * one picture per rubber stamp type and a fixed, ordered list of object images, each pointing at a
 * resource that decodes.
 */
package belvira.annotations.android;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import belvira.annotations.engine.AnnPicture;
import belvira.annotations.engine.AnnResources;
import belvira.annotations.engine.AnnRubberStampType;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest
{
	@Test
	public void loadsEveryStampAndObjectPictureFromTheDrawables()
	{
		Resources res = RuntimeEnvironment.getApplication().getResources();
		AnnResources resources = Tools.loadResources(RuntimeEnvironment.getApplication());

		assertEquals(26, resources.getRubberStamps().size());
		for (AnnRubberStampType type : AnnRubberStampType.values())
		{
			AnnPicture picture = resources.getRubberStamps().get(type);
			// Each stamp's resource entry name is its enum name in lower case.
			assertEquals(type.name().toLowerCase(), res.getResourceEntryName(picture.getResourceId()));
			assertDecodes(res, picture, 48);
		}

		String[] images = { "point", "lock", "hotspot", "audio", "video", "encrypt_primary", "encrypt_secondary" };
		assertEquals(images.length, resources.getImages().size());
		for (int i = 0; i < images.length; i++)
		{
			AnnPicture picture = resources.getImages().get(i);
			// Object images are checked by position, so this array's order must match the loaded
			// list, and each entry is prefixed objects_.
			assertEquals("objects_" + images[i], res.getResourceEntryName(picture.getResourceId()));
			assertDecodes(res, picture, 16);
		}
	}

	/** The placeholder PNGs are 48 (stamps) or 16 (objects) pixels wide. */
	private static void assertDecodes(Resources res, AnnPicture picture, int width)
	{
		// Decoding proves the resource id points at a real bitmap, and the width tells stamps (48)
		// from object images (16).
		Bitmap bitmap = BitmapFactory.decodeResource(res, picture.getResourceId());
		assertEquals(width, bitmap.getWidth());
	}
}
