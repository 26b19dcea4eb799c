/*
 * Builds and keeps the protocol preview top bar (a protocol combo box, a priors toggle and the
 * comparable prior control) and a side bar of preview operations. The constructor creates the
 * shared combo model and the comparison action once; buildGui then rebuilds the combo box and
 * toggle around them whenever the resolution manager reports a new scale factor. Callers fill the
 * combo with updateProtocolSelectionControl and clear it with resetControls, and user choices go
 * back through the selection listener. A flag mutes the combo listener while the model is
 * rewritten, and the comparison state is stored on the action itself, so it survives rebuilds.
 */
package com.syrobex.viewer.layout.protocol.ui;

import GuiUtilities.Layouts.GridBagBuilder;

import MelvaVo.IconLoader;
import MelvaVo.Icons;

import Viewer.Gui.Mainframe.OrderStyler;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.ModalityLayout;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManagerComponentUpdater;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.layout.protocol.capture.operations.ProtocolOperation;
import com.syrobex.viewer.layout.protocol.ui.protocolselection.DynamicComboBoxContentUpdater;
import com.syrobex.viewer.layout.protocol.ui.protocolselection.DynamicJComboBox;
import com.syrobex.viewer.layout.protocol.ui.protocolselection.NoProtocolSelectionModelItem;
import com.syrobex.viewer.layout.protocol.ui.protocolselection.ProtocolSelectionActionItem;
import com.syrobex.viewer.layout.protocol.ui.protocolselection.ProtocolSelectionComboBoxRendererImpl;
import com.syrobex.viewer.layout.protocol.ui.protocolselection.ProtocolSelectionSeparatorItem;
import com.syrobex.viewer.layout.protocol.ui.protocolselection.SelectionModelItem;
import com.syrobex.viewer.layout.protocol.ui.protocolselection.SequenceProtocolSelectionModelItem;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;

public class RealizedProtocolPreviewControls {

	/**
	 * Rows the dropdown shows before it scrolls.
	 */
	private static final int MAXIMUM_PROTOCOL_COMBOBOX_ROWS = 24;
	/**
	 * Unscaled width; createComboBox passes it through the scale factor.
	 */
	private static final int COMBOBOX_WIDTH = 200;
	/**
	 * Left and right margin of the priors toggle, which replaces only the side insets and keeps
	 * the look-and-feel top and bottom.
	 */
	private static final int PRIORS_TOGGLE_SIDE_MARGIN = 3;

	/**
	 * Keys under which the comparison action keeps its state with putValue; both are read back as
	 * Boolean.
	 */
	private static final String USE_COMPARISON_ACTION_INITIALIZED_KEY = "USE_COMPARISON_ACTION_INITIALIZED_KEY";
	private static final String USE_COMPARISON_KEY = "USE_COMPARISON_KEY";

	private final ComparablePriorController mComparablePriorControls;
	private final DefaultComboBoxModel<SelectionModelItem> mProtocolSelectionModel;

	private DynamicJComboBox mProtocolSelectionComboBox;

	private final Action mUseComparisonAction;

	private final Action mProtocolManagerAction;
	/**
	 * While false, combo action events from programmatic model changes are ignored. It starts
	 * false, so user picks do nothing until resetControls or updateProtocolSelectionControl first
	 * runs.
	 */
	private boolean mShouldFireSelectionListener = false;

	private final JScrollPane mTopBar;
	private final RealizedProtocolPreviewSideBar mSideBar;
	final RealizedProtocolPreviewSelectionListener mProtocolPreviewSelectionListener;
	private final ProtocolOperation mProtocolStepCaptureAndCreateOperation;
	private final ProtocolOperation mEditProtocolMatchingOperation;

	/**
	 * Last committed choice. restoreProtocolSelection puts the combo back to it after an action
	 * row or a non-protocol row is picked. setSelectedProtocolItem keeps it non-null.
	 */
	private SelectionModelItem mSelectedProtocolItem = NoProtocolSelectionModelItem.INSTANCE;
	/**
	 * Compared with each new factor so that an unchanged resolution does not rebuild the bar.
	 */
	ScaleFactor mScaleFactor;
	private JToggleButton mUseComparisonComponent;

