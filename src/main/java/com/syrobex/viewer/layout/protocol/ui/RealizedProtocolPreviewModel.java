/*
 * Holds one protocol, its realized steps and optional prior study UIDs, and tracks which step is
 * current. The constructor wraps each realized step in a RealizedStepModel in list order and then
 * selects the requested index. setCurrentStep finds the first model with that index, deselects the
 * previous one, selects the new one and notifies listeners.
 */
package com.syrobex.viewer.layout.protocol.ui;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.protocol.RealizedStep;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.layout.protocol.StepIndex;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class RealizedProtocolPreviewModel {

	private final List<ProtocolPreviewModelListener> mListeners;
	private final List<StepModel> mStepModels;
	private Optional<StepModel> mCurrentStep;

	private final List<RealizedStep> mRealizedSteps;
	private final SequenceProtocol mProtocol;

	private final Optional<String> mPriorStudyInstanceUids;
	private Optional<StepIndex> mStepIndex;

	public RealizedProtocolPreviewModel(
			final SequenceProtocol protocol,
			final List<RealizedStep> realizedSteps,
			final Optional<StepIndex> currentStep,
			final Optional<String> priorStudyInstanceUids) {
		mListeners = new ArrayList<>();
		mStepModels = new ArrayList<>();
		mCurrentStep = Optional.empty();
		mProtocol = Objects.requireNonNull(protocol);
		mRealizedSteps = CollectionUtilities.finalList(Objects.requireNonNull(realizedSteps));
		mPriorStudyInstanceUids = Objects.requireNonNull(priorStudyInstanceUids);

		// Models are built before setCurrentStep, which searches them. No listener exists yet, so
		// the initial selection notifies no one.
		mRealizedSteps.forEach((step) -> mStepModels.add(new RealizedStepModel(step)));
		setCurrentStep(currentStep);
	}

	public Optional<String> getPriorStudyInstanceUids() {
		return mPriorStudyInstanceUids;
	}

	public SequenceProtocol getProtocol() {
		return mProtocol;
	}

	public List<RealizedStep> getRealizedSteps() {
		return mRealizedSteps;
	}

	public void setCurrentStep(final Optional<StepIndex> stepIndex) {
		Objects.requireNonNull(stepIndex);
		mStepIndex = stepIndex;
		// The index is stored even when no model matches it; the current step is then empty, so
		// getStepIndex and getCurrentStep can disagree.
		final Optional<StepModel> currentStepModel = stepIndex.isPresent() ? mStepModels.stream().filter((model) -> model.getStepIndex().equals(stepIndex.get())).findFirst() : Optional.empty();
		applyCurrentStepModel(currentStepModel);
	}

	public Optional<StepIndex> getStepIndex() {
		return mStepIndex;
	}

	private void applyCurrentStepModel(final Optional<StepModel> stepModel) {
		// An unchanged model returns early, so listeners hear only real changes. Moving to empty
		// deselects the old step but fires no event.
		if (mCurrentStep.equals(stepModel)) {
			return;
		}

		mCurrentStep.ifPresent((model) -> model.setSelected(false));
		mCurrentStep = stepModel;
		mCurrentStep.ifPresent((model) -> {
			model.setSelected(true);
			fireCurrentStepChanged(model);
		});
	}

	public Optional<StepModel> getCurrentStep() {
		return mCurrentStep;
	}

	public List<StepModel> getStepModels() {
		// Returns a copy, so callers cannot add or remove models here.
		return new ArrayList<>(mStepModels);
	}

	public void addListener(final ProtocolPreviewModelListener listener) {
		mListeners.add(listener);
	}

	private void fireCurrentStepChanged(final StepModel model) {
		DebugUtilities.printTrace("ProtocolPreviewModel: current step changed to " + model.getStepIndex());
		// Iterating over a copy lets a listener add listeners during notification without a
		// ConcurrentModificationException.
		for (final ProtocolPreviewModelListener listener : new ArrayList<>(mListeners)) {
			listener.currentStepChanged(model);
		}
	}

	public boolean hasPriorStudy() {
		return mPriorStudyInstanceUids.isPresent();
	}

	public interface ProtocolPreviewModelListener {
		void currentStepChanged(StepModel model);
	}
}
