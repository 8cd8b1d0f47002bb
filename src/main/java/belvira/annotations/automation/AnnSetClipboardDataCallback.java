package belvira.annotations.automation;

/**
 * Callback used to set data on the platform clipboard.
 * <p>
 * This interface sets the clipboard data from the <b>AnnAutomation</b> class.
 * </p>
 */
public interface AnnSetClipboardDataCallback {
	/**
	 * Receives the data as a String together with its format name.
	 */
	public void setClipboardData(AnnAutomation automation,String data,String format);
}
