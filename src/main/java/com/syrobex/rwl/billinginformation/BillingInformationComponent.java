/*
 * Combines a billing-information renderer and a billing-note sender view into one preview panel.
 * Both are built once in the constructor. getComponent stacks them vertically in a fresh panel on
 * each call, and destroy releases the note sender view.
 */
package com.syrobex.rwl.billinginformation;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.billinginformation.BillingInformation;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.guiutilities.View.JComponentView;
import com.syrobex.rwl.billinginformation.BillingInformationFeature.BillingNoteSender;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Objects;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.JPanel;

class BillingInformationComponent implements JComponentView {

	private final JComponentView mNoteSenderComponent;
	private final BillingInformationRenderer mBillingInfoRenderer;

	public BillingInformationComponent(
			WorkflowItemId workflowItemId,
			BillingInformation billingInformation,
			Optional<BillingNoteSender> billingNoteSender) {
		// The null check runs here first, so the getInvoiceNumber call below cannot hit a null
		// billingInformation.
		mBillingInfoRenderer = new BillingInformationRenderer.JEditorPaneBillingInformationRenderer(Preconditions.checkNotNull(billingInformation));
		// requireNonNull checks only the Optional itself; an empty Optional is passed through to
		// BillingNoteSenderView.create.
		mNoteSenderComponent = BillingNoteSenderView.create(
				Objects.requireNonNull(workflowItemId),
				billingInformation.getInvoiceNumber(),
				Objects.requireNonNull(billingNoteSender));
	}

	@Override
	public JComponent getComponent() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBackground(SyrobexTheme.getPreviewPaneBackgroundColor());

		GridBagBuilder layoutBuilder = new GridBagBuilder();
		// Row 0 fills both directions with weight 1, so the renderer takes all spare space.
		panel.add(
				mBillingInfoRenderer.getComponent(),
				layoutBuilder.setLocation(0, 0).setFill(GridBagConstraints.BOTH, 1, 1).setAnchor(GridBagConstraints.WEST).getConstraints());
		// The builder keeps its earlier settings, so this row switches to horizontal fill with
		// zero weight and adds a 5-pixel top gap. That keeps the sender view at its natural height
		// under the renderer.
		panel.add(
				mNoteSenderComponent.getComponent(),
				layoutBuilder.setLocation(0, 1).setInsets(5, 0, 0, 0).setFill(GridBagConstraints.HORIZONTAL, 0, 0).setAnchor(GridBagConstraints.WEST).getConstraints());

		return panel;
	}

	@Override
	public void destroy() {
		// Only the note sender view is destroyed; nothing here destroys the renderer.
		mNoteSenderComponent.destroy();
	}
}
