package belvira.annotations.designers;

import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnDesignerOperationStatus;
import belvira.annotations.engine.AnnRunDesignerEvent;
import belvira.annotations.engine.AnnTextRollupObject;
import belvira.annotations.engine.IAnnAutomationControl;

/**
 * This class extends the {@link AnnRunDesigner}. This class responds to {@link AnnRunDesignerEvent}s for a {@link AnnTextRollupObject}.
 * It provides functionality to expand and collapse the text rollup.
 *
 */
public class AnnTextRollupRunDesigner extends AnnRunDesigner
{
	/**
	 * Toggles the expanded state of the rollup when the run ends, then calls the base implementation.
	 * 
	 * @param event AnnRunDesignerEvent
	 */
	@Override
	protected void onRun(AnnRunDesignerEvent event)
	{
		// The rollup toggles once per run, on the END status only, so one click flips expanded
		// exactly once.
		if (event.getOperationStatus() == AnnDesignerOperationStatus.END)
		{
			AnnTextRollupObject rollup = getTargetObject() instanceof AnnTextRollupObject ? (AnnTextRollupObject) getTargetObject() : null;
			rollup.setExpanded(!rollup.getExpanded());
			// The invalidate rectangle is taken after the toggle, so it covers the rollup's new
			// expanded or collapsed extent.
			invalidate(getTargetObject().getInvalidateRect(getContainer().getMapper(), getRenderer()));
		}
		// The base handler runs after the toggle for every status, including the ones skipped
		// above.
		super.onRun(event);
	}
	
	/**
	 * Initializes a new instance of the AnnTextRollupRunDesigner class.
	 * 
	 * @param automation The automation control.
	 * @param container The AnnContainer that holds all the AnnObject.
	 * @param rollup AnnTextRollupObject to be designed.
	 */
	public AnnTextRollupRunDesigner(IAnnAutomationControl automation, AnnContainer container, AnnTextRollupObject rollup)
	{
		super(automation, container, rollup);
	}

}
