/*
 * Appearance and hit-testing for a thumb handle: its visibility, size, stroke, fill and owning
 * object renderer. The two hit-test methods take a point, the thumb center and a tolerance, and
 * the second also takes a container mapper. render draws the thumb at a point and z-order.
 */
package belvira.annotations.engine;

import belvira.LeadPointD;
import belvira.LeadSizeD;

public interface IAnnThumbStyle {
    IAnnObjectRenderer getRenderer();

    void setRenderer(IAnnObjectRenderer value);

    boolean isVisible();

    void setVisible(boolean value);

    LeadSizeD getSize();

    void setSize(LeadSizeD value);

    AnnStroke getStroke();

    void setStroke(AnnStroke value);

    AnnBrush getFill();

    void setFill(AnnBrush value);

    boolean hitTest(LeadPointD point, LeadPointD center, double tolerance);

    boolean renderHitTest(LeadPointD point, LeadPointD center, double tolerance, AnnContainerMapper mapper);

    void render(IAnnObjectRenderer iAnnObjectRenderer, AnnContainerMapper mapper, LeadPointD point, int zOrder);
}
