/*
 * Switches the contents of one BorderLayout panel between a status message, the protocol step
 * capture trigger, a rendered protocol preview and operation confirmation panels. Each display
 * path configures the shared RealizedProtocolPreviewControls, then calls loadPreview, which
 * empties the panel and re-adds an optional top bar (north), center (center) and side bar (east).
 * The six ProtocolOperation objects are passed to the controls, and displayConfirmProtocolPanel
 * also uses them to choose a confirmation panel by capture mode. setStatusString and the display
 * methods call ensureEventDispatcherThread before touching Swing state.
 */
package com.syrobex.viewer.layout.protocol.ui;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Gui.Mainframe.OrderStyler;
import Viewer.Layout.LayoutDefinition;
import Viewer.Layout.StudyLayoutManager;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureModel.ProtocolStepCaptureMode;
import com.syrobex.viewer.layout.protocol.capture.operations.ProtocolOperation;
import com.syrobex.viewer.layout.protocol.ui.capture.ProtocolOperationConfirmationPanel;
import com.syrobex.viewer.layout.protocol.ui.capture.ProtocolStepCaptureTriggerPanel;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Container for displaying the Realized Protocol Preview, and the ProtocolStepCaptureTriggerPanel used to initiate
 * protocol step capture.
 */
public class RealizedProtocolPreviewContainer {

	/**
	 * The one component returned by getComponent; loadPreview replaces its children on each
	 * display change instead of creating a new panel.
	 */
	private final JPanel mMainPanel = new JPanel(new BorderLayout());

	private final RealizedProtocolPreviewSelectionListener mProtocolPreviewSelectionListener;

	private final ScaleFactor mScaleFactor;

	private final ProtocolStepCaptureTriggerPanel mProtocolCapturePanel;

	/**
	 * Each operation supplies a confirmation panel for one ProtocolStepCaptureMode; the capture
	 * operation's action also backs the capture trigger panel.
	 */
	private final ProtocolOperation mStepCaptureOperation;
	private final ProtocolOperation mStepCaptureAndCreateOperation;
	private final ProtocolOperation mStepEditOperation;
	private final ProtocolOperation mStepDeleteOperation;
	private final ProtocolOperation mEditProtocolMatchingOperation;
	private final ProtocolOperation mStepReorderOperation;

	/**
	 * Holds the last panel chosen by displayConfirmProtocolPanel; no other method clears it, so
	 * setCenterComponentEnabled can still act on it after the view has changed.
	 */
	private Optional<ProtocolOperationConfirmationPanel> mProtocolOperationConfirmationPanel = Optional.empty();

	private final RealizedProtocolPreviewControls mProtocolPreviewControls;

	/**
	 * The listener and all six operations are checked with requireNonNull and throw
	 * NullPointerException if null; scaleFactor, launchScreenRegistration and orderStyler are not
	 * checked.
	 */
	public RealizedProtocolPreviewContainer(RealizedProtocolPreviewSelectionListener selectionListener,
			Action launchScreenRegistration, OrderStyler orderStyler, ScaleFactor scaleFactor,
			ProtocolOperation stepCaptureStep, ProtocolOperation stepCaptureAndCreateStep,
			ProtocolOperation stepEditStep, ProtocolOperation stepDeleteStep,
			ProtocolOperation editProtocolMatchingStep, ProtocolOperation stepReorderStep,
			Function<Collection<Study>, Function<Study, LogicalModality>> currentLogicalModalityGetter) {
		mProtocolPreviewSelectionListener = Objects.requireNonNull(selectionListener);
		mScaleFactor = scaleFactor;
		mStepCaptureOperation = Objects.requireNonNull(stepCaptureStep);
		mStepCaptureAndCreateOperation = Objects.requireNonNull(stepCaptureAndCreateStep);
		mStepEditOperation = Objects.requireNonNull(stepEditStep);
		mStepDeleteOperation = Objects.requireNonNull(stepDeleteStep);
		mEditProtocolMatchingOperation = Objects.requireNonNull(editProtocolMatchingStep);
		mStepReorderOperation = Objects.requireNonNull(stepReorderStep);

		mProtocolPreviewControls = new RealizedProtocolPreviewControls(mProtocolPreviewSelectionListener,
				launchScreenRegistration, orderStyler, mScaleFactor, mStepCaptureOperation, mStepCaptureAndCreateOperation,
				mStepEditOperation, mStepDeleteOperation, editProtocolMatchingStep, stepReorderStep, currentLogicalModalityGetter);

		// Built once here and shown again each time displayCapturePanel runs.
		mProtocolCapturePanel = new ProtocolStepCaptureTriggerPanel(mStepCaptureOperation.getAction());
	}

	public JComponent getComponent() {
		return mMainPanel;
	}

	void setStatusString(String status) {
		EventQueueUtilities.ensureEventDispatcherThread();

		// The status text is centered in the center region, under the reset top bar, with no side
		// bar.
		clearProtocol(Optional.of(new JLabel(status, SwingConstants.CENTER)));
	}

	/**
	 * An empty statusContainer leaves the center region blank; the side bar is never shown on this
	 * path.
	 */
	void clearProtocol(Optional<JComponent> statusContainer) {
		mProtocolPreviewControls.resetControls();
		loadPreview(Optional.of(mProtocolPreviewControls.getTopBar()), statusContainer, Optional.empty());
	}

