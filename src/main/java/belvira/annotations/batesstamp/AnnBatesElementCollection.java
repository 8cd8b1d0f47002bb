package belvira.annotations.batesstamp;

import belvira.annotations.engine.AnnObservableCollection;

/// <summary>
/// Represents a collection of <see cref="IAnnBatesElement"/> objects.
/// </summary>
public class AnnBatesElementCollection extends AnnObservableCollection<IAnnBatesElement> {
}
/* vim:set et sw=3 ts=3: */
