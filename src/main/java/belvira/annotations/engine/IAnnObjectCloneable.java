/*
 * Implemented by types whose clone returns an AnnObject rather than a plain Object.
 */
package belvira.annotations.engine;

public interface IAnnObjectCloneable
{
	AnnObject clone();
}
