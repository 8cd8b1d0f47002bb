/*
 * Runs under Robolectric with native graphics and checks the Android rendering engine: strokes,
 * brushes and fonts turned into Paint objects, text measuring and wrapping, an annotation written
 * to FN annotation XML and read back with the engine, thumb hit testing under zoom, and the
 * licence refusal of renderer initialization. Each test builds its own objects, so none depends on
 * another or on run order.
 */
package belvira.annotations.rendering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import belvira.LeadLengthD;
import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.annotations.engine.AnnCodecs;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnFont;
import belvira.annotations.engine.AnnFontWeight;
import belvira.annotations.engine.AnnGradientStop;
import belvira.annotations.engine.AnnLinearGradientBrush;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnRectangleObject;
import belvira.annotations.engine.AnnSolidColorBrush;
import belvira.annotations.engine.AnnStroke;
import belvira.annotations.engine.AnnStrokeLineCap;
import belvira.annotations.engine.AnnStrokeLineJoin;
import belvira.annotations.engine.AnnTextDecorations;
import belvira.annotations.engine.IBMP8ReadOptions;
import belvira.annotations.engine.IBMP8WriteOptions;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measuring and typefaces
public class AnnAndroidRenderingEngineTest
{
	@Test
	public void strokesBrushesAndFontsBecomePaints()
	{
		// The colour string carries alpha 0x80, which must reach the paint unchanged, and the
		// width of 0.5 is below the floor the engine applies.
		AnnStroke stroke = new AnnStroke(new AnnSolidColorBrush("#80FF0000"), new LeadLengthD(0.5));
		stroke.setStrokeLineJoin(AnnStrokeLineJoin.BEVEL);
		stroke.setStrokeEndLineCap(AnnStrokeLineCap.FLAT);
		Paint pen = AnnAndroidRenderingEngine.toPaint(stroke);
		assertEquals(Paint.Style.STROKE, pen.getStyle());
		assertEquals(0x80FF0000, pen.getColor());
		assertEquals(1f, pen.getStrokeWidth(), 0); // never thinner than 1
		assertEquals(Paint.Join.BEVEL, pen.getStrokeJoin());
		assertEquals(Paint.Cap.BUTT, pen.getStrokeCap());

		// alpha 128 is 128/256 of the colour's own 255
		Paint solid = AnnAndroidRenderingEngine.toPaint(new AnnSolidColorBrush("blue"), 128);
		assertEquals(Paint.Style.FILL, solid.getStyle());
		// Worked value: 255 * 128 / 256 = 127.5, which ends as 0x7F, so the RGB stays 0000FF and
		// only the alpha drops.
		assertEquals(0x7F0000FF, solid.getColor());

		AnnLinearGradientBrush gradient = new AnnLinearGradientBrush();
		gradient.getGradientStops().add(new AnnGradientStop("red", 0));
		gradient.getGradientStops().add(new AnnGradientStop("blue", 1));
		// Two stops at offsets 0 and 1 over a 100 by 50 bound; only the shader's type is checked,
		// not its colours or end points.
		Paint gradientPaint = AnnAndroidRenderingEngine.toPaint(gradient, 1.0, new LeadRectD(0, 0, 100, 50));
		assertTrue(gradientPaint.getShader() instanceof LinearGradient);

		AnnFont font = new AnnFont("SERIF", 12);
		font.setFontWeight(AnnFontWeight.BOLD);
		font.setTextDecoration(AnnTextDecorations.UNDERLINE.getValue());
		// 12 times 4/3 gives the 16 expected below, and the bold weight and underline set above
		// must both show on the paint.
		Paint text = AnnAndroidRenderingEngine.toPaint(font);
		assertEquals(16f, text.getTextSize(), 0); // points at 4/3
		assertTrue(text.getTypeface().isBold());
		assertTrue(text.isUnderlineText());
		assertFalse(text.isStrikeThruText());

		assertEquals(0xFFFF0000, AnnAndroidRenderingEngine.toColorValue("red"));
		assertEquals(0x80112233, AnnAndroidRenderingEngine.toColorValue("#80112233"));
	}

