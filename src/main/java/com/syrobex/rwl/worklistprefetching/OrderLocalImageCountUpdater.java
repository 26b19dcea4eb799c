/*
 * Asks for a local image count refresh of an order, tagged by requestId.
 */
package com.syrobex.rwl.worklistprefetching;

import com.syrobex.datamodels.worklist.WorklistOrder;

interface OrderLocalImageCountUpdater {

	void requestImageCountUpdate(String requestId, WorklistOrder order);

}
