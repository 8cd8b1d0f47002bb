package belvira.annotations.automation;

import belvira.annotations.engine.AnnObservableCollection;

/**
 * An observable collection of <b>AnnAutomation</b> objects.
 * <p>
 * The AnnAutomations object represents an observable collection of objects of type AnnAutomation.
 * </p>
 * @see AnnAutomation
 */
public class AnnAutomations extends AnnObservableCollection<AnnAutomation> {

}
