package belvira.annotations.automation;

import java.util.ArrayList;

import belvira.annotations.engine.ExceptionHelper;

/**
 * Index 0 is the top (newest item). The size never exceeds capacity, because push drops the bottom
 * item when the stack is full.
 */
class LimitedStack{

	private ArrayList<Object> list;
	private int capacity;

	public Object getItem(int index) {
		return getList().get(index);
	}

	ArrayList<Object> getList() {
		return list;
	}

	Object getElement(int index) {
		// The index wraps modulo the size: with 3 items, index 4 reads item 1. An empty list
		// causes a division by zero here.
		return list.get((index % list.size()));
	}

	/**
	 * Constructor of LimitedStack class.
	 * 
	 * @param StackCapacity
	 *            The capacity of the stack.
	 */
	public LimitedStack(int StackCapacity) {
		list = new ArrayList<Object>();
		setCapacity(StackCapacity);
	}

	/**
	 * This method inserts an object on top of the stack.
	 * 
	 * @param val
	 *            The object to be pushed.
	 */
	public void push(Object val) {
		// An equality test is enough, because setCapacity clears the list and the count therefore
		// can never exceed capacity. With capacity 3 and [c,b,a], pushing d gives [d,c,b].
		if (getCount() == getCapacity()) {
			// remove the last element
			list.remove(getCount() - 1);
		}
		// Insert the element at top of the stack
		list.add(0, val);
	}

	/**
	 * This method returns the object at the top of the stack and removes it.
	 * 
	 * @return Object
	 */
	public Object pop() {
		// An empty stack is reported through ExceptionHelper before index 0 is read.
		if (getCount() == 0) {
			ExceptionHelper.invalidOperationException("Stack is empty");
		}
		Object obj = list.get(0);
		// Remove the object at top of array list
		list.remove(0);
		return obj;
	}

	/**
	 * The Capacity of a stack.
	 * 
	 * @param capacity
	 *            Capacity to be set for the Stack. It should be greater than or
	 *            equal to 1.
	 */
	public void setCapacity(int capacity) {
		// Values below 1 are reported through ExceptionHelper.
		if (capacity < 1) {
			ExceptionHelper.invalidOperationException("Undo/Redo capacity should be greater than or equal to 1");
		}

		// Any capacity change discards all items, even when the capacity grows.
		this.capacity = capacity;

		// clear the current stack
		clear();
	}

	public int getCapacity() {
		return capacity;
	}

	public void clear() {
		list.clear();
	}

	public int getCount() {
		return list.size();
	}

	public void setItem(int index, Object val) {
		getList().set(index, val);
	}

	/**
	 * No locking is done. Callers on several threads must coordinate access themselves.
	 */
	public boolean getIsSynchronized() {
		return false;
	}

	public Object getSyncRoot() {
		return this;
	}

}