	@Test
	public void textIsMeasuredWithTheFontsPaint()
	{
		AnnAndroidRenderingEngine engine = new AnnAndroidRenderingEngine();
		AnnFont font = new AnnFont("SANS_SERIF", 12);
		assertEquals(0, engine.measureString("", font).getWidth(), 0);

		String text = "The quick brown fox jumps over the lazy dog";
		LeadSizeD measured = engine.measureString(text, font);
		// The width must equal what the font's own Paint reports, within 0.001, so both paths use
		// the same text size and typeface.
		assertEquals(AnnAndroidRenderingEngine.toPaint(font).measureText(text), measured.getWidth(), 0.001);
		assertTrue(measured.getHeight() > 0);

		// getTextSize wraps to the bound's width, so a narrow bound gives several lines
		double oneLine = AnnAndroidRenderingEngine.getTextSize(text, font, new LeadSizeD(10000, 100)).getHeight();
		double wrapped = AnnAndroidRenderingEngine.getTextSize(text, font, new LeadSizeD(60, 100)).getHeight();
		// The sentence is long enough that a 60-wide bound must break it onto at least three
		// lines, hence more than twice the single-line height.
		assertTrue(oneLine > 0 && wrapped > 2 * oneLine);
	}

	@Test
	public void objectGoesToAndFromFnAnnoXmlWithTheEngine()
	{
		AnnRectangleObject rect = new AnnRectangleObject();
		rect.setRect(new LeadRectD(720, 1440, 1440, 720));
		rect.setStroke(new AnnStroke(new AnnSolidColorBrush("red"), new LeadLengthD(2)));
		rect.setGuid("{A1}");
		// The rectangle is written out, then read back with the Android engine in the read
		// options; position, size and guid must match.
		String xml = AnnCodecs.convertToIBMP8(rect, new IBMP8WriteOptions());

		IBMP8ReadOptions options = new IBMP8ReadOptions();
		options.setRenderingEngine(new AnnAndroidRenderingEngine());
		AnnObject back = AnnCodecs.convertFromIBMP8(xml, options);
		assertTrue(back instanceof AnnRectangleObject);
		LeadRectD r = ((AnnRectangleObject) back).getRect();
		assertEquals(720, r.getX(), 1e-6);
		assertEquals(1440, r.getY(), 1e-6);
		assertEquals(1440, r.getWidth(), 1e-6);
		assertEquals(720, r.getHeight(), 1e-6);
		assertEquals("{A1}", back.getGuid());
		// F_ID alone, as other writers give it, still names the object.
		assertEquals("{A1}", AnnCodecs.convertFromIBMP8(xml.replaceAll(" F_ANNOTATEDID=\"[^\"]*\"", ""), options).getGuid());
	}

	@Test
	public void thumbHitTestUsesTheDrawnSize()
	{
		AnnThumbStyle thumb = new AnnRectangleThumbStyle();
		thumb.setSize(new LeadSizeD(144, 144)); // 19.2 pixels at 96 DPI, 144 container units
		AnnContainerMapper mapper = AnnContainerMapper.createDefault();
		LeadPointD center = new LeadPointD(1000, 1000);
		// With the default mapper the thumb reaches 72 units either side of the centre, so 70 on
		// each axis hits, and 80 on x misses until a tolerance of 10 extends the reach to 82.
		assertTrue(thumb.renderHitTest(center, new LeadPointD(1070, 930), 0, mapper));
		assertFalse(thumb.renderHitTest(center, new LeadPointD(1080, 1000), 0, mapper));
		assertTrue(thumb.renderHitTest(center, new LeadPointD(1080, 1000), 10, mapper));

		// zoomed in twice, the same thumb covers half the container units
		mapper.updateTransform(new LeadMatrix(2, 0, 0, 2, 0, 0));
		// At twice the zoom the reach falls to 36 units, so the offset of 70 that hit before now
		// misses.
		assertFalse(thumb.renderHitTest(center, new LeadPointD(1070, 1000), 0, mapper));
	}

	@Test
	public void rendererInitializeIsRefusedByTheLicenceCheck()
	{
		try
		{
			new AnnMediaObjectRenderer().initialize(new AnnAndroidRenderingEngine());
			// Reaching this line means initialize returned normally, which counts as failure; only
			// the licence error code passes.
			fail("the licence check let a renderer through");
		}
		catch (RasterException e)
		{
			assertEquals(RasterExceptionCode.ANNOTATIONS_NOT_ENABLED, e.getCode());
		}
	}
}
