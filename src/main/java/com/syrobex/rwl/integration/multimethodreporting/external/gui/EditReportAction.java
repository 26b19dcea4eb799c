/*
 * A button action that starts report editing for the current dictation. It reacts only to press
 * events and disables itself once triggered. Which of two injected functions runs depends on
 * mHasAudio, which callers set through setHasAudio before the press. isAvailable separately
 * decides whether the action applies to the current dictation, based on how its draft was
 * initialised.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.gui;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.dictationdata.DraftType;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.external.DictationAwareAction;
import com.syrobex.rwl.integration.multimethodreporting.external.SpeechMikeButtonEvent;
import com.syrobex.rwl.integration.multimethodreporting.model.MultiModalReportingDictation;

import java.awt.event.ActionEvent;

public class EditReportAction extends DictationAwareAction {
    private static final String EDIT_REPORT = "Edit Report";

    private final Function<MultiModalReportingDictation, Void> mEditReportFunction;

    private final Function<MultiModalReportingDictation, Void> mRequestDraftFunction;

    /**
     * Defaults to false, so without a setHasAudio call a press goes to the edit-report function.
     */
    private boolean mHasAudio = false;

    private boolean mStartInInteractive;

    public EditReportAction(Function<MultiModalReportingDictation, Void> editReportFunction,
                            Function<MultiModalReportingDictation, Void> requestDraftFunction,
                            boolean startInInteractive) {
        super(EDIT_REPORT, null);
        // Both functions are required; a null argument fails here rather than at the first press.
        mEditReportFunction = Preconditions.checkNotNull(editReportFunction);
        mRequestDraftFunction = Preconditions.checkNotNull(requestDraftFunction);
        mStartInInteractive = startInInteractive;
    }

    /**
     * No dictation means the action is unavailable. A dictation initialised from a live draft
     * always qualifies. Otherwise the result depends only on the start mode: an absent draft type
     * with startInInteractive true yields false.
     */
    public boolean isAvailable() {
        MultiModalReportingDictation dictation = getDictation();
        if (dictation == null) {
            return false;
        }
        Optional<DraftType> initDraftType = dictation.getDraftTypeUsedForInitialization();
        if (initDraftType.isPresent() && DraftType.LIVE_DRAFT.equals(initDraftType.get())) {
            return true;
        }
        return !mStartInInteractive;
    }

    @Override
    public void setDictation(MultiModalReportingDictation dictation) {
        super.setDictation(dictation);
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        DebugUtilities.printTrace("Edit Report action called");
        // Only press events act; any other event from the button returns without changing state.
        if (!SpeechMikeButtonEvent.isPressed(ev)) {
            DebugUtilities.printTrace("Edit Report is not pressed. Doing nothing.");
            return;
        }
        DebugUtilities.printTrace("Edit Report is pressed. Disabling the action.");
        // Disabled before either function runs, so a repeated press cannot start a second request;
        // this class never re-enables it.
        setEnabled(false);
        if (mHasAudio) { // this means we had audio, we need to request the text
            mRequestDraftFunction.apply(getDictation());
        } else {
            mEditReportFunction.apply(getDictation());
        }
    }

    public void setHasAudio(boolean hasAudio) {
        this.mHasAudio = hasAudio;
    }

}
