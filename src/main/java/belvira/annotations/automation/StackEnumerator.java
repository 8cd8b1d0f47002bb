/*
 * Walks a LimitedStack from the top, at index 0, downward. The stack's own list is stored in
 * current as a marker meaning no element is selected. So moveNext must return true before
 * getCurrent yields an element.
 */
package belvira.annotations.automation;

import belvira.annotations.engine.ExceptionHelper;

class StackEnumerator {
	private int index;
	private LimitedStack stack;
	private Object current;

	public Object getCurrent() {
		if (current != stack.getList())
			return current;

		if (index == 0) {
			ExceptionHelper.invalidOperationException("Stack is empty");
		}
		ExceptionHelper.invalidOperationException("Stack is empty");

		return null;
	}

	public void reset() {
		index = (stack.getCount() == 0) ? -1 : 0;
		current = (Object) stack.getList();
	}

	/**
	 * With two items, the first two calls return items 0 and 1. Index then reaches the count and
	 * becomes -1, so the third call returns false.
	 */
	public boolean moveNext() {
		if (index < 0) {
			current = (Object) stack.getList();
			return false;
		}

		current = stack.getElement(index);
		index++;
		if (index == stack.getCount())
			index = -1;
		return true;
	}

	/**
	 * Constructor for StackEnumerator class.
	 * 
	 * @param stack
	 *            The limited stack.
	 */
	public StackEnumerator(LimitedStack stack) {
		this.stack = stack;
		current = (Object) stack.getList();
		index = this.stack.getCount() > 0 ? 0 : -1;
	}
}
