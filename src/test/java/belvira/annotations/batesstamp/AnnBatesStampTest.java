package belvira.annotations.batesstamp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AnnBatesStampTest {

	// Containers can't be built while annotations are locked, so a stamp is never attached and
	// gives no text for a page.
	@Test
	public void stampHasNoTextForAPageItIsNotAttachedTo() {
		AnnBatesStamp stamp = new AnnBatesStamp();
		stamp.getElements().add(new AnnBatesText("Page "));
		stamp.getElements().add(new AnnBatesNumber());
		stamp.getLogo().setText("LOGO");
		assertEquals("", stamp.asString(null));
	}
}
