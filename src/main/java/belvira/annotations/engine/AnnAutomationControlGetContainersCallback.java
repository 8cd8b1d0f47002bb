/*
 * Callback that hands over a container collection when it is asked for one.
 */
package belvira.annotations.engine;

public interface AnnAutomationControlGetContainersCallback
{
	AnnContainerCollection getContainers();
}
