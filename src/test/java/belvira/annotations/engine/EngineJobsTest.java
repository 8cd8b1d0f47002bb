/*
 * Tests the annotation engine directly, without containers. It covers object geometry and hit
 * testing, locking, coordinate mapping and unit conversion, geometry helpers, XML round trips,
 * user roles, parent and layer links, history condensing and selections. It also confirms that
 * each path that would build a container fails with ANNOTATIONS_NOT_ENABLED. Bounds are compared
 * through assertBounds within DELTA.
 */
package belvira.annotations.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.RasterException;
import belvira.RasterExceptionCode;

public class EngineJobsTest
{
	/**
	 * Tolerance for floating-point results such as rotated or mapped coordinates.
	 */
	private static final double DELTA = 1e-6;

	@Test
	public void objectsAreBuiltAndEditedDirectly()
	{
		AnnRectangleObject rect = new AnnRectangleObject(new LeadRectD(100, 100, 200, 100));
		// (100,150) lies on the left edge of the rectangle spanning x 100..300 and y 100..200,
		// within the tolerance of 1; (500,500) is far outside.
		assertTrue(rect.hitTest(new LeadPointD(100, 150), 1));
		assertFalse(rect.hitTest(new LeadPointD(500, 500), 1));

		rect.translate(10, 20);
		// Translating moves x by 10 and y by 20 and keeps the size.
		assertBounds(110, 120, 200, 100, rect.getBounds());

		// A quarter turn about the centre swaps width and height.
		rect.rotate(90, new LeadPointD(210, 170));
		// The centre is (210,170), so the turned rectangle is 100 by 200 with its corner at 210 -
		// 50 = 160 and 170 - 100 = 70.
		assertBounds(160, 70, 100, 200, rect.getBounds());

		rect.scale(2, 2, new LeadPointD(160, 70));
		// Scaling by 2 about the top-left corner keeps that corner fixed and doubles both sides.
		assertBounds(160, 70, 200, 400, rect.getBounds());

		AnnRectangleObject copy = (AnnRectangleObject) rect.clone();
		copy.translate(1000, 0);
		// Moving the copy leaves the original's bounds as they were; the copy's x is 160 + 1000.
		assertBounds(160, 70, 200, 400, rect.getBounds());
		assertEquals(1160, copy.getBounds().getX(), DELTA);

		// A closed square's own edges are hit, its diagonal is not.
		AnnPolylineObject square = new AnnPolylineObject();
		square.setClosed(true);
		square.getPoints().add(new LeadPointD(0, 0));
		square.getPoints().add(new LeadPointD(100, 0));
		square.getPoints().add(new LeadPointD(100, 100));
		square.getPoints().add(new LeadPointD(0, 100));
		// (0,50) is on the left edge, while (50,50) is the centre: inside the square but on no
		// edge, and it is not hit.
		assertTrue(square.hitTest(new LeadPointD(0, 50), 1));
		assertFalse(square.hitTest(new LeadPointD(50, 50), 1));
	}

	@Test
	public void lockNeedsTheSamePasswordToUnlock()
	{
		AnnRectangleObject rect = new AnnRectangleObject();
		rect.lock("secret");
		rect.unlock("wrong");
		// The wrong password throws nothing and changes nothing, so the object stays locked.
		assertTrue(rect.isLocked());
		rect.unlock("secret");
		assertFalse(rect.isLocked());
	}

	@Test
	public void mapperMapsPointsLengthsAndDpi()
	{
		// Container units are 1/720 inch; source 300 and target 96 DPI.
		AnnContainerMapper mapper = new AnnContainerMapper(300, 300, 96, 96);
		// 720 units are one inch, which is 96 pixels at the target's 96 DPI; 1440 units give 192.
		LeadPointD pixels = mapper.pointFromContainerCoordinates(new LeadPointD(720, 1440), AnnFixedStateOperations.NONE.getValue());
		assertEquals(96, pixels.getX(), DELTA);
		assertEquals(192, pixels.getY(), DELTA);
		// Mapping back reverses this exactly.
		LeadPointD back = mapper.pointToContainerCoordinates(pixels);
		assertEquals(720, back.getX(), DELTA);
		assertEquals(1440, back.getY(), DELTA);

		mapper.mapResolutions(96, 96, 192, 192);
		// After remapping to a 192 DPI target, one inch maps to 192.
		assertEquals(192, mapper.pointFromContainerCoordinates(new LeadPointD(720, 0), 0).getX(), DELTA);

		// 2 inches at 72 points per inch is 144, an inch is 25.4 mm, and pixels are taken at 96
		// per inch.
		assertEquals(144, AnnUnitConverter.convert(2, AnnUnit.INCH, AnnUnit.POINT), DELTA);
		assertEquals(25.4, AnnUnitConverter.convert(1, AnnUnit.INCH, AnnUnit.MILLIMETER), DELTA);
		assertEquals(1, AnnUnitConverter.convert(96, AnnUnit.PIXEL, AnnUnit.INCH), DELTA);
	}

