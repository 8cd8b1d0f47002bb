/*
 * A renderer for AnnLabel objects. It is tied to a rendering engine by initialize and measures or
 * draws a label through a container mapper at a given z-order.
 */
package belvira.annotations.engine;

import belvira.LeadRectD;

public interface IAnnLabelRenderer {
    void initialize(AnnRenderingEngine engine);

    AnnRenderingEngine getRenderingEngine();

    LeadRectD getBounds(AnnContainerMapper mapper, AnnLabel label, int zOrder);

    void renderLabel(AnnContainerMapper mapper, AnnLabel label, int zOrder);
}
