package belvira.annotations.automation;

import belvira.LeadPointD;

/**
 * Callback used to get data from the platform clipboard.
 * <p>
 * This interface is used to get the data present in clipboard.
 * </p>
 */
public interface AnnGetClipboardDataCallback {

	/**
	 * The void return means no data comes back through this call itself.
	 */
	public void getClipboardData(AnnAutomation automation,LeadPointD pt, String format);
}
