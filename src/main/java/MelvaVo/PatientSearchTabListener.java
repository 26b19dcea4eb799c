/*
 * When the last patient record tab opened from search is closed, selects the search frame's
 * patient search tab by its TAB_NAME. If the session has no search frame, the call does nothing.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.SearchFrame;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.worklist.workflow.OrderClosingTabListener;

class PatientSearchTabListener implements OrderClosingTabListener
{
	PatientSearchTabListener(PatientSearchFrameExtender frameExtender)
	{
		this.outer = frameExtender;
	}

	@Override
	public void returnToOriginatingTab(UniversalWorkflowItemId closingProductionId)
	{
		SearchFrame searchFrame = outer.getSession().getSearchFrame();
		if (searchFrame == null) return;

		DebugUtilities.printTrace("Setting focus on Search tab since the last patient record tab was closed (" + closingProductionId + ") and it was launched from there");
		searchFrame.selectTab(PatientSearchFrameExtender.TAB_NAME);
	}

	final PatientSearchFrameExtender outer;
}