	public RealizedProtocolPreviewControls(final RealizedProtocolPreviewSelectionListener protocolPreviewSelectionListener,
			final Action protocolManagerAction, final OrderStyler parentImage, final ScaleFactor scaleFactor,
			final ProtocolOperation previewProtocolOperation, final ProtocolOperation protocolStepCaptureAndCreateOperation,
			final ProtocolOperation previewPriorOperation, final ProtocolOperation previewPriorT2StarSlicesOperation,
			final ProtocolOperation editProtocolMatchingOperation,
			final ProtocolOperation expectedPriorStudyInstanceUidsOperation,
			final Function<Collection<Study>, Function<Study, LogicalModality>> priorModalityFunction) {

		mProtocolPreviewSelectionListener = protocolPreviewSelectionListener;
		mScaleFactor = scaleFactor;
		mComparablePriorControls = new ComparablePriorController(
			protocolPreviewSelectionListener, parentImage, priorModalityFunction, scaleFactor);
		mProtocolManagerAction = Objects.requireNonNull(protocolManagerAction);
		mProtocolStepCaptureAndCreateOperation = Objects.requireNonNull(protocolStepCaptureAndCreateOperation);
		mEditProtocolMatchingOperation = Objects.requireNonNull(editProtocolMatchingOperation);

		// The action must exist before buildGui, which builds the toggle from it.
		mUseComparisonAction = createUseComparisonAction();

		mTopBar = createTopBarComponent();
		mSideBar = new RealizedProtocolPreviewSideBar(
			previewProtocolOperation, previewPriorOperation, previewPriorT2StarSlicesOperation,
			expectedPriorStudyInstanceUidsOperation);
		// The model must exist before buildGui hands it to the new combo box.
		mProtocolSelectionModel = new DefaultComboBoxModel<>();

		buildGui(scaleFactor);
		watchResolutionChanges();
	}

	private void watchResolutionChanges() {
		ResolutionManager.manage(mTopBar, new ResolutionManagerComponentUpdater() {
			@Override
			public void updateComponent(final JComponent component, final ScaleFactor newScaleFactor) {
				// An equal factor returns at once, so repeated notifications do not rebuild the
				// widgets.
				if (mScaleFactor.equals(newScaleFactor)) {
					return;
				}
				mScaleFactor = newScaleFactor;
				buildGui(newScaleFactor);
			}

			@Override
			public Object getUpdaterId() {
				return RealizedProtocolPreviewControls.class;
			}
		});
	}

	public JComponent getTopBar() {
		return mTopBar;
	}

	public JComponent getSideBar() {
		return mSideBar.getComponent();
	}

	/**
	 * Returns the bar to its empty state: hides the priors toggle, resets the prior control and
	 * leaves the combo listing only the no-protocol item. The listener flag is off while the model
	 * is cleared, so removing items does not report a protocol change.
	 */
	public void resetControls() {
		mSideBar.reloadActions();

		mUseComparisonComponent.setVisible(false);
		mComparablePriorControls.reset();

		mShouldFireSelectionListener = false;

		// Marking the action uninitialized also disables it and clears the comparison, so the next
		// updatePriorSelectionControl applies its defaults again.
		setUseComparisonActionInitialized(false);

		mProtocolSelectionModel.removeAllElements();
		mProtocolSelectionModel.addElement(NoProtocolSelectionModelItem.INSTANCE);

		mProtocolSelectionComboBox.setEnabled(false);

		mShouldFireSelectionListener = true;

		setSelectedProtocolItem(Optional.of(NoProtocolSelectionModelItem.INSTANCE));
		setTopControlsEnabled(true);
	}

	public void setTopControlsEnabled(final boolean enabled) {
		mProtocolSelectionComboBox.setEnabled(enabled);
		mUseComparisonComponent.setEnabled(enabled);
		mComparablePriorControls.setEnabled(enabled);
	}

