/*
 * The contract a host control meets to take part in annotation automation. It reports its
 * horizontal and vertical dpi and resolution, scroll offset, transform matrix, and enabled and
 * use-dpi flags, and holds a data provider, a rendering engine, a container index, an arbitrary
 * automation object and a callback for getting containers. Add/remove method pairs register
 * AnnEventListener listeners for changes to enabled, use-dpi, transform, size and focus, and
 * AnnPointerListener listeners for touch. A container is bound with automationAttach and released
 * with automationDetach, and pointer down, up and move events and double taps are delivered
 * through the onAutomation methods.
 */
package belvira.annotations.engine;

import belvira.LeadMatrix;
import belvira.LeadPoint;
import belvira.LeadRectD;

public interface IAnnAutomationControl {
    double getAutomationDpiX();

    double getAutomationDpiY();

    double getAutomationXResolution();

    double getAutomationYResolution();

    LeadPoint getAutomationScrollOffset();

    AnnDataProvider getAutomationDataProvider();

    void setAutomationDataProvider(AnnDataProvider value);

    LeadMatrix getAutomationTransform();

    boolean getAutomationEnabled();

    boolean getAutomationUseDpi();

    int getAutomationContainerIndex();

    void setAutomationContainerIndex(int value);

    Object getAutomationObject();

    void setAutomationObject(Object value);

    AnnAutomationControlGetContainersCallback getAutomationGetContainersCallback();

    void setAutomationGetContainersCallback(AnnAutomationControlGetContainersCallback value);

    AnnRenderingEngine getRenderingEngine();

    void setRenderingEngine(AnnRenderingEngine value);

    /**
     * Takes the rectangle of the control's area to be redrawn.
     */
    void automationInvalidate(LeadRectD rect);

    void addAutomationEnabledChangedListener(AnnEventListener value);

    void removeAutomationEnabledChangedListener(AnnEventListener value);

    void addAutomationUseDpiChangedListener(AnnEventListener value);

    void removeAutomationUseDpiChangedListener(AnnEventListener value);

    void addAutomationTransformChangedListener(AnnEventListener value);

    void removeAutomationTransformChangedListener(AnnEventListener value);

    void addAutomationSizeChangedListener(AnnEventListener value);

    void removeAutomationSizeChangedListener(AnnEventListener value);

    void addAutomationGotFocusListener(AnnEventListener value);

    void removeAutomationGotFocusListener(AnnEventListener value);

    void addAutomationLostFocusListener(AnnEventListener value);

    void removeAutomationLostFocusListener(AnnEventListener value);

    void addAutomationTouchListener(AnnPointerListener value);

    void removeAutomationTouchListener(AnnPointerListener value);

    void automationAttach(AnnContainer container);

    void automationDetach();

    void onAutomationPointerDown(AnnPointerEvent e);

    void onAutomationPointerUp(AnnPointerEvent e);

    void onAutomationPointerMove(AnnPointerEvent e);

    void onAutomationDoubleTap(AnnPointerEvent e);
}
