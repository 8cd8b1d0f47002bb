/*
 * Kinds of change LeadCollection reports; it raises ADD, REMOVE, REPLACE and RESET, never MOVE.
 */
package belvira;

public enum NotifyLeadCollectionChangedAction
{
	ADD, REMOVE, REPLACE, MOVE, RESET
}