	/**
	 * Only records the choice: it neither changes the combo nor notifies anyone. An empty Optional
	 * becomes the no-protocol item.
	 */
	public void setSelectedProtocolItem(final Optional<SelectionModelItem> selectedProtocolItem) {
		mSelectedProtocolItem = selectedProtocolItem.orElse(NoProtocolSelectionModelItem.INSTANCE);
	}

	private void setUseComparisonActionInitialized(final boolean useComparisonActionInitialized) {
		mUseComparisonAction.putValue(USE_COMPARISON_ACTION_INITIALIZED_KEY, useComparisonActionInitialized);
		mUseComparisonAction.setEnabled(useComparisonActionInitialized);
		// Turning the flag off also unselects the toggle and stores false on the action.
		if (!useComparisonActionInitialized) {
			setUseComparison(false);
		}
	}

	private boolean useComparisonActionInitialized() {
		// A missing value is stored as false first, so the Boolean cast below never meets null.
		if (mUseComparisonAction.getValue(USE_COMPARISON_ACTION_INITIALIZED_KEY) == null) {
			setUseComparisonActionInitialized(false);
		}
		return (boolean) mUseComparisonAction.getValue(USE_COMPARISON_ACTION_INITIALIZED_KEY);
	}

	private void setUseComparison(final boolean useComparison) {
		mUseComparisonComponent.setSelected(useComparison);
		setUseComparison(mUseComparisonAction, useComparison);
	}

	/**
	 * The comparison state lives in the action's key-value table, so the action's own
	 * actionPerformed and these helpers share it without a field.
	 */
	static void setUseComparison(final Action useComparisonAction, final boolean useComparison) {
		useComparisonAction.putValue(USE_COMPARISON_KEY, useComparison);
	}

	private boolean useComparison() {
		return useComparison(mUseComparisonAction);
	}

	static boolean useComparison(final Action useComparisonAction) {
		// A missing value defaults to false and is stored before the cast.
		if (useComparisonAction.getValue(USE_COMPARISON_KEY) == null) {
			setUseComparison(useComparisonAction, false);
		}
		return (boolean) useComparisonAction.getValue(USE_COMPARISON_KEY);
	}

	/**
	 * Touches only the comparable prior control, unlike setTopControlsEnabled.
	 */
	void setEnabled(final boolean enabled) {
		mComparablePriorControls.setEnabled(enabled);
	}

	/**
	 * The first call after a reset sets up the action: it is enabled per the capture mode, and
	 * comparison starts selected only when both flags are true. For example, capture mode true
	 * with default false gives an enabled, unselected toggle. Later calls keep the user's choice
	 * and only update visibility and the prior control.
	 */
	public void updatePriorSelectionControl(final boolean useComparisonActionBasedOnCaptureMode,
			final boolean useComparisonByDefaultWhenComparisonActionIsFirstInitialized,
			final ModalityLayout viewerLayout, final ModalityLayout protocolLayout,
			final List<Study> potentialPriors) {
		if (!useComparisonActionInitialized()) {
			setUseComparisonActionInitialized(true);
			// Overrides the enable made by the line above with the capture-mode flag.
			mUseComparisonAction.setEnabled(useComparisonActionBasedOnCaptureMode);
			setUseComparison(
				useComparisonActionBasedOnCaptureMode && useComparisonByDefaultWhenComparisonActionIsFirstInitialized);
		}
		mUseComparisonComponent.setVisible(useComparisonActionBasedOnCaptureMode);
		mComparablePriorControls.update(useComparison(), viewerLayout, protocolLayout, potentialPriors);
	}

	public void updateProtocolSelectionControl(final List<SequenceProtocol> allProtocols,
			final Optional<SequenceProtocol> selectedProtocol) {
		updateProtocolSelectionModel(allProtocols, selectedProtocol);
	}

