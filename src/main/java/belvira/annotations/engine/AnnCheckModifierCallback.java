/*
 * Callback that answers, as true or false, a modifier check on the given keys.
 */
package belvira.annotations.engine;

public interface AnnCheckModifierCallback
{
	boolean CheckModifier(AnnKeys keys);
}
