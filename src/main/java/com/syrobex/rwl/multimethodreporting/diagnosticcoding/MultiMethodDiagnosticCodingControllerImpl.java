/*
 * Shows a diagnostic-code picker inside one Swing container, switching the container between a
 * loading label, a labelled picker and an empty state. The constructor starts fetching the coding
 * data and shows the loading label. diagnosticCodingDataFetched stores the data and
 * diagnosticCodesFetched supplies a selection, and both funnel into updateData, which loads the
 * stored data and a selection into the view model and rebuilds the container. updateSelectedCodes
 * picks one of the three states by comparing against two shared sentinel code sets. Every method
 * that touches Swing state first asserts the event dispatch thread.
 */
package com.syrobex.rwl.multimethodreporting.diagnosticcoding;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes.EMPTY_DIAGNOSTIC_CODES;
import static com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes.UNSET_DIAGNOSTIC_CODES;
import static GuiUtilities.Event.EventQueueUtilities.ensureEventDispatcherThread;
import static java.awt.GridBagConstraints.HORIZONTAL;
import static java.awt.GridBagConstraints.NONE;
import static java.awt.GridBagConstraints.NORTHWEST;
import static java.awt.GridBagConstraints.RELATIVE;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Optional;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCodingData;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;
import com.syrobex.rwl.diagnosticcoding.ui.DiagnosticCodingPanelBuilder;
import com.syrobex.rwl.diagnosticcoding.ui.DiagnosticCodingPanelBuilder.DiagnosticCodingPanel;
import com.syrobex.rwl.diagnosticcoding.ui.DiagnosticCodingViewModel;
import com.syrobex.rwl.diagnosticcoding.ui.DiagnosticCodingViewModel.DiagnosticCodingSelectionChangeListener;

