/*
 * An observable collection of containers that adds nothing to its generic base.
 */
package belvira.annotations.engine;

public class AnnContainerCollection extends AnnObservableCollection<AnnContainer>
{
}
