package belvira.annotations.engine;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One recorded change to one annotation object, identified by its guid.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, creatorVisibility = JsonAutoDetect.Visibility.NONE ) @XmlAccessorType(XmlAccessType.FIELD) @XmlRootElement public class AnnHistoryItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty(value = "userId") @SerializedName(value = "userId") @XmlElement(name = "userId") private String userId;

	@JsonProperty(value = "comment") @SerializedName(value = "comment") @XmlElement(name = "comment") private String comment;

	@JsonProperty(value = "guid") @SerializedName(value = "guid") @XmlElement(name = "guid") private String guid;

	/**
	 * Copied from the object's Modified metadata string. It is null for deletions and for
	 * additions that have no such entry.
	 */
	@JsonProperty(value = "timestamp") @SerializedName(value = "timestamp") @XmlElement(name = "timestamp") private String timestamp;

	/**
	 * Stored as the state's integer code, so the serialized form holds a number. Unset, it is 0,
	 * which is UNCHANGED's code. getState converts it back through forValue.
	 */
	@JsonProperty(value = "state") @SerializedName(value = "state") @XmlElement(name = "state") private int state;

	public AnnHistoryItem() {
	}

	/**
	* Gets the comment.
	* 
	* @return
	*/
	public String getComment() {
		return comment;
	}

	/**
	* Gets the guid of the annotation object.
	* 
	* @return
	*/
	public String getGuid() {
		return guid;
	}

	/**
	* Gets the state of the current annotation object.
	* 
	* @return
	*/
	public AnnHistoryItemState getState() {
		return AnnHistoryItemState.forValue(state);
	}

	/**
	* Gets the user id of the current annotation object.
	* 
	* @return
	*/
	public String getUserId() {
		return userId;
	}

	/**
	* Gets timestamp of the current annotation object.
	* 
	* @return
	*/
	public String getTimestamp() {
		return timestamp;
	}

	/**
	* Sets the comment.
	* 
	* @param value
	*/
	public void setComment(String value) {
		this.comment = value;
	}

	/**
	* Sets the guid of the annotation object.
	* 
	* @param value
	*/
	public void setGuid(String value) {
		this.guid = value;
	}

	/**
	* Sets the state of the annotation object.
	* 
	* @param value
	*/
	public void setState(AnnHistoryItemState value) {
		// The value must not be null, because its code is read directly.
		this.state = value.getValue();
	}

	/**
	* Sets the user id of the annotation object.
	* 
	* @param value
	*/
	public void setUserId(String value) {
		this.userId = value;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