	/**
	 * Reads the model's current selection rather than mSelectedProtocolItem. A separator, action
	 * or no-protocol row gives empty.
	 */
	public Optional<SequenceProtocol> getSelectedProtocol() {
		final Object selectedItem = mProtocolSelectionModel.getSelectedItem();
		if (selectedItem instanceof SequenceProtocolSelectionModelItem) {
			return Optional.of(((SequenceProtocolSelectionModelItem) selectedItem).getSequenceProtocol());
		}
		return Optional.empty();
	}

	private Action createUseComparisonAction() {
		return new AbstractAction(LayoutProtocolLocalization.getString("RealizedProtocolPreviewControls.Priors.Label")) {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// A disabled action ignores any invocation.
				if (!isEnabled()) {
					return;
				}
				// Flips the stored value. The listener hears the new value before it is written
				// back to the action.
				final boolean newValue = !useComparison(this);
				mProtocolPreviewSelectionListener.setUseComparisonProtocol(newValue);
				setUseComparison(this, newValue);
				final String withOrWithout = newValue ? "with" : "without";
				DebugUtilities.printTrace("Protocol switched to " + withOrWithout + " priors by the user");
			}
		};
	}

	private static JToggleButton createUseComparisonComponent(final Action useComparisonAction, final ScaleFactor scaleFactor) {
		final JToggleButton component = new JToggleButton(useComparisonAction) {
			@Override
			public void setSelected(final boolean selected) {
				super.setSelected(selected);
				if (selected) {
					setToolTipText(LayoutProtocolLocalization.getString("RealizedProtocolPreviewControls.Priors.Selected.ToolTip"));
				} else {
					setToolTipText(LayoutProtocolLocalization.getString("RealizedProtocolPreviewControls.Priors.NotSelected.ToolTip"));
				}
			}
		};
		component.setIcon(Icons.getScaledIcon("priors_checkbox_ALM3_disabled.png", 15, 15));
		component.setSelectedIcon(Icons.getScaledIcon("priors_checkbox_ALM3_enabled.png", 15, 15));
		final Insets margin = component.getMargin();
		component.setMargin(new Insets(margin.top, PRIORS_TOGGLE_SIDE_MARGIN, margin.bottom, PRIORS_TOGGLE_SIDE_MARGIN));
		return component;
	}

	private static JScrollPane createTopBarComponent() {
		final JScrollPane topBar = new JScrollPane();
		// With both policies set to never, no scroll bars appear, and a bar wider than the window
		// is clipped.
		topBar.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		topBar.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		return topBar;
	}

	/**
	 * Safe to call again on every scale change. The old combo is removed from the shared model's
	 * data listeners first, because a JComboBox registers itself with its model and the discarded
	 * one would otherwise keep receiving events. The old toggle's visibility carries over (visible
	 * on the first build, since there is no toggle yet), and its selection is restored from the
	 * action's stored value.
	 */
	final void buildGui(final ScaleFactor scaleFactor) {
		if (mProtocolSelectionComboBox != null) {
			mProtocolSelectionModel.removeListDataListener(mProtocolSelectionComboBox);
		}
		// The content updater ignores its argument and only tells the listener that the protocol
		// list is about to open.
		mProtocolSelectionComboBox = createComboBox(createProtocolSelectionListener(),
			x -> mProtocolPreviewSelectionListener.protocolListWillBeVisible(), mProtocolSelectionModel,
			new ProtocolSelectionComboBoxRendererImpl(scaleFactor), scaleFactor);
		final boolean useComparisonVisible = mUseComparisonComponent == null || mUseComparisonComponent.isVisible();
		mUseComparisonComponent = createUseComparisonComponent(mUseComparisonAction, scaleFactor);
		mUseComparisonComponent.setSelected(useComparison());
		mUseComparisonComponent.setVisible(useComparisonVisible);

		final JPanel topBarPanel = new JPanel(new GridBagLayout());
		final GridBagBuilder gridBagBuilder = new GridBagBuilder().setAnchor(GridBagConstraints.WEST);
		int column = 0;
		topBarPanel.add(mProtocolSelectionComboBox, gridBagBuilder.setLocation(column++, 0).setInsets(2, 2, 2, 2).getConstraints());
		// The wider right inset separates the toggle from the prior control.
		topBarPanel.add(mUseComparisonComponent, gridBagBuilder.setLocation(column++, 0).setInsets(2, 2, 2, 9).getConstraints());
		topBarPanel.add(mComparablePriorControls.getControl(), gridBagBuilder.setLocation(column++, 0).setInsets(2, 2, 2, 2).getConstraints());
		// The glue column has the only horizontal weight, so it takes the spare width and keeps
		// the controls packed to the left.
		topBarPanel.add(Box.createHorizontalGlue(), gridBagBuilder.setLocation(column++, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
		mTopBar.setViewportView(topBarPanel);
		mTopBar.revalidate();
		mTopBar.repaint();
	}

	/**
	 * Picking a protocol that differs from the recorded one records it and notifies the listener;
	 * picking the recorded one again does nothing. An action row runs its action with the same
	 * event. After that, and after a separator or no-protocol pick, the combo is set back to the
	 * previous choice, so those rows never stay selected.
	 */
	private ActionListener createProtocolSelectionListener() {
		return e -> {
			if (!mShouldFireSelectionListener) {
				return;
			}

			final Object selectedItem = ((JComboBox<?>) e.getSource()).getSelectedItem();
			if (selectedItem instanceof SequenceProtocolSelectionModelItem) {
				if (mSelectedProtocolItem.equals(selectedItem)) {
					return;
				}
				final SequenceProtocolSelectionModelItem ProtocolToDisplayModelItem = (SequenceProtocolSelectionModelItem) selectedItem;
				setSelectedProtocolItem(Optional.of(ProtocolToDisplayModelItem));
				mProtocolPreviewSelectionListener.protocolSelectionChanged(ProtocolToDisplayModelItem.getSequenceProtocol());
				return;
			} else if (selectedItem instanceof ProtocolSelectionActionItem) {
				((ProtocolSelectionActionItem) selectedItem).getAction().actionPerformed(e);
			}
			restoreProtocolSelection();
		};
	}

	private void restoreProtocolSelection() {
		// When nothing was chosen, the no-protocol item is appended before it is selected.
		// updateProtocolSelectionModel selects that item without adding it to the list.
		if (NoProtocolSelectionModelItem.INSTANCE == mSelectedProtocolItem) {
			mProtocolSelectionModel.addElement(mSelectedProtocolItem);
		}
		mProtocolSelectionComboBox.setSelectedItem(mSelectedProtocolItem);
	}

	/**
	 * Rebuilds the list in this order: one row per protocol; the displayed protocol if it is not
	 * already listed; a separator with the edit and capture actions when either is enabled; then a
	 * separator and the protocol manager action. For example, protocols A and B while C is
	 * displayed give A, B, C, and C is selected. With B displayed, B is not added again, and a new
	 * item wrapping B becomes the selection.
	 */
	private void updateProtocolSelectionModel(final List<SequenceProtocol> allProtocols, final Optional<SequenceProtocol> protocolDisplayingInAlm) {
		mShouldFireSelectionListener = false;
		mProtocolSelectionModel.removeAllElements();
		addItemsForProtocols(allProtocols, mProtocolSelectionModel);
		if (protocolDisplayingInAlm.isPresent()) {
			final SequenceProtocol sequenceProtocol = protocolDisplayingInAlm.get();
			final SequenceProtocolSelectionModelItem sequenceProtocolSelectionModelItem = new SequenceProtocolSelectionModelItem(
				sequenceProtocol);
			// Matching is by definition unique id, not by object identity.
			if (!containsSequenceProtocol(allProtocols, sequenceProtocol)) {
				mProtocolSelectionModel.addElement(sequenceProtocolSelectionModelItem);
			}
			mProtocolSelectionModel.setSelectedItem(sequenceProtocolSelectionModelItem);
			setSelectedProtocolItem(Optional.of(sequenceProtocolSelectionModelItem));
		} else {
			mProtocolSelectionModel.setSelectedItem(NoProtocolSelectionModelItem.INSTANCE);
			setSelectedProtocolItem(Optional.of(NoProtocolSelectionModelItem.INSTANCE));
		}
		// Re-enables the combo that resetControls disabled.
		mProtocolSelectionComboBox.setEnabled(true);
		addProtocolActions();

		mProtocolSelectionModel.addElement(new ProtocolSelectionSeparatorItem());
		mProtocolSelectionModel.addElement(new ProtocolSelectionActionItem(mProtocolManagerAction));
		mProtocolSelectionComboBox.setModel(mProtocolSelectionModel);
		// The flag is turned back on only after the final setModel, so the whole rebuild stays
		// silent.
		mShouldFireSelectionListener = true;
	}

	private static void addItemsForProtocols(final List<SequenceProtocol> allProtocols,
			final DefaultComboBoxModel<SelectionModelItem> protocolSelectionModel) {
		allProtocols.stream()
			.map(SequenceProtocolSelectionModelItem::new)
			.forEach(protocolSelectionModel::addElement);
	}

	private void addProtocolActions() {
		// Enablement is sampled while the list is built; later changes show only after the next
		// update.
		final boolean editProtocolMatchingOperationEnabled = mEditProtocolMatchingOperation.getAction().isEnabled();
		final boolean realizedEnabled = mProtocolStepCaptureAndCreateOperation.getAction().isEnabled();
		if (editProtocolMatchingOperationEnabled || realizedEnabled) {
			mProtocolSelectionModel.addElement(new ProtocolSelectionSeparatorItem());
			if (editProtocolMatchingOperationEnabled) {
				mProtocolSelectionModel.addElement(new ProtocolSelectionActionItem(mEditProtocolMatchingOperation.getAction()));
			}
			if (realizedEnabled) {
				mProtocolSelectionModel.addElement(new ProtocolSelectionActionItem(mProtocolStepCaptureAndCreateOperation.getAction()));
			}
		}
	}

	private static boolean containsSequenceProtocol(final List<SequenceProtocol> protocolsList, final SequenceProtocol protocol) {
		// True as soon as any listed protocol shares the definition unique id.
		return protocolsList.stream().filter(matchesProtocolDefinitionID(protocol)).findFirst().isPresent();
	}

	private static Predicate<SequenceProtocol> matchesProtocolDefinitionID(final SequenceProtocol protocol) {
		return p -> p.getSequenceProtocolDefinition().getUniqueId()
			.equals(protocol.getSequenceProtocolDefinition().getUniqueId());
	}

	/**
	 * The same model can be passed to combo boxes that are created one after another; buildGui
	 * makes one per scale factor.
	 */
	static DynamicJComboBox createComboBox(
			final ActionListener selectionListener,
			final DynamicComboBoxContentUpdater contentUpdater,
			final DefaultComboBoxModel<SelectionModelItem> protocolSelectionModel,
			final ListCellRenderer<SelectionModelItem> renderer,
			final ScaleFactor scaleFactor
		) {
		final DynamicJComboBox dynamicJComboBox = new DynamicJComboBox(protocolSelectionModel);
		dynamicJComboBox.setRenderer(renderer);
		dynamicJComboBox.addActionListener(selectionListener);
		dynamicJComboBox.setContentUpdater(contentUpdater);
		ResolutionManager.setFontAndIconSize(dynamicJComboBox, scaleFactor);
		// A plain button with the same font gives the combo box a matching height
		final JButton tempButtonHelper = new JButton(" ");
		tempButtonHelper.setFont(dynamicJComboBox.getFont());
		// The width scales with the factor, and the height matches the preferred height of a
		// one-space button in the combo's font.
		dynamicJComboBox.setPreferredSize(
			new Dimension(scaleFactor.scale(COMBOBOX_WIDTH), tempButtonHelper.getPreferredSize().height));
		dynamicJComboBox.setMaximumRowCount(MAXIMUM_PROTOCOL_COMBOBOX_ROWS);
		return dynamicJComboBox;
	}

}
