/*
 * Tests the Bates stamp translator and its elements. Expressions between the start and end symbols
 * become number or date elements, other text becomes text elements, and the writer turns elements
 * back into an expression. Also checks number padding per container and date formatting.
 */
package belvira.annotations.batesstamp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class AnnBatesStampTranslatorTest {
	/**
	 * Some tests change its delimiters; JUnit makes a new test instance per method, so each test
	 * starts with the default symbols.
	 */
	private final AnnBatesStampTranslator translator = new AnnBatesStampTranslator();

	@Test
	public void readsExpressionIntoElementsAndWritesItBack() {
		String expr = "Doc {{BatesNumber*6*1*1*1*A-*-Z}} on {{BatesDateTime*utc*yyyy}}";
		// Yields text, number, text and date; six digits with start 1 give A-000001-Z.
		IAnnBatesElement[] elements = translator.readFromString(expr);

		assertEquals(4, elements.length);
		assertEquals("Doc ", ((AnnBatesText) elements[0]).getText());
		AnnBatesNumber number = (AnnBatesNumber) elements[1];
		assertEquals("A-000001-Z", number.asString());
		assertEquals(" on ", elements[2].asString());
		AnnBatesDateTime date = (AnnBatesDateTime) elements[3];
		assertEquals(AnnDateTimeKind.UTC, date.getKind());
		assertEquals("yyyy", date.getFormat());
		SimpleDateFormat year = new SimpleDateFormat("yyyy");
		year.setTimeZone(TimeZone.getTimeZone("GMT"));
		assertEquals(year.format(new Date()), date.asString());

		// The date kind is read as utc but written back in upper case as UTC.
		assertEquals("Doc {{BatesNumber*6*1*1*1*A-*-Z}} on {{BatesDateTime*UTC*yyyy}}",
				translator.writeElementsToString(elements));
	}

	@Test
	public void readsWithOneCharacterSymbols() {
		translator.setExpressionStartSymbol("<");
		translator.setExpressionEndSymbol(">");
		// One-character symbols work too; four digits pad start 7 to 0007.
		IAnnBatesElement[] elements = translator.readFromString("Doc <BatesNumber*4*1*7*1> at <BatesDateTime*UTC*yyyy>");

		SimpleDateFormat year = new SimpleDateFormat("yyyy");
		year.setTimeZone(TimeZone.getTimeZone("GMT"));
		String[] texts = new String[elements.length];
		for (int i = 0; i < elements.length; i++)
			texts[i] = elements[i].asString();
		assertArrayEquals(new String[] { "Doc ", "0007", " at ", year.format(new Date()) }, texts);
	}

	@Test
	public void suffixWithoutPrefixKeepsItsField() {
		// The empty field between the two asterisks holds the prefix's place, so the suffix stays
		// in its own field.
		String expr = "{{BatesNumber*3*0*7*1**-x}}";
		IAnnBatesElement[] elements = translator.readFromString(expr);

		AnnBatesNumber number = (AnnBatesNumber) elements[0];
		assertEquals("", number.getPrefixText());
		assertEquals("7-x", number.asString());
		assertEquals(expr, translator.writeElementToString(number));

		// A null prefix writes the same empty field as an empty string.
		number.setPrefixText(null);
		assertEquals(expr, translator.writeElementToString(number));
	}

	@Test
	public void malformedExpressionsBecomeText() {
		// A non-numeric digit count, a 2 in the second field, an unknown name and plain text each
		// come back as one text element holding the original string.
		String[] exprs = { "{{BatesNumber*x*1*1*1}}", "{{BatesNumber*6*2*1*1}}", "{{Foo}}", "plain text" };
		for (String expr : exprs) {
			IAnnBatesElement[] elements = translator.readFromString(expr);
			assertEquals(1, elements.length);
			assertTrue(elements[0] instanceof AnnBatesText);
			assertEquals(expr, elements[0].asString());
		}
		// Empty input yields null, not an empty array.
		assertNull(translator.readFromString(""));
	}

	@Test
	public void numberPadsTruncatesAndCountsByContainer() {
		AnnBatesNumber number = new AnnBatesNumber();
		number.ContainerIndex = 4;
		// The default start plus container index 4 gives 5, padded to six digits.
		assertEquals("000005", number.asString());

		number.setStartNumber(1234567);
		// 1234567 + 4 = 1234571 has seven digits, and only the first six, 123457, are kept.
		assertEquals("123457", number.asString());

		number.setUseAllDigits(false);
		number.setStartNumber(40);
		// Without all digits there is no padding: 40 + 4 = 44.
		assertEquals("44", number.asString());
	}

	@Test
	public void newStartNumberReachesEveryContainerBeforeListenersRead() {
		AnnBatesNumber number = new AnnBatesNumber();
		number.ContainerIndex = 0;
		number.asString();
		number.ContainerIndex = 1;
		number.asString();
		String[] seen = new String[2];
		number.addPropertyChangedListener(e -> {
			for (int i = 0; i < 2; i++) {
				number.ContainerIndex = i;
				seen[i] = number.asString();
			}
		});

		// The listener, raised by this call, already sees 10 and 11 for containers 0 and 1.
		number.setStartNumber(10);
		assertArrayEquals(new String[] { "000010", "000011" }, seen);
	}

	@Test
	public void dateFormatsInGmtForUtcAndEmptyWithoutDate() {
		AnnBatesDateTime date = new AnnBatesDateTime();
		assertEquals("", date.asString());

		date.setCurrentDateTime(new Date(0));
		date.setKind(AnnDateTimeKind.UTC);
		date.setFormat("yyyy-MM-dd HH:mm");
		// Time 0 is the epoch, and the UTC kind formats it in GMT.
		assertEquals("1970-01-01 00:00", date.asString());
	}
}
