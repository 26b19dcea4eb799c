/*
 * Tab listener that selects the "Dicom Dir" tab again in the session's search frame when a record
 * tab opened from that search closes.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.SearchFrame;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.worklist.workflow.OrderClosingTabListener;

class DicomDirTabListener implements OrderClosingTabListener
{
	final DicomDirExtender owner;
	
	DicomDirTabListener(final DicomDirExtender extender)
	{
		this.owner	= extender;
	}
	
	@Override
	public void returnToOriginatingTab(final UniversalWorkflowItemId id)
	{
		SearchFrame h	= owner.getSession().getSearchFrame();
		// A session without a search frame has no tab to return to, so nothing happens.
		if (h == null)
		{
			return;
		}
		DebugUtilities.printTrace(
			"Setting focus on Dicom Dir tab since the last patient " +
					"record tab was closed (" + id + ") and it was launched " +
					"from there");			
		h.selectTab("Dicom Dir");
	}
}
