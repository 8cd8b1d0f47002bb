package belvira.annotations.engine;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// Contains information that can be associated with an annotation object to aid in tracking reviews, including
// workflows.
public class AnnReview
{
	/**
	 * Status strings; setStatus accepts any string, not only these constants.
	 */
	public static final String CREATED = "Created";
	public static final String MODIFIED = "Modified";
	public static final String ACCEPTED = "Accepted";
	public static final String REJECTED = "Rejected";
	public static final String COMPLETED = "Completed";
	public static final String CANCELLED = "Cancelled";
	public static final String NONE = "None";
	public static final String REPLY = "Reply";

	private String status;
	private String author;
	private String comment;

	private boolean checked;
	private Date date;

	private List<AnnReview> replies;

	/** @return The list of <see cref="AnnReview"/> objects that represent the replies contained in this review. */
	public List<AnnReview> getReplies()
	{
		return replies;
	}

	/**
	* Gets a string indicating the status of the review.
	* @return The status as a string.
	*/
	public String getStatus()
	{
		return status;
	}

	/**
	* Sets a string indicating the status of the review.
	*
	* @param status The status to set.
	*/
	public void setStatus(String status)
	{
		this.status = status;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean value)
	{
		checked = value;
	}

	/**
	 * Gets the name of the author of the comment.
	 * @return The name of the author of the comment.
	 */
	public String getAuthor()
	{
		return author;
	}

	/**
	 * Sets the name of the author of the comment.
	 * @param author The name of the author of the comment.
	 */
	public void setAuthor(String author)
	{
		this.author = author;
	}

	/**
	 * Gets the user comment.
	 * @return The user comment.
	 */
	public String getComment()
	{
		return comment;
	}

	/**
	 * Gets the date and time when the user comment was created or modified.
	 * @return The date when the comment was created.
	 */
	public Date getDate()
	{
		return date;
	}

	/**
	 * Sets the date and time of the user comment.
	 * @param date The date and time.
	 */
	public void setDate(Date date)
	{
		this.date = date;
	}

	/**
	 * Sets the user comment.
	 * @param comment The text of the comment.
	 */
	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public AnnReview()
	{
		// replies is assigned only here, so getReplies never returns null.
		replies =
		new ArrayList<AnnReview>();
	}

	/**
	 * date must be set before this is called, since it is dereferenced directly. A null status
	 * prints as "null".
	 */
	@Override
	public String toString()
	{
		// Returns a user friendly representation of the review
		return String.format("%1$s at %2$s", status, date.toString());
	}

	// Returns a copy of the current review, including copies of its replies.
	@Override
	public AnnReview clone()
	{
		// Replies are cloned recursively, and null entries are kept in place, so the copy has the
		// same shape. The Date object is shared, not copied.
		AnnReview review = new AnnReview();
		review.author = this.author;
		review.date = this.date;
		review.status = this.status;
		review.checked = this.checked;
		review.comment = this.comment;
		for (AnnReview reply : this.replies)
		{
			if (reply != null)
			{
				review.replies.add(reply.clone());
			}
			else
			{
				review.replies.add(null);
			}
		}

		return review;
	}
}
