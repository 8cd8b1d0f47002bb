/*
 * Observable list of AnnBatesStamp objects; each constructor passes straight through to
 * AnnObservableCollection, one empty and one from an array.
 */
package belvira.annotations.batesstamp;

import belvira.annotations.engine.AnnObservableCollection;

/**
 * Collection of AnnBatesStamp objects.
 */
public class AnnBatesStampCollection extends AnnObservableCollection<AnnBatesStamp> {

	public AnnBatesStampCollection() {
		super();
	}

	public AnnBatesStampCollection(AnnBatesStamp[] batesStamps) {
		super(batesStamps);
	}

}
