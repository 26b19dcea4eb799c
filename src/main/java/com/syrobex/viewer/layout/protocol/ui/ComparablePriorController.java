/*
 * Builds and keeps a row of combo-box controls, one per modality/chronology tag of the current
 * layout except the current study's own tag, each offering the relevant prior studies that can
 * fill that slot. update() is the entry point: the first call creates the controls, later calls
 * refill the models only when the prior list changed, and every call then selects the items that
 * match the current layout. A shared AtomicBoolean is cleared while update() or reset() runs, so
 * model and selection changes made by the controller itself are not passed to the selection
 * listener. A viewport affinity listener records the last update arguments and replays them when
 * affinity state changes, and a resolution updater rescales the reset button and every control.
 */
package com.syrobex.viewer.layout.protocol.ui;

import DataStructures.CollectionUtilities;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ChronologyTags;
import MelvaVo.ModalityChronologyTag;

import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.OrderStyler;
import Viewer.Layout.StudyOrderId;
import Viewer.StudyInfo.ImageSeriesMap;
import Viewer.StudyInfo.ModalityLayout;
import Viewer.StudyInfo.ModalitySeriesMap;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManagerComponentUpdater;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.layout.protocol.ui.protocolselection.DynamicComboBoxContentUpdater;
import com.syrobex.viewer.layout.protocol.ui.protocolselection.DynamicJComboBox;
import com.syrobex.viewer.layout.protocol.ui.protocolselection.ProtocolSelectionComboBoxRenderer;
import com.syrobex.viewer.layout.protocol.ui.protocolselection.SelectionModelItem;
import com.syrobex.viewer.viewportaffinity.ViewportAffinityFeature;
import com.syrobex.viewer.viewportaffinity.ViewportAffinityListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class ComparablePriorController {

	/**
	 * Priors the existing controls were built from, compared with each incoming list to decide
	 * whether the models must be refilled; empty whenever no controls exist.
	 */
	private List<Study> mRelevantPriors = Collections.emptyList();

	/**
	 * One flag shared by the reset button and every per-control selection listener; while it is
	 * false their events are ignored.
	 */
	private final AtomicBoolean mShouldFireToListener;
	private final JComponent mRootContainer;
	private final RealizedProtocolPreviewSelectionListener mSelectionListener;
	/**
	 * An empty map tells update() to take the first-build path, so clearing it forces a full
	 * rebuild on the next update.
	 */
	private final Map<ModalityChronologyTag, ComparablePriorControl> mPriorControlMap;
	private final OrderStyler mPriorColourCodingProvider;

	private final JComponent mResetButton;
	private final ViewportAffinityBypassListener mViewportAffinityListener;
	private final Function<Collection<Study>, Function<Study, LogicalModality>> mStudyModalityProvider;
	private ScaleFactor mScaleFactor;
	private static int mCreatePriorControls;

	public ComparablePriorController(final RealizedProtocolPreviewSelectionListener selectionListener, final OrderStyler priorColourCodingProvider,
			final Function<Collection<Study>, Function<Study, LogicalModality>> studyModalityProvider,
			final ScaleFactor scaleFactor) {
		mSelectionListener = selectionListener;
		mPriorColourCodingProvider = priorColourCodingProvider;
		mStudyModalityProvider = studyModalityProvider;
		mScaleFactor = scaleFactor;
		// Starts false, so reset clicks and selection events do nothing until the first update()
		// or reset() finishes and sets it true.
		mShouldFireToListener = new AtomicBoolean(false);
		mPriorControlMap = new HashMap<ModalityChronologyTag, ComparablePriorController.ComparablePriorControl>();
		mRootContainer = new JPanel(new BorderLayout());
		// Must come after mRootContainer is created, because createResetPriorButton finds the main
		// frame through the root container.
		mResetButton = createResetPriorButton();
		mViewportAffinityListener = new ViewportAffinityBypassListener();
		// Registered last, since the updater uses the reset button and the control map.
		watchResolutionChanges();
	}

	private void watchResolutionChanges() {
		ResolutionManager.manage(mRootContainer, new ResolutionManagerComponentUpdater() {

			// When the scale factor really changes, it is stored, the reset button is rescaled,
			// and each prior control rebuilds its combo box at the new scale. Repeat notifications
			// with an equal factor return early.
			@Override
			public void updateComponent(JComponent component, ScaleFactor newScaleFactor) {
				if (mScaleFactor.equals(newScaleFactor)) {
					return;
				}
				mScaleFactor = newScaleFactor;
				ResolutionManager.setFontAndIconSize(mResetButton, newScaleFactor);
				for (ComparablePriorControl priorControl : mPriorControlMap.values()) {
					priorControl.refresh(newScaleFactor);
				}
			}

			// The controller class serves as the updater id.
			@Override
			public Object getUpdaterId() {
				return ComparablePriorController.class;
			}
		});
	}

	public JComponent getControl() {
		return mRootContainer;
	}

	public void update(boolean isComparing, ModalityLayout currentLayout, ModalityLayout originalLayout,
			final List<Study> relevantPriors) {
		// Cleared first so that clearing, refilling and selecting in the models below reaches no
		// listener; the finally block sets it true again on every exit, including the early
		// returns and the exception.
		mShouldFireToListener.set(false);

		AbstractMainFrame mainFrame = GuiUtilities.getAncestorOfClass(mRootContainer, AbstractMainFrame.class);
		if (mainFrame != null) {
			ViewportAffinityFeature.getViewportAffinityController(mainFrame).addViewportAffinityListener(mViewportAffinityListener);
		}

		// Recorded before any branching, so a later affinity change replays exactly this call,
		// including a call with isComparing false.
		mViewportAffinityListener.recordUpdate(isComparing, currentLayout, originalLayout);
		try {
			if (!isComparing) {
				removeAllControls();
				return;
			}

			// The current study's own tag gets no prior control
			List<ModalityChronologyTag> applicableModalityTags = currentLayout.getSopClasses();
			// The entry removed is matched by equals against a tag built from the layout's own
			// modality and the CURRENT tag.
			applicableModalityTags.remove(new ModalityChronologyTag(currentLayout.getModality(), ChronologyTags.CURRENT));

			// First build: store the priors, create one control per tag, then apply the current
			// selections.
			if (mPriorControlMap.isEmpty()) {
				mRelevantPriors = CollectionUtilities.finalList(relevantPriors);
				createPriorControls(originalLayout, relevantPriors, applicableModalityTags);
				applySelections(currentLayout, applicableModalityTags, originalLayout);
				return;
			}

			// Order does not matter; for example [A, B] stored and [B, A] incoming counts as the
			// same priors, so only the selections are reapplied.
			boolean samePriors = mRelevantPriors.containsAll(relevantPriors) && mRelevantPriors.size() == relevantPriors.size();

			// The tag set is compared the same way, by containment plus equal size.
			boolean sameModalityTagSet = mPriorControlMap.keySet().containsAll(applicableModalityTags)
					&& mPriorControlMap.keySet().size() == applicableModalityTags.size();

			if (samePriors && sameModalityTagSet) {
				applySelections(currentLayout, applicableModalityTags, originalLayout);
			} else if (!samePriors && sameModalityTagSet) {
				mRelevantPriors = CollectionUtilities.finalList(relevantPriors);
				// Same tags but different priors: the existing controls are kept and only their
				// models are refilled.
				updateControlModels(relevantPriors, originalLayout);
				applySelections(currentLayout, applicableModalityTags, originalLayout);
			} else {
				// A changed tag set is not supported once controls exist; the finally block still
				// sets the firing flag back to true.
				throw new IllegalStateException("Protocol prior chronology tags should"
						+ "remain the same!");
			}
		} finally {
			mShouldFireToListener.set(true);
		}
	}

	private void updateControlModels(final List<Study> relevantPriors, ModalityLayout originalLayout) {
		// For each existing control, the secondary series comes from the original layout's
		// assignment for that modality, or from the empty map when nothing is assigned.
		for (ModalityChronologyTag modalityChronologyTag : mPriorControlMap.keySet()) {
			List<Study> secondarySeries = originalLayout.findAssignment(modalityChronologyTag.getModality()).orElse(ImageSeriesMap.EMPTY)
					.getSecondarySeries();
			createSelectionModels(modalityChronologyTag, mPriorControlMap.get(modalityChronologyTag),
					relevantPriors, secondarySeries);
		}
	}

	private void createSelectionModels(ModalityChronologyTag modalityChronologyTag, ComparablePriorControl control,
			List<Study> relevantPriors, List<Study> secondarySeries) {
		// The provider is given the whole prior list and returns a classifier, which keeps only
		// the priors whose logical modality equals the tag's.
		Function<Study, LogicalModality> modalityProvider = mStudyModalityProvider.apply(relevantPriors);
		LogicalModality modality = modalityChronologyTag.getModality();
		List<Study> matchingModalityRelevantPriors = relevantPriors.stream()
				.filter(priorStudy -> modality.equals(modalityProvider.apply(priorStudy)))
				.collect(Collectors.toList());
		// The model is emptied and refilled in prior-list order; the events this fires are ignored
		// because the firing flag is false during update().
		control.getModel().removeAllElements();
		// Disabled while viewport affinity applies or when no prior matches this modality.
		boolean enabled = !shouldApplyViewportAffinity() && !matchingModalityRelevantPriors.isEmpty();
		control.setEnabled(enabled);
		for (Study relevantStudy : matchingModalityRelevantPriors) {
			PriorSelectionModelItem selectionModelItem = createPriorSelectionModelItem(modalityChronologyTag, relevantStudy,
					secondarySeries);
			control.getModel().addElement(selectionModelItem);
		}
	}

	private void createPriorControls(final ModalityLayout originalLayout, final List<Study> relevantPriors,
			List<ModalityChronologyTag> applicableModalityTags) {
		// With no tags nothing is added and the map stays empty, so the next update() takes the
		// first-build path again.
		if (applicableModalityTags.isEmpty()) {
			return;
		}
		JPanel priorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		for (ModalityChronologyTag modalityChronologyTag : applicableModalityTags) {
			// Each control gets its own listener objects, but all of them share the firing flag
			// and the selection listener.
			ComparablePriorControl priorControl = new ComparablePriorControl(
					createPriorSelectionListener(mShouldFireToListener, mSelectionListener),
					createPriorComboBoxContentUpdater(mSelectionListener), mPriorColourCodingProvider, mScaleFactor);
			List<Study> secondaryInSeries =
					originalLayout.findAssignment(modalityChronologyTag.getModality()).orElse(ImageSeriesMap.EMPTY).getSecondarySeries();
			createSelectionModels(modalityChronologyTag, priorControl, relevantPriors, secondaryInSeries);
			mPriorControlMap.put(modalityChronologyTag, priorControl);
			priorPanel.add(priorControl.getControl());
			// Controls are laid out left to right with no gaps, separated by a 5-pixel strut; the
			// reset button sits to the east.
			priorPanel.add(Box.createHorizontalStrut(5));
		}
		mRootContainer.add(priorPanel, BorderLayout.CENTER);
		mRootContainer.add(mResetButton, BorderLayout.EAST);
	}

	private void applySelections(ModalityLayout currentLayout, List<ModalityChronologyTag> applicableModalityTags,
			ModalityLayout originalTimeline) {
		for (ModalityChronologyTag modalityTag : applicableModalityTags) {
			LogicalModality modality = modalityTag.getModality();
			List<Study> secondaryInSeries = originalTimeline.findAssignment(modality).orElse(ImageSeriesMap.EMPTY).getSecondarySeries();
			// A null study (no series of this tag in the current layout) yields an item that
			// renders as the no-matching-prior text.
			Study currentPriorStudy = currentLayout.findSeriesByClass(modalityTag).orElse(null);
			ComparablePriorControl priorControl = mPriorControlMap.get(modalityTag);
			// Item equality uses only the study instance UID, so this new item selects the model
			// entry for the same study.
			priorControl.getModel().setSelectedItem(createPriorSelectionModelItem(modalityTag, currentPriorStudy,
					secondaryInSeries));
			String shortName = ChronologyTags.getShortName(modalityTag.getTag());
			// A tag of the layout's own modality is labelled with the short tag name only; a tag
			// of another modality gets that modality's display name, a space, then the short name.
			if (currentLayout.getModality().equals(modality)) {
				priorControl.setLabel(shortName);
			} else {
				priorControl.setLabel(modality.getDisplayName() + " " + shortName);
			}
		}
	}

	/**
	 * Marked comparable when the study is non-null and is either a mammography study or one of the
	 * original layout's secondary series for that modality; the renderer brightens comparable
	 * items and darkens the others.
	 */
	private static PriorSelectionModelItem createPriorSelectionModelItem(ModalityChronologyTag applicationKey,
			Study secondaryStudy, List<Study> secondarySeries) {
		return new PriorSelectionModelItem(applicationKey, secondaryStudy,
				secondaryStudy != null && (secondaryStudy.getModality() == LogicalModality.MAMMOGRAPHY
						|| secondarySeries.contains(secondaryStudy)));
	}

	/**
	 * The recorded affinity arguments are kept, so an affinity change can still rebuild the
	 * controls.
	 */
	private void removeAllControls() {
		mPriorControlMap.clear();
		mRelevantPriors = Collections.emptyList();
		mRootContainer.removeAll();
	}

	/**
	 * Sets the state directly, without the affinity and empty-priors checks that
	 * createSelectionModels applies.
	 */
	void setEnabled(boolean enabled) {
		mResetButton.setEnabled(enabled);
		for (ComparablePriorControl control : mPriorControlMap.values()) {
			control.setEnabled(enabled);
		}
	}

	public void reset() {
		// The firing flag is cleared during teardown and set again afterwards, as in update().
		mShouldFireToListener.set(false);
		try {
			// The recorded layouts are reset to empty maps, while the recorded comparison flag
			// keeps its last value.
			mViewportAffinityListener.clear();
			removeAllControls();
		} finally {
			mShouldFireToListener.set(true);
		}
	}

	private JComponent createResetPriorButton() {
		String resetLabel = LayoutProtocolLocalization.getString("ComparablePriorController.Reset.Button");
		JButton resetPriorButton = new JButton(resetLabel);
		resetPriorButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Clicks are ignored while the controller is updating or before its first update.
				if (!mShouldFireToListener.get()) {
					return;
				}

				mSelectionListener.resetAppliedTimeline();
			}
		});
		// Checked only once, when the button is created.
		if (shouldApplyViewportAffinity()) {
			resetPriorButton.setEnabled(false);
		}
		ResolutionManager.setFontAndIconSize(resetPriorButton, mScaleFactor);
		return resetPriorButton;
	}

	/**
	 * True only when the root container has a main-frame ancestor whose affinity controller is
	 * enabled and not bypassed; outside a frame it is false.
	 */
	private boolean shouldApplyViewportAffinity() {
		AbstractMainFrame mainFrame = GuiUtilities.getAncestorOfClass(mRootContainer, AbstractMainFrame.class);
		if (mainFrame == null) {
			return false;
		}
		return ViewportAffinityFeature.getViewportAffinityController(mainFrame).isViewportAffinityEnabled()
				&& !ViewportAffinityFeature.getViewportAffinityController(mainFrame).isViewportAffinityBypassed();
	}

	/**
	 * Static, so it captures only the shared flag and the listener. Casting the source and item
	 * assumes every model holds only PriorSelectionModelItem entries.
	 */
	private static ActionListener createPriorSelectionListener(final AtomicBoolean shouldFireToListener,
			final RealizedProtocolPreviewSelectionListener selectionListener) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				if (!shouldFireToListener.get()) {
					return;
				}

				PriorSelectionModelItem selectedItem = (PriorSelectionModelItem) ((JComboBox) event.getSource())
						.getSelectedItem();
				// A null selection, for example while a model is being emptied, is ignored.
				if (selectedItem == null) {
					return;
				}
				DebugManager.getDefault().printTrace(
						MessageFormat.format("Study {0} is selected to be applied as {1} {2}",
								Study.toDebugString(selectedItem.getStudy()),
								selectedItem.getModalityChronologyTag().getModality(),
								selectedItem.getModalityChronologyTag().getTag()));
				selectionListener.priorSelectionChanged(selectedItem.getModalityChronologyTag(), selectedItem.getStudy());
			}
		};
	}

	private static DynamicComboBoxContentUpdater createPriorComboBoxContentUpdater(
			final RealizedProtocolPreviewSelectionListener listener) {
		return new DynamicComboBoxContentUpdater() {

			// Runs without checking the firing flag: it logs the selected tag, if any, and then
			// tells the listener the prior list is about to be shown.
			@Override
			public void updateComboBoxContent(JComboBox comboBox) {
				Object selectedItem = comboBox.getModel().getSelectedItem();
				if (selectedItem != null) {
					PriorSelectionModelItem selected = (PriorSelectionModelItem) selectedItem;
					DebugManager.getDefault().printDebug(
							"Update relevant priors of comparison control "
									+ selected.getModalityChronologyTag().getModality() + " "
									+ selected.getModalityChronologyTag().getTag());
				}
				listener.priorListWillBeVisible();
			}
		};
	}

	/**
	 * An inner class so it can reach the outer map, the root container and update().
	 */
	private class ViewportAffinityBypassListener implements ViewportAffinityListener {

		private boolean mLastUseComparison;
		private ModalityLayout mLastAppliedTimelines;
		private ModalityLayout mLastOriginalTimelines;

		final void recordUpdate(boolean isComparing, ModalityLayout currentLayout, ModalityLayout originalTimeline) {
			mLastUseComparison = isComparing;
			mLastAppliedTimelines = currentLayout;
			mLastOriginalTimelines = originalTimeline;
		}

		/**
		 * Both bypass and enable/disable changes lead to the same full rebuild.
		 */
		@Override
		public void affinityBypassedChanged(boolean newValue) {
			resetAndUpdate();
		}

		@Override
		public void affinityStateChanged(boolean newState) {
			resetAndUpdate();
		}

		// Rebuilds the controls from the last recorded update
		private void resetAndUpdate() {
			// Clearing the map and container makes update() take the first-build path, which
			// re-evaluates the affinity state when enabling each control. The stored prior list is
			// passed back, so the same priors are used again.
			mPriorControlMap.clear();
			mRootContainer.removeAll();
			update(mLastUseComparison, mLastAppliedTimelines, mLastOriginalTimelines, mRelevantPriors);
		}

		final void clear() {
			mLastAppliedTimelines = ModalitySeriesMap.EMPTY;
			mLastOriginalTimelines = ModalitySeriesMap.EMPTY;
		}

	}

	/**
	 * Identity rests on the study instance UID alone; the tag and the comparable flag are ignored,
	 * so all items with a null study are equal to one another.
	 */
	private static class PriorSelectionModelItem implements SelectionModelItem {
		private final Study mStudy;
		private final ModalityChronologyTag mModalityChronologyTag;
		private final String mStudyId;
		private boolean mComparableStudy;

		public PriorSelectionModelItem(ModalityChronologyTag modalityChronologyTag, Study study,
				boolean comparableStudy) {
			mStudy = study;
			mModalityChronologyTag = modalityChronologyTag;
			mComparableStudy = comparableStudy;
			if (study != null) {
				mStudyId = mStudy.getStudyInstanceUid();
			} else {
				mStudyId = null;
			}
		}

		public boolean isStudyComparable() {
			return mComparableStudy;
		}

		public Study getStudy() {
			return mStudy;
		}

		public ModalityChronologyTag getModalityChronologyTag() {
			return mModalityChronologyTag;
		}

		/**
		 * Non-null studies appear as date, " | ", and description; the date uses a four-digit
		 * year, an abbreviated month name and a two-digit day in the default locale, with a
		 * localized text in place of a missing date.
		 */
		@Override
		public String formatItemToString() {
			Study study = getStudy();
			if (study == null) {
				return LayoutProtocolLocalization.getString("ComparablePriorController.NoMatchingPrior.MenuItem");
			} else {
				Date studyDate = study.getStudyDate();
				String formattedStudyDate;
				if (studyDate == null) {
					formattedStudyDate = LayoutProtocolLocalization.getString("ComparablePriorController.UnknownDate.Message");
				} else {
					formattedStudyDate = new SimpleDateFormat("yyyy MMM dd").format(studyDate);
				}
				return formattedStudyDate + " | " + study.getStudyDescription();
			}
		}

		/**
		 * 31 * 1 plus the UID hash, or 31 when there is no UID, which stays consistent with
		 * equals.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (mStudyId == null ? 0 : mStudyId.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			PriorSelectionModelItem other = (PriorSelectionModelItem) obj;
			if (mStudyId == null) {
				if (other.mStudyId != null) {
					return false;
				}
			} else if (!mStudyId.equals(other.mStudyId)) {
				return false;
			}
			return true;
		}

	}

	private static class PriorSelectionComboBoxRenderer extends ProtocolSelectionComboBoxRenderer {

		private final OrderStyler mPriorColourCodingProvider;
		private final ScaleFactor mScaleFactor;

		public PriorSelectionComboBoxRenderer(OrderStyler priorColorProvider,
				ScaleFactor scaleFactor) {
			mPriorColourCodingProvider = priorColorProvider;
			mScaleFactor = scaleFactor;
		}

		/**
		 * A null value gets the error label. Brightening or darkening comes after the selection
		 * colors, so it shifts whatever foreground those set.
		 */
		@Override
		public Component getListCellRendererComponent(JList<? extends SelectionModelItem> list,
				SelectionModelItem value, int index, boolean isSelected, boolean cellHasFocus) {
			if (value == null) {
				return createErrorLabel(mScaleFactor, list, isSelected);
			}

			PriorSelectionModelItem priorModel = (PriorSelectionModelItem) value;
			JLabel priorLabel = createItemLabel(priorModel);
			updateLabelColors(priorLabel, list, isSelected);
			if (priorModel.isStudyComparable()) {
				priorLabel.setForeground(priorLabel.getForeground().brighter());
			} else {
				priorLabel.setForeground(priorLabel.getForeground().darker());
			}
			return priorLabel;
		}

		/**
		 * The swatch color comes from the order styler for the study; a null study keeps the
		 * label's default background. The height is the scaled font height and the width two
		 * thirds of it, for example 15 gives 10.
		 */
		@Override
		protected JLabel createItemLabel(SelectionModelItem value) {
			JLabel priorLabel = new JLabel();
			priorLabel.setOpaque(true);
			priorLabel.setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
			priorLabel.setText(value.formatItemToString());

			Color color = priorLabel.getBackground();
			Study study = ((PriorSelectionModelItem) value).getStudy();
			if (study != null) {
				color = mPriorColourCodingProvider.getHighlightColor(new StudyOrderId(study));
			}
			int height = mScaleFactor.scale(
					priorLabel.getFontMetrics(priorLabel.getFont()).getHeight());
			priorLabel.setIcon(getIcon((2 * height) / 3, height, color));
			ResolutionManager.setFontAndIconSize(priorLabel, mScaleFactor);
			return priorLabel;
		}

		private static Icon getIcon(final int width, final int height, final Color color) {
			return new Icon() {

				// Paints on a copy of the graphics context, which is disposed afterwards, so the
				// caller's color stays unchanged. The black fill minus a 1-pixel inset leaves a
				// one-pixel frame around the color.
				@Override
				public void paintIcon(Component comp, Graphics g, int x, int y) {
					Graphics2D g2d = (Graphics2D) g.create();
					g2d.setColor(Color.BLACK);
					g2d.fillRect(x, y, getIconWidth(), getIconHeight());
					g2d.setColor(color);
					g2d.fillRect(x + 1, y + 1, getIconWidth() - 2, getIconHeight() - 2);
					g2d.dispose();
				}

				@Override
				public int getIconWidth() {
					return width;
				}

				@Override
				public int getIconHeight() {
					return height;
				}
			};
		}
	}

	/**
	 * A label to the west and a combo box in the center; the model outlives combo-box rebuilds,
	 * and only the combo box is replaced.
	 */
	private static class ComparablePriorControl {

		private final JComponent mRootContainer;
		private final DefaultComboBoxModel<SelectionModelItem> mModel;
		private final JLabel mChronologicalTagLabel;
		private DynamicJComboBox mComboBox;
		private final ActionListener mSelectionListener;
		private final DynamicComboBoxContentUpdater mComboBoxUpdater;
		private final OrderStyler mPriorColourCodingProvider;
		private ScaleFactor mScaleFactor;

		public ComparablePriorControl(final ActionListener selectionListener, DynamicComboBoxContentUpdater comboBoxUpdater,
				OrderStyler priorColourCodingProvider, ScaleFactor scaleFactor) {
			mSelectionListener = selectionListener;
			mComboBoxUpdater = comboBoxUpdater;
			mPriorColourCodingProvider = priorColourCodingProvider;
			mScaleFactor = scaleFactor;
			mModel = new DefaultComboBoxModel<SelectionModelItem>();
			mChronologicalTagLabel = new JLabel();
			mChronologicalTagLabel.setHorizontalTextPosition(SwingConstants.CENTER);
			mChronologicalTagLabel.setVerticalTextPosition(SwingConstants.CENTER);
			mRootContainer = new JPanel(new BorderLayout());
			initGui(selectionListener, comboBoxUpdater, priorColourCodingProvider, scaleFactor);
		}

		/**
		 * An equal scale factor causes no rebuild; otherwise the combo box is built again with the
		 * stored listeners.
		 */
		void refresh(ScaleFactor newScaleFactor) {
			if (mScaleFactor.equals(newScaleFactor)) {
				return;
			}
			mScaleFactor = newScaleFactor;
			initGui(mSelectionListener, mComboBoxUpdater, mPriorColourCodingProvider, mScaleFactor);
		}

		private void initGui(final ActionListener selectionListener,
				DynamicComboBoxContentUpdater comboBoxUpdater,
				OrderStyler priorColourCodingProvider, ScaleFactor scaleFactor) {
			// The old combo box is detached from the shared model so it stops receiving the
			// model's list events once it is replaced.
			if (mComboBox != null) {
				mModel.removeListDataListener(mComboBox);
			}
			mComboBox = RealizedProtocolPreviewControls.createComboBox(selectionListener, comboBoxUpdater, mModel,
					new PriorSelectionComboBoxRenderer(priorColourCodingProvider, scaleFactor),
					scaleFactor);
			// The panel is emptied before the label and new combo box are added again, so the old
			// combo box is no longer shown.
			mRootContainer.removeAll();
			// The gap between label and combo box is scaled from 3 pixels.
			mChronologicalTagLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, scaleFactor.scale(3)));
			ResolutionManager.setFontAndIconSize(mChronologicalTagLabel, scaleFactor);
			mRootContainer.add(mChronologicalTagLabel, BorderLayout.WEST);
			mRootContainer.add(mComboBox, BorderLayout.CENTER);
		}

		public JComponent getControl() {
			return mRootContainer;
		}

		public DefaultComboBoxModel<SelectionModelItem> getModel() {
			return mModel;
		}

		public void setLabel(String label) {
			mChronologicalTagLabel.setText(label);
		}

		/**
		 * The label is tinted through the theme's control text color instead of being disabled,
		 * and only the combo box is disabled.
		 */
		public void setEnabled(boolean enabled) {
			mChronologicalTagLabel.setForeground(ThemeUtils.getControlTextColor(enabled));
			mComboBox.setEnabled(enabled);
		}

	}

}
