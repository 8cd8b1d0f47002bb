/*
 * A renderer for annotation objects that is bound to an AnnRenderingEngine by initialize. It holds
 * a label renderer and three thumb styles, for locations, the rotate gripper and the rotate
 * center. The render methods take an AnnContainerMapper and cover the object as a whole, its
 * content, its selection, its locked state, its thumbs and its rotate-point thumbs. addObject and
 * removeObject take the objects the renderer handles.
 */
package belvira.annotations.engine;

import belvira.LeadPointD;

public interface IAnnObjectRenderer {
    void initialize(AnnRenderingEngine engine);

    AnnRenderingEngine getRenderingEngine();

    IAnnLabelRenderer getLabelRenderer();

    void setLabelRenderer(IAnnLabelRenderer value);

    IAnnThumbStyle getLocationsThumbStyle();

    void setLocationsThumbStyle(IAnnThumbStyle value);

    IAnnThumbStyle getRotateGripperThumbStyle();

    void setRotateGripperThumbStyle(IAnnThumbStyle value);

    IAnnThumbStyle getRotateCenterThumbStyle();

    void setRotateCenterThumbStyle(IAnnThumbStyle value);

    void render(AnnContainerMapper mapper, AnnObject object);

    void renderContent(AnnContainerMapper mapper, AnnObject object, int zOrder);

    LeadPointD[] getRenderPoints(AnnContainerMapper mapper, AnnObject object);

    void renderSelection(AnnContainerMapper mapper, AnnObject object);

    void renderLocked(AnnContainerMapper mapper, AnnObject object, int zOrder);

    void renderThumbs(AnnContainerMapper mapper, LeadPointD[] points, int zOrder);

    void renderRotatePointThumbs(AnnContainerMapper mapper, LeadPointD thumbPoint, LeadPointD rotatePoint, int zOrder);

    void addObject(AnnObject value);

    void removeObject(AnnObject value);
}
