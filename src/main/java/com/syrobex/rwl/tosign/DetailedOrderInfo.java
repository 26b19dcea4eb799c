package com.syrobex.rwl.tosign;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.lib.desktoputilities.util.ColorSchemeUtils;
import com.syrobex.lib.guiutilities.BoxContainer;
import com.syrobex.rwl.feature.InteleWorklistFeatureExtenderFactory;
import com.syrobex.rwl.feature.OrderDisplayContainer;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Detailed order view for the To Sign tray.
 * 
 */
public class DetailedOrderInfo implements OrderInfo {
	public static final int BOX_INSET = 5;

	private final BoxContainer mOrderDisplayPanel;
	private final OrderDisplayContainer mOrderDisplayContainer;
	private final JScrollPane mRootComponent;
	private final InteleWorklistFeatureExtenderFactory mFeatureExtenderFactory;

	/**
	 * Constructor
	 * @param aFeatureExtenderFactory dynamic components creator
	 */
	public DetailedOrderInfo(final InteleWorklistFeatureExtenderFactory aFeatureExtenderFactory) {
		mFeatureExtenderFactory = aFeatureExtenderFactory;
		mOrderDisplayPanel = new BoxContainer(ColorSchemeUtils.DEFAULT_BOX_SCHEME, BOX_INSET);
		// The container adds into the same box panel that the scroll pane wraps, so extender
		// output appears inside the scrolled view.
		mOrderDisplayContainer = createOrderDisplayContainer(mOrderDisplayPanel);
		mRootComponent = new JScrollPane(mOrderDisplayPanel);
	}

	@Override
	public JComponent getComponent() {
		return mRootComponent;
	}

	@Override
	public void reset() {
		mOrderDisplayPanel.removeAll();
		mOrderDisplayPanel.revalidate();
	}

	@Override
	public void handleLoadStarted() {
		// Nothing to do
	}

	@Override
	public void handleLoadFailed() {
		// Nothing to do
	}

	@Override
	public void handleLoadSuccessful(final LinkedOrders<WorklistOrder> aLinkedOrders) {
		updatePanel(aLinkedOrders);
	}

	private void updatePanel(final LinkedOrders<WorklistOrder> aLinkedOrders) {
		// A null argument throws before anything is cleared, so the previous orders stay
		// displayed.
		Preconditions.checkNotNull(aLinkedOrders);

		mOrderDisplayPanel.removeAll();
		// Scrolls back to the top so new orders are not shown at the previous order's scroll
		// offset.
		mRootComponent.getVerticalScrollBar().setValue(0);
		mFeatureExtenderFactory.createPreviewPanelExtender().extendPatientOrderDisplayForToSign(aLinkedOrders, mOrderDisplayContainer);
		// Needed after removeAll and the extender's adds so the layout picks up the new children.
		mOrderDisplayPanel.revalidate();
	}

	/**
	 * Creates the order display container which adds the order displays into the given panel.
	 * @param aOrderDisplayPanel order display panel component
	 * @return order display container for use with the feature extender
	 */
	private static OrderDisplayContainer createOrderDisplayContainer(final BoxContainer aOrderDisplayPanel) {
		return new OrderDisplayContainer() {

			@Override
			public void addComponent(final JComponent aComponent) {
				aOrderDisplayPanel.add(aComponent);
			}
		};
	}
}
