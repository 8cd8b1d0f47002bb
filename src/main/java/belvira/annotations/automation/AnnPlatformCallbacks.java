package belvira.annotations.automation;

import belvira.annotations.engine.AnnCheckModifierCallback;

/**
 * Holds the platform specific callbacks used by <b>AnnAutomation</b>.
 * <p>
 *   AnnPlatformCallbacks holds the callback used to check modifier keys, and
 *   the callbacks for setting and getting data from the Clipboard and
 *   verifying whether data is present on the Clipboard.
 * </p>
 * @see AnnAutomation
 */
public class AnnPlatformCallbacks {
	
	/**
	 * All four callbacks start null and stay null until set. There is no default implementation.
	 */
	private AnnSetClipboardDataCallback setClipboardData;
	private AnnGetClipboardDataCallback getClipboardData;
	private AnnIsClipboardDataPresentCallback isClipboardDataPresent;
	private AnnCheckModifierCallback checkModifier;
	
	public AnnSetClipboardDataCallback getSetClipboardData() {
		return setClipboardData;
	}

	public void setSetClipboardData(AnnSetClipboardDataCallback value){
		setClipboardData = value;
	}

	/**
	 * Sets a callback for <b>AnnAutomation</b> to use to get data from the platform specific clipboard.
	 *  @param callback the AnnGetClipboardDataCallback delegate.
	 */
	public void setGetClipboardData(AnnGetClipboardDataCallback callback){
		// Passing null clears the callback.
		getClipboardData = callback;
	}

	public AnnGetClipboardDataCallback getGetClipboardData(){ return getClipboardData; }

    /**
     * Sets a callback for <b>AnnAutomation</b> to use to verify whether the
     * data which is going to paste is present on Clipboard or not.
     * @param callback the AnnIsClipboardDataPresentCallback delegate
     */
	public void setIsClipboardDataPresent(AnnIsClipboardDataPresentCallback callback){
		isClipboardDataPresent = callback;
	}

    /**
     * Gets the callback used to check whether modifier keys are pressed.
     * */
	public AnnCheckModifierCallback getCheckModifier(){		
		return checkModifier;
	}

	public AnnIsClipboardDataPresentCallback getIsClipboardDataPresent(){		
		return isClipboardDataPresent;
	}

	/**
	 * Stored as given; null is accepted.
	 */
	public void setCheckModifier(AnnCheckModifierCallback value){
		checkModifier = value;
	}

}
