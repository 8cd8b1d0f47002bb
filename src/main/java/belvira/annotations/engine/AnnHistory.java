package belvira.annotations.engine;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Records per-object changes between annotation snapshots as a flat list of items keyed by object
 * guid. Only fields are serialized, under the same names for JSON, Gson and XML.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, creatorVisibility = JsonAutoDetect.Visibility.NONE ) @XmlAccessorType(XmlAccessType.FIELD) @XmlRootElement public class AnnHistory implements Serializable {
	private static final long serialVersionUID = 1L;

	@JsonProperty(value = "items") @SerializedName(value = "items") @XmlElement(name = "items") private List<AnnHistoryItem> items = new ArrayList<AnnHistoryItem>();

	public AnnHistory() {

	}

	/**
	 * Returns the guids of the items in the given state, in list order. Returns an empty array
	 * when none match, and repeats a guid that has several such items.
	 */
	public String[] getGuidForState(AnnHistoryItemState state) {
		List<String> guids = new ArrayList<String>();
		for (AnnHistoryItem historyItem : this.items) {
			if (historyItem.getState() == state) {
				guids.add(historyItem.getGuid());
			}
		}

		return guids.toArray(new String[guids.size()]);
	}

	/**
	 * Compares two snapshots page by page and appends ADDED, MODIFIED and DELETED items. A page is
	 * matched by number, so index n-1 of lastState must hold page n. Objects with a null or empty
	 * guid are ignored.
	 */
	public void append(AnnContainer[] lastState, AnnContainer[] currentState) {
		// Append all the objects into a HashMap<string, object> for fast
		// lookups.
		ArrayList<HashMap<String, AnnObject>> lastStateByPage = toPageMaps(lastState);

		if (currentState != null) {
			// Collect all the new objects (those that are not in the list of
			// old objects)
			for (AnnContainer page : currentState) {
				if (page == null)
					continue;

				// For example, page 3 is looked up at index 2.
				int pageIndex = page.getPageNumber() - 1;
				HashMap<String, AnnObject> map = pageIndex < lastStateByPage.size() ? lastStateByPage.get(pageIndex) : new HashMap<String, AnnObject>();

				// Track the things that didn't go away (This is used to collect
				// anything that got deleted)
				HashSet<String> survived = AnnHistory.collectGuids(page);

				for (AnnObject obj : page.getChildren()) {
					String guid = obj.getGuid();
					if (Utils.isNullOrEmpty(guid))
						continue;

					// Was this state in the previous state?
					if (map.containsKey(guid)) {
						// Yup... so check to see whether it was
						// modified since the last snapshot
						AnnObject lastObj = map.get(guid);

						// Get the current object's modified date
						if (obj.getMetadata().containsKey("Modified")) {

							String lastModifiedDate = lastObj.getMetadata().get("Modified");
							String modified = obj.getMetadata().get("Modified");

							// Recorded only when the previous object had a Modified value that
							// differs from the current one. The current value, which may be null,
							// becomes the timestamp.
							if (lastModifiedDate != null && !lastModifiedDate.equals(modified)) {
								// It was modified, record it as such
								AnnHistoryItem item = new AnnHistoryItem();
								item.setGuid(guid);
								item.setState(AnnHistoryItemState.MODIFIED);
								item.setUserId(obj.getUserId());
								item.setTimestamp(modified);
								this.items.add(item);
							}
						}
					} else {
						AnnHistoryItem item = new AnnHistoryItem();
						item.setGuid(guid);
						item.setState(AnnHistoryItemState.ADDED);
						item.setUserId(obj.getUserId());
						if (obj.getMetadata().containsKey("Modified")) {
							item.setTimestamp(obj.getMetadata().get("Modified"));
						}
						this.items.add(item);
					}
				}

				// It's possible that some objects were removed in the new
				// state. Make sure we account for those.
				for (String guid : map.keySet()) {
					// Deleted objects no longer exist in the current state, so the item carries no
					// user or timestamp.
					if (!survived.contains(guid)) {
						AnnHistoryItem item = new AnnHistoryItem();
						item.setGuid(guid);
						item.setState(AnnHistoryItemState.DELETED);
						item.setUserId(null);
						item.setTimestamp(null);
						this.items.add(item);
					}
				}
			}
		} else {
			// Current state is null... so anything that was in
			// old state was deleted.
			for (HashMap<String, AnnObject> map : lastStateByPage) {
				for (String guid : map.keySet()) {
					AnnHistoryItem item = new AnnHistoryItem();
					item.setGuid(guid);
					item.setState(AnnHistoryItemState.DELETED);
					item.setUserId(null);
					item.setTimestamp(null);
					this.items.add(item);
				}
			}
		}
	}

	/**
	 * Replaces the list rather than emptying it, so a list obtained earlier from getItems keeps
	 * its items.
	 */
	public void clear() {
		this.items = new ArrayList<AnnHistoryItem>();
	}

	/**
	 * Returns an empty set for a null page and skips null or empty guids.
	 */
	private static HashSet<String> collectGuids(AnnContainer page) {
		HashSet<String> retVal = new HashSet<String>();
		if (page != null) {
			for (AnnObject obj : page.getChildren()) {
				String guid = obj.getGuid();

				if (!Utils.isNullOrEmpty(guid)) {
					retVal.add(guid);
				}
			}
		}
		return retVal;
	}

	/**
	* Goes through the history items and removes any sequences of redundant
	* actions. Ex. If an object is ADDED and then MODIFIED, this only records
	* the object as ADDED_AND_MODIFIED at the end.
	*/
	public void condense() {
		if (items == null) {
			return;
		}

		// Keeps one item per guid, and a later item replaces an earlier one. The item that
		// survives is the original object, so its state may be changed in place.
		HashMap<String, AnnHistoryItem> guidToItem = new HashMap<String, AnnHistoryItem>();
		for (int i = 0; i < items.size(); i++) {
			AnnHistoryItem current = items.get(i);
			if (guidToItem.containsKey(current.getGuid())) {
				AnnHistoryItem lastItem = guidToItem.get(current.getGuid());
				switch (current.getState()) {
					case MODIFIED:
						// The latest record replaces the previous one, unless the
						// object was added before, then it is added and modified.
						if (lastItem.getState() == AnnHistoryItemState.ADDED || lastItem.getState() == AnnHistoryItemState.ADDED_AND_MODIFIED) {
							// Item was added then modified
							current.setState(AnnHistoryItemState.ADDED_AND_MODIFIED);
							guidToItem.put(current.getGuid(), current);
						} else {
							guidToItem.put(current.getGuid(), current);
						}
						break;
					case ADDED:
						guidToItem.put(current.getGuid(), current);
						break;
					case ADDED_AND_MODIFIED:
						guidToItem.put(current.getGuid(), current);
						break;
					// A DELETED item after an earlier ADDED or ADDED_AND_MODIFIED item for the same
					// guid removes the guid, so ADDED then DELETED leaves nothing; after any other
					// item it replaces that item. A DELETED item with no earlier entry is
					// kept by the else branch.
					case DELETED:
						if (lastItem.getState() == AnnHistoryItemState.ADDED || lastItem.getState() == AnnHistoryItemState.ADDED_AND_MODIFIED) {
							// Remove the item from the collection.
							guidToItem.remove(current.getGuid());
						} else {
							guidToItem.put(current.getGuid(), current);
						}
						break;
					default:
						break;
				}
			} else {
				guidToItem.put(current.getGuid(), current);
			}
		}
		// Save all the objects values
		items = new ArrayList<AnnHistoryItem>();
		Iterator<Map.Entry<String, AnnHistoryItem>> iterator = guidToItem.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, AnnHistoryItem> entry = iterator.next();
			items.add(entry.getValue());
		}
	}

	/**
	 * Builds one map per input page, with an empty map for a null page, so list indexes stay
	 * aligned with page number minus one. A null array gives an empty list.
	 */
	private static ArrayList<HashMap<String, AnnObject>> toPageMaps(AnnContainer[] pages) {

		ArrayList<HashMap<String, AnnObject>> retVal = new ArrayList<HashMap<String, AnnObject>>();

		if (pages != null) {
			for (AnnContainer page : pages) {
				HashMap<String, AnnObject> map = new HashMap<String, AnnObject>();

				if (page != null) {
					for (AnnObject obj : page.getChildren()) {
						String guid = obj.getGuid();

						if (!Utils.isNullOrEmpty(guid)) {
							map.put(guid, obj);
						}
					}
				}
				retVal.add(map);
			}
		}
		return retVal;
	}

	public AnnHistoryItem[] getItemsForState(AnnHistoryItemState state) {
		List<AnnHistoryItem> items = new ArrayList<AnnHistoryItem>();

		for (AnnHistoryItem historyItem : this.items) {
			if (historyItem.getState() == state) {
				items.add(historyItem);
			}
		}

		return items.toArray(new AnnHistoryItem[items.size()]);
	}

	/**
	 * Returns the live list, which stays in use until clear or condense replaces it.
	 */
	public List<AnnHistoryItem> getItems() {
		return this.items;
	}
}
