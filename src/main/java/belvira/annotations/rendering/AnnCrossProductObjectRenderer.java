/*
 * Draws a cross-product annotation as two separate poly rulers. It builds a temporary
 * AnnPolyRulerObject for each pair of end points and hands it to the inherited poly-ruler
 * rendering. Both rulers copy the same gauge, tick-mark, stroke, unit, precision, opacity and DPI
 * settings from the annotation, and differ only in their two points and their length label. After
 * both are drawn, the annotation's rendered bounds become the union of the two rulers' bounds, so
 * that step must follow both render calls.
 */
package belvira.annotations.rendering;

import belvira.LeadRectD;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnCrossProductObject;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPolyRulerObject;
import belvira.annotations.engine.AnnUnit;
import belvira.annotations.engine.ExceptionHelper;

public class AnnCrossProductObjectRenderer extends AnnPolyRulerObjectRenderer {

	@Override
	public void render(AnnContainerMapper mapper, AnnObject annObject) {
		if (mapper == null)
			ExceptionHelper.argumentNullException("mapper");
		if (annObject == null)
			ExceptionHelper.argumentNullException("annObject");

		// Any object that is not an AnnCrossProductObject becomes null here, so nothing is drawn
		// and its bounds are left unchanged.
		AnnCrossProductObject object = annObject instanceof AnnCrossProductObject ? (AnnCrossProductObject) annObject
				: null;
		if (object != null) {

			// First Ruler
			AnnPolyRulerObject firstRuler = new AnnPolyRulerObject();
			firstRuler.setShowGauge(object.getShowGauge());
			firstRuler.setShowTickMarks(object.getShowTickMarks());
			firstRuler.setTickMarksStroke(object.getTickMarksStroke());
			firstRuler.getStroke().setStroke(object.getStroke().getStroke());
			firstRuler.getStroke().setStrokeThickness(object.getStroke().getStrokeThickness());
			firstRuler.setMeasurementUnit(object.getMeasurementUnit());
			firstRuler.setCustomUnitAbbreviation(object.getCustomUnitAbbreviation());
			firstRuler.setCustomUnitPerInch(object.getCustomUnitPerInch());

			// Each unit-to-abbreviation entry is copied one at a time into the ruler's own map,
			// overwriting only the units the annotation defines.
			for (AnnUnit unit : object.getUnitsAbbreviation().keySet()) {
				firstRuler.getUnitsAbbreviation().put(unit, object.getUnitsAbbreviation().get(unit));
			}

			firstRuler.setPrecision(object.getPrecision());
			firstRuler.getLabels().put("RulerLength", object.getLabels().get("RulerLength"));
			firstRuler.setFixedStateOperations(annObject.getFixedStateOperations());
			firstRuler.setGaugeLength(object.getGaugeLength());
			firstRuler.setTickMarksLength((object.getTickMarksLength()));
			firstRuler.setOpacity(object.getOpacity());
			firstRuler.setDpiX(object.getDpiX());
			firstRuler.setDpiY(object.getDpiY());
			firstRuler.setMapper(mapper);
			// The ruler's point list is cleared before the two points are added, so the ruler
			// holds exactly the first start and end points.
			firstRuler.getPoints().clear();
			firstRuler.getPoints().add(object.getFirstStartPoint());
			firstRuler.getPoints().add(object.getFirstEndPoint());

			// Draws the first ruler with the mapper passed in, which the ruler also holds through
			// setMapper above.
			super.render(mapper, firstRuler);

			AnnPolyRulerObject secondRuler = new AnnPolyRulerObject();
			secondRuler.setShowGauge(object.getShowGauge());
			secondRuler.setShowTickMarks(object.getShowTickMarks());
			secondRuler.setTickMarksStroke(object.getTickMarksStroke());
			secondRuler.getStroke().setStroke(object.getStroke().getStroke());
			secondRuler.getStroke().setStrokeThickness(object.getStroke().getStrokeThickness());
			secondRuler.setMeasurementUnit(object.getMeasurementUnit());
			secondRuler.setCustomUnitAbbreviation(object.getCustomUnitAbbreviation());
			secondRuler.setCustomUnitPerInch(object.getCustomUnitPerInch());

			for (AnnUnit unit : object.getUnitsAbbreviation().keySet()) {
				secondRuler.getUnitsAbbreviation().put(unit, object.getUnitsAbbreviation().get(unit));
			}

			secondRuler.setPrecision(object.getPrecision());
			secondRuler.setFixedStateOperations(annObject.getFixedStateOperations());
			secondRuler.setGaugeLength(object.getGaugeLength());
			secondRuler.setTickMarksLength((object.getTickMarksLength()));
			secondRuler.setOpacity(object.getOpacity());
			secondRuler.setDpiX(object.getDpiX());
			secondRuler.setDpiY(object.getDpiY());
			secondRuler.setMapper(mapper);
			// The second ruler takes its label from the SecondaryRulerLength entry but stores it
			// under RulerLength, the same key the first ruler uses, so both temporary rulers carry
			// their label under one key.
			secondRuler.getLabels().put("RulerLength", object.getLabels().get("SecondaryRulerLength"));
			secondRuler.getPoints().clear();
			secondRuler.getPoints().add(object.getSecondStartPoint());
			secondRuler.getPoints().add(object.getSecondEndPoint());
			super.render(mapper, secondRuler);

			// The rulers are local to this call, so their combined bounds are stored on the
			// annotation itself. For example, rulers spanning x 0 to 10 and x 5 to 20 give one
			// rectangle spanning 0 to 20.
			object.setRenderedObjectBounds(LeadRectD.unionRects(firstRuler.getRenderedObjectBounds(),
					secondRuler.getRenderedObjectBounds()));
		}
	}

}