	@Test
	public void geometryHelpersIntersectRotateAndPointTheWay()
	{
		// The diagonal from (0,0) to (10,10) meets the vertical line x = 5 at (5,5).
		LeadPointD crossing = Utils.intersect(new LeadPointD(0, 0), new LeadPointD(10, 10), new LeadPointD(5, 0), new LeadPointD(5, 10));
		assertEquals(5, crossing.getX(), DELTA);
		assertEquals(5, crossing.getY(), DELTA);

		// A positive 90-degree turn carries +x onto +y.
		LeadPointD turned = AnnTransformer.rotatePoint(new LeadPointD(1, 0), 90);
		assertEquals(0, turned.getX(), DELTA);
		assertEquals(1, turned.getY(), DELTA);

		// The half-length step straight down is normalised to length 1.
		LeadPointD down = Utils.getUnitVector(new LeadPointD(0, 0), new LeadPointD(0, 0.5));
		assertEquals(0, down.getX(), DELTA);
		assertEquals(1, down.getY(), DELTA);
	}

	@Test
	public void polyRulerMeasuresWithItsMapper()
	{
		AnnPolyRulerObject ruler = new AnnPolyRulerObject();
		ruler.getPoints().add(new LeadPointD(0, 0));
		ruler.getPoints().add(new LeadPointD(720, 0));
		ruler.getPoints().add(new LeadPointD(720, 720));
		ruler.setMapper(new AnnContainerMapper(96, 96, 96, 96));
		ruler.setDpiX(96);
		ruler.setDpiY(96);
		// Two legs of 720 each sum to 1440.
		assertEquals(2 * 720, ruler.getRulerLength(1).getValue(), DELTA);
	}

	@Test
	public void objectXmlRoundTrip() throws Exception
	{
		AnnRectangleObject rect = new AnnRectangleObject(new LeadRectD(10, 20, 30, 40));
		rect.setHyperlink("https://example.invalid/page");
		// Lock, hyperlink, metadata and a review with one reply are all set, so the round trip
		// covers each of them.
		rect.lock("pw");
		rect.getMetadata().put("Subject", "invoice");
		AnnReview review = new AnnReview();
		review.setAuthor("ann");
		review.setComment("check the total");
		review.setDate(new Date());
		AnnReview reply = new AnnReview();
		reply.setDate(new Date());
		review.getReplies().add(reply);
		rect.getReviews().add(review);
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element element = doc.createElement("Object");
		doc.appendChild(element);
		// This element is attached to doc. The later elements are created from doc but never
		// attached, and they still round-trip.
		rect.serialize(new AnnSerializeOptions(), element, doc);

		AnnRectangleObject back = new AnnRectangleObject();
		// A fresh object reads everything back from the same element.
		back.deserialize(new AnnDeserializeOptions(), element, doc);
		assertBounds(10, 20, 30, 40, back.getRect());
		assertEquals("https://example.invalid/page", back.getHyperlink());
		assertTrue(back.isLocked());
		assertEquals("invoice", back.getMetadata().get("Subject"));
		assertEquals("check the total", back.getReviews().get(0).getComment());
		assertEquals(1, back.getReviews().get(0).getReplies().size());

		// Alignment and point radius each get their own element and a fresh reader object.
		AnnTextObject text = new AnnTextObject();
		text.setHorizontalAlignment(AnnHorizontalAlignment.CENTER);
		Element textElement = doc.createElement("Object");
		text.serialize(new AnnSerializeOptions(), textElement, doc);
		AnnTextObject textBack = new AnnTextObject();
		textBack.deserialize(new AnnDeserializeOptions(), textElement, doc);
		assertEquals(AnnHorizontalAlignment.CENTER, textBack.getHorizontalAlignment());

		AnnPointObject point = new AnnPointObject();
		point.setRadius(new LeadLengthD(20));
		Element pointElement = doc.createElement("Object");
		point.serialize(new AnnSerializeOptions(), pointElement, doc);
		AnnPointObject pointBack = new AnnPointObject();
		pointBack.deserialize(new AnnDeserializeOptions(), pointElement, doc);
		assertEquals(20, pointBack.getRadius().getValue(), DELTA);
	}

