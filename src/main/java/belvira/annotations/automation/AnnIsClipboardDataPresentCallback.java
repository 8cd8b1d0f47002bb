package belvira.annotations.automation;

/**
 * Callback used to check the platform clipboard.
 * <p>
 * This interface is used to verify whether the data, which to be pasted is present on the Clipboard or not.
 *</p>
 */
public interface AnnIsClipboardDataPresentCallback {

	/**
	 * Reports whether data in the given format is on the clipboard.
	 */
	public boolean isClipboardDataPresent(AnnAutomation automation,String format);
}
