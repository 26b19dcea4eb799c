/*
 * Wraps a protocol step's view panel so that the step's backup views can be paged through in the
 * same cell. createViewPanel asks the step for backup views. With none, it returns the default
 * panel unchanged. Otherwise it places the requested view first and the backups after it in one
 * shared BackupViewContainerModel. BackupViewContainer builds one BackupView card per entry and
 * becomes the model's only listener. Each card's arrow buttons write the neighbouring index into
 * that model, and the model then switches the visible card.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import GuiUtilities.Image.RenderingUtilities;

import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.ui.DefaultViewPanelFactory;
import com.syrobex.viewer.layout.protocol.ui.OverlayRenderer;
import com.syrobex.viewer.layout.protocol.ui.ViewPanelFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;

class BackupViewPanelFactory implements ViewPanelFactory {

	private final BasicProtocolStep mProtocolStep;

	public BackupViewPanelFactory(BasicProtocolStep protocolStep) {
		mProtocolStep = protocolStep;
	}

	@Override
	public JPanel createViewPanel(ViewDescription viewDescription, List<OverlayRenderer> overlayRenderers) {
		JPanel viewPanel = createDefaultViewPanel(viewDescription, overlayRenderers);
		// The step decides which views are backups of this one; an empty list leaves the cell as
		// an ordinary single view.
		List<ViewDescription> backupViews = mProtocolStep.getBackupViews(viewDescription);
		if (backupViews.isEmpty()) {
			return viewPanel;
		}
		List<ViewDescription> allViews = new ArrayList<>(backupViews);
		// The requested view goes to index 0, so it is the card shown first: the model's index
		// starts at 0, and CardLayout first shows the first card added.
		allViews.add(0, viewDescription);
		BackupViewContainerModel model = new BackupViewContainerModel(allViews);
		return new BackupViewContainer(model, overlayRenderers);
	}

	static JPanel createDefaultViewPanel(ViewDescription view, List<OverlayRenderer> overlayRenderers) {
		DefaultViewPanelFactory panelFactory = new DefaultViewPanelFactory();
		return panelFactory.createViewPanel(view, overlayRenderers);
	}

	/**
	 * One card of the container: it paints an offscreen rendering of its own view panel and lays
	 * the arrow buttons along its bottom edge.
	 */
	static class BackupView extends JPanel {

		final BackupViewModel mModel;
		/**
		 * Never added to this component; it is only the source of the image drawn in
		 * paintComponent.
		 */
		private final JPanel mViewPanel;

		public BackupView(
			BackupViewModel model,
			ViewDescription viewDescription,
			List<OverlayRenderer> overlayRenderers,
			BackupViewContainerModel backupViewContainerModel) {
			mModel = model;
			setLayout(new BorderLayout());
			add(createButtonPanel(backupViewContainerModel), BorderLayout.SOUTH);
			mViewPanel = BackupViewPanelFactory.createDefaultViewPanel(viewDescription, overlayRenderers);
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			// Swing paints children after paintComponent, so the non-opaque button panel appears
			// on top of the rendered view.
			drawViewImage(g);
		}

		private void drawViewImage(Graphics g) {
			RenderingUtilities.setDoubleBuffered(mViewPanel, false);

			// Rendering at the card's current width and height on every repaint keeps the image
			// matched to the cell's size.
			Image backImg = RenderingUtilities.renderOffScreen(mViewPanel, getWidth(), getHeight());
			g.drawImage(backImg, 0, 0, null);
		}

		private JPanel createButtonPanel(final BackupViewContainerModel backupViewContainerModel) {

			JPanel panel = new JPanel();
			panel.setOpaque(false);
			panel.setLayout(new FlowLayout(FlowLayout.CENTER, 1, 1));
			final JButton leftButton = createButton(" < ");
			final JButton rightButton = createButton(" > ");
			panel.add(leftButton);
			panel.add(rightButton);

			// Disabling the outer arrows keeps every index sent to the model within 0..size-1;
			// with three views, card 0 has no left arrow and card 2 has no right arrow.
			if (mModel.getIndex() == 0) {
				leftButton.setEnabled(false);
			}
			if (mModel.getIndex() == (mModel.getTotalSize() - 1)) {
				rightButton.setEnabled(false);
			}

			leftButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent event) {
					// Card 2 selects 1 here; the model then tells the container to show that card.
					backupViewContainerModel.setSelectedIndex(mModel.getIndex() - 1);

				}
			});

			rightButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent event) {
					backupViewContainerModel.setSelectedIndex(mModel.getIndex() + 1);

				}
			});
			return panel;
		}

		private static JButton createButton(String label) {
			JButton button = new JButton(label);
			button.setBorder(null);
			// A brighter shade of a default button's background with alpha 200 of 255, so the
			// rollover highlight stays translucent over the image.
			Color nby = new JButton().getBackground().brighter();
			Color backgroundColor = new Color(nby.getRed(), nby.getGreen(), nby.getBlue(), 200);
			button.setOpaque(false);
			button.setBackground(backgroundColor);
			button.addMouseListener(createRollOverListener(button));
			return button;
		}

		private static MouseListener createRollOverListener(final AbstractButton button) {
			MouseAdapter rollOverListener = new MouseAdapter() {

				@Override
				public void mouseEntered(MouseEvent event) {
					if (button.isEnabled()) {
						button.setOpaque(true);
						// The parent is repainted too, because a translucent background needs what
						// lies behind the button redrawn.
						button.getParent().repaint();
					}
				}

				@Override
				public void mouseExited(MouseEvent event) {
					button.setOpaque(false);
					button.getParent().repaint();
				}
			};
			return rollOverListener;
		}
	}

	static class BackupViewContainer extends JPanel {

		final CardLayout mCardLayout;
		private final BackupViewContainerModel mModel;

		public BackupViewContainer(BackupViewContainerModel model, List<OverlayRenderer> overlayRenderers) {
			mModel = model;
			mCardLayout = new CardLayout();
			setLayout(mCardLayout);

			// One card per view, keyed by its index
			for (int index = 0; index < mModel.getAllViews().size(); index++) {
				ViewDescription viewDescription = mModel.getAllViews().get(index);
				BackupViewModel backupViewModel = new BackupViewModel(index, mModel.getAllViews().size());
				BackupView backupView = new BackupView(backupViewModel, viewDescription, overlayRenderers, model);
				// Cards are named by their index as text, the same form the listener below uses to
				// show a card.
				add(backupView, index + "");
			}

			// setListener replaces any earlier listener, so this container is the only one driven
			// by the model.
			mModel.setListener(new BackupViewContainerListener() {

				@Override
				public void indexChanged(int index) {
					mCardLayout.show(BackupViewContainer.this, index + "");
				}
			});
		}
	}

	interface BackupViewContainerListener {

		void indexChanged(int index);
	}

	/**
	 * Selection state shared by all cards of one container: the views, with the original at 0, and
	 * the selected index, which starts at 0.
	 */
	static class BackupViewContainerModel {

		private BackupViewContainerListener mListener;
		private int mSelectedIndex;
		private final List<ViewDescription> mAllViews;

		public BackupViewContainerModel(List<ViewDescription> viewDescriptions) {
			mAllViews = viewDescriptions;
		}

		public int getSelectedIndex() {
			return mSelectedIndex;
		}

		public void setSelectedIndex(int selectedIndex) {
			// Selecting the current index again does nothing, so the listener fires only on a real
			// change.
			if (selectedIndex == this.mSelectedIndex) {
				return;
			}
			this.mSelectedIndex = selectedIndex;
			fireListener(mSelectedIndex);
		}

		private void fireListener(int index) {
			if (mListener != null) {
				mListener.indexChanged(index);
			}
		}

		public void setListener(BackupViewContainerListener listener) {
			mListener = listener;
		}

		public List<ViewDescription> getAllViews() {
			return mAllViews;
		}
	}

	/**
	 * Fixed position of one card and the total card count, used only to decide which arrows are
	 * enabled.
	 */
	static class BackupViewModel {

		private final int mIndex;
		private final int mTotalSize;

		public BackupViewModel(int index, int totalSize) {
			mIndex = index;
			mTotalSize = totalSize;
		}

		public int getIndex() {
			return mIndex;
		}

		public int getTotalSize() {
			return mTotalSize;
		}
	}
}