	@Test
	public void objectXmlLeavesOutAHiddenKeyAndReadsWithoutLabels() throws Exception
	{
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		AnnEncryptObject encrypt = new AnnEncryptObject();
		encrypt.setKey(1234);
		encrypt.setIsEncrypted(true);
		encrypt.setSerializeKeyIfEncrypted(false);
		Element element = doc.createElement("Object");
		// The clone is what gets serialized, so it must carry the key settings. With encryption on
		// and key serialization off, the key is not written, and the reader ends with 0 instead of
		// 1234.
		encrypt.clone().serialize(new AnnSerializeOptions(), element, doc);
		AnnEncryptObject back = new AnnEncryptObject();
		back.deserialize(new AnnDeserializeOptions(), element, doc);
		assertEquals(0, back.getKey());

		AnnRectangleObject rect = new AnnRectangleObject();
		// An empty element still deserializes, and the labels come out empty.
		rect.deserialize(new AnnDeserializeOptions(), doc.createElement("Object"), doc);
		assertTrue(rect.getLabels().isEmpty());
	}

	@Test
	public void rolesDecideWhoMayViewAndEdit()
	{
		AnnGroupsRoles roles = new AnnGroupsRoles();
		roles.getGroupUsers().put("editors", new ArrayList<String>(Arrays.asList("ann")));
		roles.getGroupUsers().put("readers", new ArrayList<String>(Arrays.asList("bob")));
		AnnRoles edit = new AnnRoles();
		edit.add(AnnRoles.EDIT);
		AnnRoles viewAll = new AnnRoles();
		viewAll.add(AnnRoles.VIEW_ALL);
		roles.getGroupRoles().put("editors", edit);
		roles.getGroupRoles().put("readers", viewAll);

		AnnRectangleObject owned = new AnnRectangleObject();
		owned.setUserId("ann");
		AnnRectangleObject others = new AnnRectangleObject();
		others.setUserId("carl");
		// The editors group grants EDIT, which covers the user's own objects but not an object
		// owned by another user id.
		assertTrue(roles.isUserInRole("ann", new AnnOperationInfoEvent(null, AnnOperationType.EDIT_OBJECTS, owned)));
		assertFalse(roles.isUserInRole("ann", new AnnOperationInfoEvent(null, AnnOperationType.EDIT_OBJECTS, others)));
		// VIEW_ALL lets the readers' user render anyone's object but not edit it.
		assertTrue(roles.isUserInRole("bob", new AnnOperationInfoEvent(null, AnnOperationType.RENDERING_OBJECTS, others)));
		assertFalse(roles.isUserInRole("bob", new AnnOperationInfoEvent(null, AnnOperationType.EDIT_OBJECTS, others)));
		// With groups defined, an unknown or empty user gets nothing.
		assertFalse(roles.isUserInRole("", new AnnOperationInfoEvent(null, AnnOperationType.RENDERING_OBJECTS, owned)));
		// A user whose only group has no roles gets nothing either.
		roles.getGroupUsers().put("guests", new ArrayList<String>(Arrays.asList("dan")));
		assertFalse(roles.isUserInRole("dan", new AnnOperationInfoEvent(null, AnnOperationType.RENDERING_OBJECTS, others)));
		// Another editor may not edit what the current user owns.
		roles.getGroupUsers().get("editors").add("eve");
		roles.setCurrentUser("ann");
		// The current user owns this object, so a second editor is refused even with EDIT.
		assertFalse(roles.isUserInRole("eve", new AnnOperationInfoEvent(null, AnnOperationType.EDIT_OBJECTS, owned)));
	}

	@Test
	public void membersKnowTheGroupOrLayerThatHoldsThem()
	{
		// A new object joins a group, which grows to cover each child.
		AnnGroupObject group = new AnnGroupObject();
		AnnRectangleObject first = new AnnRectangleObject(new LeadRectD(10, 20, 30, 40));
		group.getChildren().add(first);
		group.getChildren().add(new AnnRectangleObject(new LeadRectD(100, 100, 10, 10)));
		assertTrue(first.getParent() == group);
		// The children span x 10..110 and y 20..110, so the group is 100 by 90 from (10,20).
		assertBounds(10, 20, 100, 90, group.getRect());

		// Removing an object from a layer that does not hold it leaves its own layer alone.
		AnnLayer mine = AnnLayer.create("mine");
		mine.getChildren().add(first);
		// This layer never held the object, so the remove leaves the object's layer link in place.
		AnnLayer.create("other").getChildren().remove(first);
		assertTrue(first.getLayer() == mine);
		mine.getChildren().remove(first);
		// Removal from the layer that holds the object clears the link.
		assertNull(first.getLayer());
	}

