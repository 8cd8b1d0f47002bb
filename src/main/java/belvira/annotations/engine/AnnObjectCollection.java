/*
 * Ordered list of annotation objects. It can move an object toward index 0 (front) or toward the
 * end (back) by removing it and inserting it again.
 */
package belvira.annotations.engine;

public class AnnObjectCollection extends AnnObservableCollection<AnnObject>
{

	public void bringToFront(AnnObject value, boolean front)
	{
		// The object's internal-add flag is set before the remove and re-add, and cleared on each
		// exit path, including the early return.
		value.setInternalAdd(true);
		int oldIndex = this.indexOf(value);
		if (oldIndex == -1 || oldIndex > this.size() - 1)
		{
			value.setInternalAdd(false);
			return;

		}
		this.remove(value);
		if (front || --oldIndex <= 0)
		{
			this.add(0, value);
		}
		else
		{
			this.add(oldIndex, value);
		}
		value.setInternalAdd(false);
	}

	public void sendToBack(AnnObject value, boolean back)
	{
		if (value == null)
			return;

		int oldIndex = this.indexOf(value);
		if (oldIndex < 0)
		{
			return;
		}
		value.setInternalAdd(true);
		this.remove(value);
		// Example: an object at 1 in a list of 4, with back false, is reinserted at 2. A target
		// equal to the new size is appended instead.
		int newIndex = back ? this.size() : oldIndex + 1;
		if (newIndex < this.size())
		{
			this.add(newIndex, value);
		}
		else
		{
			value.setInternalAdd(true);
			this.add(value);
		}
		value.setInternalAdd(false);
	}

	public AnnObjectCollection()
	{

	}

	public AnnObjectCollection(AnnObject[] objects)
	{
		super(objects);
	}

}
