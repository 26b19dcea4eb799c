/*
 * Waits for a dictation lock request to finish and then replaces the content of the placeholder
 * panel. Both callbacks do the same thing and ignore any draft. They ask
 * AsynchronousDictationSystemUtilities to build either the dictation panel or a warning panel from
 * the stored order, item id, lock controller, builder, audio listener and preferences. The result
 * is swapped into the SwapPanel.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.audio.ui.DictationAudioPanelListener;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.DictationComponentBuilder;
import com.syrobex.rwl.dictation.DictationLockController.DictationIoFinishListener;

/**
 * Once the lock request has finished, swaps the dictation panel, or the warning when the lock was
 * not obtained, into the panel shown while waiting.
 */
class DictationIoFinishedListener implements DictationIoFinishListener {

	private final SwapPanel mPanel;
	private final WorklistOrder mWorklistOrder;
	private final UniversalWorkflowItemId mUniversalWorkflowItemId;
	private final DictationLockController mDictationLockController;
	private final DictationComponentBuilder mComboBuilder;
	private final DictationAudioPanelListener mDictationAudioPanelListener;
	private final PreferenceNodeInterface mPrefs;

	/**
	 * Every argument is kept only to be handed on unchanged when the result panel is built.
	 */
	DictationIoFinishedListener(SwapPanel panel, WorklistOrder worklistOrder, UniversalWorkflowItemId universalWorkflowItemId,
			DictationLockController dictationLockController, DictationComponentBuilder comboBuilder,
			DictationAudioPanelListener dictationAudioPanelListener, PreferenceNodeInterface prefs) {
		mPanel = panel;
		mWorklistOrder = worklistOrder;
		mUniversalWorkflowItemId = universalWorkflowItemId;
		mDictationLockController = dictationLockController;
		mComboBuilder = comboBuilder;
		mDictationAudioPanelListener = dictationAudioPanelListener;
		mPrefs = prefs;
	}

	@Override
	public void ioFinished() {
		swapInResult();
	}

	@Override
	public void ioFinished(WorklistDraft draft) {
		swapInResult();
	}

	private void swapInResult() {
		mPanel.swap(AsynchronousDictationSystemUtilities.buildDictationOrWarningPanel(mWorklistOrder, mUniversalWorkflowItemId,
				mDictationLockController, mComboBuilder, mDictationAudioPanelListener, mPrefs));
	}
}
