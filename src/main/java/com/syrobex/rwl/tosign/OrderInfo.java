package com.syrobex.rwl.tosign;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;

import javax.swing.JComponent;

/**
 * Interface for To Sign tray order info.
 * 
 */
public interface OrderInfo {

	/**
	 * @return the GUI component.
	 */
	JComponent getComponent();

	/**
	 * Reset the panel so that it shows nothing.
	 */
	void reset();

	/**
	 * Method called each time we want to update the information panel.
	 * @param aOrders linked orders to update view with
	 */
	void handleLoadSuccessful(LinkedOrders<WorklistOrder> aOrders);

	/**
	 * Called when loading starts.
	 */
	void handleLoadStarted();

	/**
	 * Called when loading fails.
	 */
	void handleLoadFailed();
}
