package com.syrobex.worklist.integration;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.worklist.workflow.WorkflowViewer;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Interface for App Integration to implement. Allows us to communicate back to the viewer system.
 */
public interface ViewerSystem extends WorkflowViewer
{
	/**
	 * Will pre-fetch the given list of images in the appropriate order to ensure that they are all accessible locally.
	 *
	 * @param itemId
	 *            the id of the work
	 * @param imageKeys
	 *            the list of the image keys.
	 * @param listener
	 *            the listener that will be notified when the order has been pre-fetched.
	 */
	void prefetchOrder(WorkflowItemId itemId, List<String> imageKeys, OrderPrefetchListener listener);

	/**
	 * Retrieves the number of images for each key that are available locally.
	 *
	 * @param keySet
	 *            The set of keys for which to get a count
	 * @return A map consisting of Key -> #imagesLocalyAvailable, or null if a count could not be retrieved.
	 */
	Map<String, Integer> getLocalImageCount(Set<String> keySet) throws IOException, IllegalArgumentException;

	/**
	 * <code>notifyOfNewPriorOrders</code> is used to notify the viewer of the prior orders associated with a
	 * particular work id.
	 *
	 * @param itemId
	 *            the <code>UniversalWorkflowItemId</code> associated with the last opened order.
	 * @param priorOrders
	 *            the Set of <code>OrderId</code>s related to the last opened order.
	 */
	void notifyOfNewPriorOrders(UniversalWorkflowItemId itemId, Set<OrderId> priorOrders);

	/**
	 * <code>patientPriorOrderSelected</code> is used to notify the viewer of the selected prior associated with a
	 * particular order.
	 *
	 * @param itemId
	 *            the <code>UniversalWorkflowItemId</code> associated with the selected prior.
	 * @param order
	 *            the <code>OrderId</code> associated the selected prior order.
	 */
	void patientPriorOrderSelected(UniversalWorkflowItemId itemId, OrderId order);

	/**
	 * Show a chat status message in the user interface.
	 *
	 * @param chatMessage
	 *            - A string that contains the message that should be shown to the user.
	 */
	void setChatStatusMessage(String chatMessage);

	void logout();
}
