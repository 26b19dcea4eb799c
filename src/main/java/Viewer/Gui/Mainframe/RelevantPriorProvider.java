/*
 * Hands out relevant-prior managers built from each order's patient id, and caches nothing, so
 * removal has nothing to release.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;

public class RelevantPriorProvider implements RelevantPriorManagerProvider
{
	@Override
	public RelevantPriorManager getRelevantPriorManager(OrderId orderId)
	{
		// Because nothing is cached, two calls for the same order return distinct managers.
		return new PatientRelevantPriorManager(this, orderId.getPatientId());
	}

	@Override
	public void removeRelevantPriorManager(OrderId orderId)
	{
		// noop
	}
}
