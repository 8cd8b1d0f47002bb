package belvira.annotations.batesstamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.annotations.engine.AnnContainer;

public class AnnBatesStampTest {

	@Test
	public void stampHasNoTextUntilAttachedAndContainersAreLocked() {
		AnnBatesStamp stamp = new AnnBatesStamp();
		stamp.getElements().add(new AnnBatesText("Page "));
		stamp.getElements().add(new AnnBatesNumber());
		stamp.getLogo().setText("LOGO");
		assertEquals("", stamp.asString(null));

		try {
			new AnnContainer();
			fail("a container must not be built while annotations are locked");
		} catch (RasterException e) {
			assertEquals(RasterExceptionCode.ANNOTATIONS_NOT_ENABLED, e.getCode());
		}
	}
}