import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MultiMethodDiagnosticCodingControllerImpl implements MultiMethodDiagnosticCodingController {
	private static final String LOADING_LABEL = "Loading the diagnostic codes...";
	private static final String LABEL = "Diagnostic Code:";

	/**
	 * Starts absent and is replaced only by diagnosticCodingDataFetched; a selection passed to
	 * updateData before then is loaded against absent data.
	 */
	private Optional<DiagnosticCodingData> mDiagnosticCodingData;
	private final MultiMethodDiagnosticCodeFetcher mDiagnosticCodeFetcher;
	/**
	 * Package-private view model behind the panel; it holds the current selection and the
	 * registered selection listeners.
	 */
	final DiagnosticCodingViewModel mDiagnosticCodingPresenter;
	private final JComponent mDiagnosticCodingView;
	/**
	 * The one component handed out by getComponent, so callers keep a stable reference while its
	 * children are swapped.
	 */
	private final JComponent mContainer;

	public MultiMethodDiagnosticCodingControllerImpl(MultiMethodDiagnosticCodeFetcher fetcher) {
		mDiagnosticCodeFetcher = checkNotNull(fetcher);
		mDiagnosticCodingData = Optional.absent();
		// The data fetch starts before the panel is built; until data is stored,
		// mDiagnosticCodingData remains absent.
		mDiagnosticCodeFetcher.fetchDiagnosticCodingData();

		// Built with no data; real data is supplied later through loadData in updateData.
		DiagnosticCodingPanel panel = DiagnosticCodingPanelBuilder.buildPanel(Optional.absent());
		mDiagnosticCodingPresenter = panel.getViewModel();
		mDiagnosticCodingView = panel.getComponent();

		mContainer = createContainer();
		// The loading label stays until updateData, clearAll or another buildLoadingUI replaces
		// it.
		buildLoadingUI();
	}

	@Override
	public void diagnosticCodesFetched(SelectedDiagnosticCodes diagnosticCodes) {
		DebugUtilities.printTrace("MultiMethodDiagnosticCodingController: diagnosticCodesFetched " + diagnosticCodes);
		// No thread hop happens here, unlike diagnosticCodingDataFetched, so updateData's EDT
		// assertion requires this call to arrive on the event dispatch thread.
		updateData(diagnosticCodes);
	}

	@Override
	public void diagnosticCodingDataFetched(Optional<DiagnosticCodingData> diagnosticCodingData) {
		// The field is set on the calling thread, while the rebuild goes through invokeNowOrLater
		// and reuses the view model's current selection so existing picks are reloaded against the
		// new data.
		this.mDiagnosticCodingData = checkNotNull(diagnosticCodingData);
		DebugUtilities.printTrace("MultiMethodDiagnosticCodingController diagnosticCodingDataFetched " + diagnosticCodingData);
		EventQueueUtilities.invokeNowOrLater(new Runnable() {
			@Override
			public void run() {
				updateData(mDiagnosticCodingPresenter.getSelectedDiagnosticCodes());
			}
		});
	}

	@Override
	public Optional<JComponent> getComponent() {
		return Optional.of(mContainer);
	}

	@Override
	public void addSelectionChangeListener(DiagnosticCodingSelectionChangeListener listener) {
		mDiagnosticCodingPresenter.addSelectionChangeListener(listener);
	}

	@Override
	public void fetchDiagnosticCodes(UniversalWorkflowItemId dictationId) {
		mDiagnosticCodeFetcher.fetchDiagnosticCodes(dictationId);
	}

	private static JPanel createContainer() {
		JPanel container = new JPanel(new GridBagLayout());
		container.setOpaque(false);
		return container;
	}

	@Override
	public SelectedDiagnosticCodes getSelectedDiagnosticCodes(){
		ensureEventDispatcherThread();
		return mDiagnosticCodingPresenter.getSelectedDiagnosticCodes();
	}

	@Override
	public void setEnabled(boolean enabled){
		ensureEventDispatcherThread();
		mDiagnosticCodingPresenter.setEnabled(enabled);
	}

	@Override
	public void updateSelectedCodes(SelectedDiagnosticCodes selectedDiagnosticCodes){
		ensureEventDispatcherThread();
		// Uses identity (==), not equals: EMPTY_DIAGNOSTIC_CODES empties the container,
		// UNSET_DIAGNOSTIC_CODES shows the loading label, and any other instance, even one equal
		// to a sentinel, is loaded through updateData.
		if (selectedDiagnosticCodes == EMPTY_DIAGNOSTIC_CODES){
			clearAll();
		} else if (selectedDiagnosticCodes == UNSET_DIAGNOSTIC_CODES){
			buildLoadingUI();
		} else {
			updateData(selectedDiagnosticCodes);
		}
	}

	/**
	 * Single path that pushes data plus selection into the view model and then shows the labelled
	 * picker.
	 */
	final void updateData(SelectedDiagnosticCodes diagnosticCodes) {
		ensureEventDispatcherThread();
		mDiagnosticCodingPresenter.loadData(mDiagnosticCodingData, diagnosticCodes);
		buildUI();
	}

	private void buildLoadingUI() {
		// After removeAll, revalidate and repaint are needed so GridBagLayout recomputes and the
		// old children disappear from screen.
		mContainer.removeAll();

		GridBagBuilder builder = new GridBagBuilder();
		mContainer.add(
			new JLabel(LOADING_LABEL),
			builder.setLocation(RELATIVE, 0).setFill(NONE, 0.0, 0.0).setAnchor(NORTHWEST).getConstraints());
		mContainer.revalidate();
		mContainer.repaint();
	}

	private void buildUI() {
		mContainer.removeAll();

		GridBagBuilder builder = new GridBagBuilder();
		mContainer.add(
			new JLabel(LABEL),
			builder.setLocation(RELATIVE, 0).setFill(NONE, 0.0, 0.0).setAnchor(NORTHWEST).getConstraints());
		// Sits to the right of the label with a 5-pixel left inset; its horizontal weight 1.0
		// against the label's 0.0 gives it all spare width.
		mContainer.add(
			mDiagnosticCodingView,
			builder.setLocation(RELATIVE, 0).setInsets(0, 5, 0, 0).setFill(HORIZONTAL, 1.0, 0.0)
				.setAnchor(NORTHWEST).getConstraints());
		mContainer.revalidate();
		mContainer.repaint();
	}

	/**
	 * Only removes children; mDiagnosticCodingView and its view model are kept, so a later buildUI
	 * can re-add the same view.
	 */
	private void clearAll() {
		mContainer.removeAll();
		mContainer.revalidate();
		mContainer.repaint();
	}
}
