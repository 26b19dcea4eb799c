/*
 * Collapsible panel that shows billing information for one worklist order. Expanding starts an
 * asynchronous fetch keyed by the order's accession number and shows a retrieving status. The
 * result then replaces that status with a message, a single invoice component, or one tab per
 * invoice number. Collapsing shows a click-to-expand label. mPanel is the single container whose
 * content is swapped each time. mTaskController holds the latest fetch so that a new expand or
 * destroy can cancel it. mBillingInfoComponents owns the invoice components, which are destroyed
 * on every rebuild and on destroy.
 */
package com.syrobex.rwl.billinginformation;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.billinginformation.BillingInformation;
import com.syrobex.datamodels.commonidentifiers.AccessionNumber;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.desktoputilities.util.DialogUtils;
import com.syrobex.lib.guiutilities.View;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.feature.CollapsiblePanel;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.functional.CollectorsUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Objects;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class BillingInformationPanel extends CollapsiblePanel implements BillingInformationFeature.BillingInformationClientWithUi {
	private static final String RETRIEVE_ERROR_LABEL = BillingInformationLocalization.getString("BillingInformationPanel.RetriveError.Label");
	private static final String COLLAPSED_CLICK_TO_EXPAND_TEXT = BillingInformationLocalization.getString("BillingInformationPanel.ExpandButton.Label");
	private static final String RETRIEVING_INFO_STRING = BillingInformationLocalization.getString("BillingInformationPanel.Retrieving.Label");
	private static final String NO_BILLING_INFORMATION = BillingInformationLocalization.getString("BillingInformationPanel.NoBillingInfo.Label");
	private static final String EXPAND_BUTTON = BillingInformationLocalization.getString("BillingInformationPanel.Expand.Button");

	private final WorklistOrder mWorklistOrder;
	private final BillingInformationFeature.BillingInformationProvider mBillingInformationProvider;
	private final Optional<BillingInformationFeature.BillingNoteSender> mNoteSender;
	private final JPanel mPanel;
	/**
	 * Null until the panel is first expanded, which is why cancelRunningTask checks it.
	 */
	private TaskController<ImmutableList<BillingInformation>> mTaskController;
	/**
	 * Keyed by invoice number; the keys become the tab titles when there is more than one invoice.
	 */
	private ImmutableMap<String, View.JComponentView> mBillingInfoComponents = ImmutableMap.of();

	public BillingInformationPanel(WorklistOrder worklistOrder, BillingInformationFeature.BillingInformationProvider billingInformationProvider,
			Optional<BillingInformationFeature.BillingNoteSender> noteSender, boolean collapsed) {
		mWorklistOrder = Objects.requireNonNull(worklistOrder);
		mBillingInformationProvider = Objects.requireNonNull(billingInformationProvider);
		mNoteSender = Objects.requireNonNull(noteSender);

		mPanel = new JPanel(new GridBagLayout());
		guiInit(collapsed);
	}

	/**
	 * Only the collapsed start lets the user toggle; otherwise the panel is fixed in the expanded
	 * state.
	 */
	private void guiInit(boolean collapsed) {
		if (collapsed) {
			allowUserToCollapseExpand(true);
			collapse();
		} else {
			allowUserToCollapseExpand(false);
			expand();
		}
	}

	@Override
	protected JComponent getExpandedComponent() {
		String accessionNumber = mWorklistOrder.getAccessionNumber();
		mTaskController = startTask(accessionNumber);
		return mPanel;
	}

	@Override
	protected JComponent getCollapsedComponent() {
		setBillingInfoPanelContent(new JLabel(COLLAPSED_CLICK_TO_EXPAND_TEXT));
		return mPanel;
	}

	@Override
	protected String getExpandButtonString() {
		return EXPAND_BUTTON;
	}

	@Override
	public JComponent getComponent() {
		return this;
	}

	@Override
	public void destroy() {
		cancelRunningTask();
		clear();
	}

	private void cancelRunningTask() {
		if (mTaskController != null) {
			mTaskController.cancel();
		}
	}

	private TaskController<ImmutableList<BillingInformation>> startTask(String accessionNumber) {
		cancelRunningTask();
		setBillingInfoStatus(RETRIEVING_INFO_STRING);

		// Both handlers replace mPanel's content. The invoker set here chooses the thread on which
		// they touch Swing components.
		return CallableUtilities.executeAsync(() -> mBillingInformationProvider.getBillingInformation(AccessionNumber.transform(accessionNumber)))
				.onSuccess(billingInformation -> handleBillingInfo(billingInformation))
				.onException(exception -> handleException(exception, accessionNumber))
				.setInvoker(Invoker.EVENT_THREAD_INVOKER);
	}

	private void handleBillingInfo(ImmutableList<BillingInformation> billingInformation) {
		if (billingInformation.isEmpty()) {
			setBillingInfoStatus(NO_BILLING_INFORMATION);
		} else {
			setBillingInfos(billingInformation);
		}
	}

	private void handleException(Throwable exception, String accessionNumber) {
		// The status text is shown through an HTML-rendering editor pane, so <br> splits the
		// message over two lines.
		String errorMessage = RETRIEVE_ERROR_LABEL + "<br>" + DialogUtils.CONTACT_PACS_ADMIN;
		DebugUtilities.printException(
				"Failed to retrieve the billing information for accession number: [" + accessionNumber + "].", exception);
		setBillingInfoStatus(errorMessage);
	}

	private void setBillingInfoStatus(String status) {
		setBillingInfoPanelContent(renderToComponent(status));
	}

	/**
	 * A single invoice is placed directly in the panel; two or more are shown as tabs, one per
	 * invoice number.
	 */
	private void setBillingInfos(ImmutableList<BillingInformation> billingInformation) {
		rebuildUi(billingInformation);

		if (mBillingInfoComponents.size() == 1) {
			setBillingInfoPanelContent(mBillingInfoComponents.values().iterator().next().getComponent());
		} else {
			setBillingInfoPanelContent(buildMultiInvoiceTabbedPane());
		}
	}

	/**
	 * Destroys the old components before dropping the references, so each rebuild releases what
	 * the previous one created.
	 */
	private void clear() {
		mBillingInfoComponents.values().forEach(v -> v.destroy());
		mBillingInfoComponents = ImmutableMap.of();
	}

	private JTabbedPane buildMultiInvoiceTabbedPane() {
		JTabbedPane tabbedPane = new JTabbedPane();
		mBillingInfoComponents.entrySet().stream()
				.forEach(nameToComp -> tabbedPane.add(nameToComp.getKey(), nameToComp.getValue().getComponent()));
		return tabbedPane;
	}

	/**
	 * Replaces whatever was shown with one component that fills the whole grid cell, then
	 * revalidates so the layout picks up the change.
	 */
	private void setBillingInfoPanelContent(JComponent component) {
		mPanel.removeAll();
		mPanel.setBackground(SyrobexTheme.getPreviewPaneBackgroundColor());
		GridBagBuilder builder = new GridBagBuilder();
		mPanel.add(component, builder.setLocation(0, 0).setFill(GridBagConstraints.BOTH, 1.0, 1.0).setAnchor(GridBagConstraints.WEST).getConstraints());
		revalidate();
	}

	private void rebuildUi(ImmutableList<BillingInformation> billingInformation) {
		clear();
		// Every invoice component receives the order's workflow item id, its own billing record
		// and the optional note sender.
		mBillingInfoComponents = billingInformation.stream().collect(CollectorsUtils.toImmutableMap(b -> b.getInvoiceNumber(),
						b -> new BillingInformationComponent(WorklistOrderUtils.extractWorfklowItemId(mWorklistOrder), b, mNoteSender)));
	}

	/**
	 * Status strings may contain HTML markup, such as the error's <br>, because they are displayed
	 * through the HTML editor-pane renderer.
	 */
	private static JComponent renderToComponent(String status) {
		return new BillingInformationRenderer.JEditorPaneBillingInformationRenderer(status).getComponent();
	}

}
