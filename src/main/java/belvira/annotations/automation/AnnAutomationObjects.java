package belvira.annotations.automation;

import belvira.annotations.engine.AnnObservableCollection;

/**
 * An observable collection of <b>AnnAutomationObject</b> objects.
 * <p>
 * The AnnAutomationObjects object contains an observable collection of objects of type AnnAutomationObject.
 * </p>
 * @see AnnAutomationObject
 */
public class AnnAutomationObjects extends AnnObservableCollection<AnnAutomationObject>{

}