	@Test
	public void historyCondensesTheChangesOfEachObject()
	{
		AnnHistory history = new AnnHistory();
		history.getItems().add(item("a", AnnHistoryItemState.ADDED));
		history.getItems().add(item("b", AnnHistoryItemState.ADDED));
		history.getItems().add(item("a", AnnHistoryItemState.MODIFIED));
		history.getItems().add(item("b", AnnHistoryItemState.DELETED));
		history.getItems().add(item("c", AnnHistoryItemState.MODIFIED));
		history.getItems().add(item("c", AnnHistoryItemState.MODIFIED));
		// Per id: a, added then modified, becomes ADDED_AND_MODIFIED; b, added then deleted,
		// vanishes; c's two modifications become one MODIFIED. That leaves 2 items.
		history.condense();
		assertArrayEquals(new String[] { "a" }, history.getGuidForState(AnnHistoryItemState.ADDED_AND_MODIFIED));
		assertArrayEquals(new String[] { "c" }, history.getGuidForState(AnnHistoryItemState.MODIFIED));
		assertEquals(2, history.getItems().size());

		// A second change keeps the addition, and deleting an existing object is kept.
		AnnHistory later = new AnnHistory();
		later.getItems().add(item("a", AnnHistoryItemState.ADDED));
		later.getItems().add(item("a", AnnHistoryItemState.MODIFIED));
		later.getItems().add(item("a", AnnHistoryItemState.MODIFIED));
		later.getItems().add(item("d", AnnHistoryItemState.MODIFIED));
		later.getItems().add(item("d", AnnHistoryItemState.DELETED));
		// a keeps ADDED_AND_MODIFIED however many modifications follow, and d's modification is
		// absorbed into DELETED.
		later.condense();
		assertArrayEquals(new String[] { "a" }, later.getGuidForState(AnnHistoryItemState.ADDED_AND_MODIFIED));
		assertArrayEquals(new String[] { "d" }, later.getGuidForState(AnnHistoryItemState.DELETED));
	}

	/**
	 * Builds a history entry with only a guid and a state.
	 */
	private static AnnHistoryItem item(String guid, AnnHistoryItemState state)
	{
		AnnHistoryItem item = new AnnHistoryItem();
		item.setGuid(guid);
		item.setState(state);
		return item;
	}

	@Test
	public void clearingASelectionDeselectsAndReleasesItsObjects()
	{
		AnnSelectionObject selection = new AnnSelectionObject();
		AnnRectangleObject rect = new AnnRectangleObject();
		selection.getSelectedObjects().add(rect);
		// Adding the object to the selection makes the selection its parent.
		assertTrue(rect.getParent() == selection);
		rect.setSelected(true);

		selection.getSelectedObjects().clear();
		assertFalse(rect.isSelected());
		// clear both deselects and detaches the object it removes.
		assertTrue(rect.getParent() == null);
	}

	@Test
	public void containersAreRefusedByTheLicenceCheck()
	{
		// A container made directly, loaded from XML, or read from bracket text.
		assertRefused(() -> new AnnContainer());
		// Loading XML that contains a Container element is refused.
		assertRefused(() -> new AnnCodecs().load("<Annotations><Version>1</Version><Container/></Annotations>", 0));
		IBMDaejaReadOptions options = new IBMDaejaReadOptions();
		options.setMapper(AnnContainerMapper.createDefault());
		assertRefused(() -> AnnCodecs.convertFromIBMDaeja("[RECTANGLE]\nX = 1\n", options));
	}

	@Test
	public void emptyBracketTextConvertsToNothing()
	{
		// Empty input gives null and raises no exception while annotations are locked.
		assertNull(AnnCodecs.convertAllFromIBMDaeja(""));
	}

	private static void assertRefused(Runnable job)
	{
		try
		{
			// fail throws AssertionError, which the catch below does not take, so a job that
			// returns normally fails the test.
			job.run();
			fail("the licence check let a container through");
		}
		catch (RasterException e)
		{
			assertEquals(RasterExceptionCode.ANNOTATIONS_NOT_ENABLED, e.getCode());
		}
	}

	static void assertBounds(double x, double y, double w, double h, LeadRectD r)
	{
		// Each of x, y, width and height must match within DELTA.
		assertEquals(x, r.getX(), DELTA);
		assertEquals(y, r.getY(), DELTA);
		assertEquals(w, r.getWidth(), DELTA);
		assertEquals(h, r.getHeight(), DELTA);
	}
}