	void displayProtocol(StudyLayoutManager layout, RealizedProtocolPreviewModel previewModel) {
		EventQueueUtilities.ensureEventDispatcherThread();

		// A new preview is built on every call, using the layout's series count and a live
		// reference to its keep-selections flag.
		RealizedProtocolPreview realizedProtocolPreview = new RealizedProtocolPreview(previewModel,
				mProtocolPreviewSelectionListener, mScaleFactor, layout.getSeriesCount(), layout::isKeepSelections);

		mProtocolPreviewControls.resetControls();
		updatePriorSelectionControl(layout);
		// The selector gets a one-element list holding only the displayed protocol, which is also
		// preselected.
		mProtocolPreviewControls.updateProtocolSelectionControl(Collections.singletonList(previewModel.getProtocol()),
				Optional.of(previewModel.getProtocol()));

		mStepReorderOperation.update();
		// Unlike clearProtocol, this path shows the side bar next to the preview.
		loadPreview(Optional.of(mProtocolPreviewControls.getTopBar()), Optional.of(realizedProtocolPreview.getComponent()),
				Optional.of(mProtocolPreviewControls.getSideBar()));

		/*
		 * scroll to the current step in the displayed protocol after the rest of the view has had
		 * a chance to be rendered / revalidated
		 */
		SwingUtilities.invokeLater(() -> realizedProtocolPreview.ensureCurrentStepVisible());
	}

	void displayCapturePanel(StudyLayoutManager layoutManager) {
		EventQueueUtilities.ensureEventDispatcherThread();

		clearProtocol(Optional.of(mProtocolCapturePanel.getComponent()));
		// Runs after clearProtocol has reset the controls, so the selector is refilled with the
		// manager's sequence protocols.
		updateProtocolSelectionControl(layoutManager.getProtocols());
	}

	void displayConfirmProtocolPanel(ProtocolStepCaptureMode mode) {
		EventQueueUtilities.ensureEventDispatcherThread();

		// An unknown mode logs an error and leaves mProtocolOperationConfirmationPanel as it was.
		switch (mode) {
			case ADD:
				mProtocolOperationConfirmationPanel =
						Optional.of(mStepCaptureOperation.getConfirmationPanel());
				break;
			case ADD_AND_CREATE_PROTOCOL:
				mProtocolOperationConfirmationPanel =
						Optional.of(mStepCaptureAndCreateOperation.getConfirmationPanel());
				break;
			case EDIT_PROTOCOL_MATCHING:
				mProtocolOperationConfirmationPanel =
						Optional.of(mEditProtocolMatchingOperation.getConfirmationPanel());
				break;
			case EDIT_STEP:
				mProtocolOperationConfirmationPanel =
						Optional.of(mStepEditOperation.getConfirmationPanel());
				break;
			case DELETE:
				mProtocolOperationConfirmationPanel =
						Optional.of(mStepDeleteOperation.getConfirmationPanel());
				break;
			case STEP_REORDER:
				mProtocolOperationConfirmationPanel =
						Optional.of(mStepReorderOperation.getConfirmationPanel());
				break;
			default:
				DebugUtilities.printError("Cannot display ProtocolStepOperation confirmation panel for unknown mode " + mode);
		}

		if (mProtocolOperationConfirmationPanel.isPresent()) {
			ProtocolOperationConfirmationPanel confirmationPanel = mProtocolOperationConfirmationPanel.get();
			// The top controls are disabled while a confirmation panel is shown and stay disabled
			// until other code re-enables them.
			mProtocolPreviewControls.setTopControlsEnabled(false);
			// If the confirmation panel has no top bar of its own, the standard controls' top bar
			// is used; its side bar appears only if it supplies one.
			loadPreview(Optional.of(confirmationPanel.getTopBar().orElse(mProtocolPreviewControls.getTopBar())),
					Optional.of(confirmationPanel.getComponent()), confirmationPanel.getSideBar());
		}
	}

	void setCenterComponentEnabled(boolean isComponentEnabled) {
		// Does nothing until a confirmation panel has been selected at least once.
		mProtocolOperationConfirmationPanel.ifPresent(panel -> panel.setEnabled(isComponentEnabled));
	}

	void enableProtocolPreviewControls(boolean isEnabled) {
		mProtocolPreviewControls.setEnabled(isEnabled);
	}

	void updateProtocolSelectionControl(List<? extends LayoutDefinition> ll) {
		// Only definitions whose isSequence is true are cast and kept. For example, three
		// definitions with one sequence give the selector one entry.
		List<SequenceProtocol> protocols = ll.stream()
			.filter(LayoutDefinition::isSequence)
			.map(protocol -> (SequenceProtocol)protocol)
			.collect(Collectors.toList());

		// The selector's current selection is passed back in, so refreshing the list keeps the
		// chosen protocol.
		mProtocolPreviewControls.updateProtocolSelectionControl(protocols,
				mProtocolPreviewControls.getSelectedProtocol());
	}

	void updatePriorSelectionControl(StudyLayoutManager layoutManager) {
		// Calls layoutManager.getProtocol() directly, so this throws NullPointerException when the
		// manager has no protocol.
		mProtocolPreviewControls.updatePriorSelectionControl(
				layoutManager.getProtocol().usesPriors(),
				layoutManager.isKeepSelections(),
				layoutManager.getAppliedTimeline(),
				layoutManager.getOriginalTimeline(),
				layoutManager.getPriorStudies());
	}

	private void loadPreview(Optional<JComponent> topBar, Optional<JComponent> centerPanel, Optional<JComponent> sidePanel) {
		// Removing everything first means a region that gets an empty Optional ends up blank
		// instead of keeping its old child.
		mMainPanel.removeAll();
		topBar.ifPresent(t -> mMainPanel.add(t, BorderLayout.NORTH));
		centerPanel.ifPresent(p -> mMainPanel.add(p, BorderLayout.CENTER));
		sidePanel.ifPresent(s -> mMainPanel.add(s, BorderLayout.EAST));
		// After the children change, revalidate makes Swing lay the panel out again and repaint
		// redraws it; without them the old contents can stay on screen.
		mMainPanel.revalidate();
		mMainPanel.repaint();
	}

}
