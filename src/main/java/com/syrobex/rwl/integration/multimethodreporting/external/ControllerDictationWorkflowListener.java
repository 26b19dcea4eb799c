/*
 * Routes SpeechMike workflow buttons to the streamer of the dictation set through setDictation.
 * Supported buttons are record, play, stop, forward and rewind. handleAction dispatches each press
 * or release and returns whether it was handled, which is false when no dictation or no streamer
 * is present. After every action, it sets the SpeechMike display to record or stop according to
 * whether the streamer is recording.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.audio.ScrubState;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.MultiMethodAction;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.DictationWorkflowListener;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalSpeechMikeManager;
import com.syrobex.rwl.integration.multimethodreporting.model.MultiModalReportingDictation;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlUtilites.SpeechMikeDisplayState;

import java.util.Objects;
import java.util.Optional;

final class ControllerDictationWorkflowListener implements DictationWorkflowListener {
    private static final String LOG_PREFIX = "ControllerDictationWorkflowListener - ";
    /**
     * Both the supported-action list reported to callers and the set accepted by the precondition
     * in handleButtonInternal.
     */
    private static final ImmutableList<MultiMethodAction> VALID_WORKFLOW_ACTIONS = ImmutableList.of(MultiMethodAction.RECORD, MultiMethodAction.PLAYBACK,
            MultiMethodAction.STOP, MultiMethodAction.FWD, MultiMethodAction.REWIND);
    private final MultiModalSpeechMikeManager mMultiModalSpeechMikeManager;
    /**
     * Chooses between toggle recording on each press and recording only while the button is held.
     */
    private final boolean mAllowClickToRecord;
    /**
     * Starts empty, so every action returns false until setDictation supplies a dictation.
     */
    private Optional<MultiModalReportingDictation> mDictation = Optional.empty();

    public ControllerDictationWorkflowListener(MultiModalSpeechMikeManager multiModalSpeechMikeManager, boolean allowClickToRecord) {
        mMultiModalSpeechMikeManager = Objects.requireNonNull(multiModalSpeechMikeManager);
        mAllowClickToRecord = allowClickToRecord;
    }

    public void setDictation(Optional<MultiModalReportingDictation> dictation) {
        mDictation = dictation;
    }

    @Override
    public boolean handleAction(MultiMethodReportingUtils.MultiMethodAction action, boolean isPressed) {
        boolean handled = handleButtonInternal(action, isPressed);
        // The lights are refreshed even when the action was not handled, so the display always
        // follows the streamer's current recording state.
        updateSpeechMikeLights();
        return handled;
    }

    @Override
    public ImmutableList<MultiMethodAction> getSupportedWorkflowActions() {
        return VALID_WORKFLOW_ACTIONS;
    }

    private boolean handleButtonInternal(MultiMethodReportingUtils.MultiMethodAction action, boolean isPressed) {
        // Any action outside the five listed throws IllegalArgumentException; this check runs
        // before the empty-dictation check, so an invalid action throws even when no dictation is
        // set.
        Preconditions.checkArgument(VALID_WORKFLOW_ACTIONS.contains(action),
            String.format("Action %s is not a valid action for the workflowListener.", action));
        if (!mDictation.isPresent()) {
            printDebug("No dictation has been set, ignoring SpeechMike button");
            return false;
        }
        switch (action) {
            case RECORD:
                return handleRecordButton(mDictation.get(), isPressed);
            case PLAYBACK:
                return handlePlayButton(mDictation.get(), isPressed);
            case STOP:
                return handleStopButton(mDictation.get(), isPressed);
            case FWD:
                return handleFastForwardButton(mDictation.get(), isPressed);
            case REWIND:
                return handleFastRewindButton(mDictation.get(), isPressed);
            // Unreachable for now, since the precondition admits only the five cases above.
            default:
                return false;
        }
    }

    /**
     * Click-to-record toggles recording on each press, while push-to-record records only while the
     * button is held. Either way the press counts as handled when the dictation has a streamer.
     */
    private boolean handleRecordButton(MultiModalReportingDictation dictation, boolean isPressed) {
        // Without a streamer there is nothing to record into, so the press is reported as not
        // handled.
        if (dictation.getStreamerState() == null) {
            return false;
        }
        if (mAllowClickToRecord) {
            handleClickToRecord(dictation, isPressed);
        } else {
            handlePushToRecord(dictation, isPressed);
        }
        return true;
    }

    private void updateSpeechMikeLights() {
        if (!mDictation.isPresent()) {
            printDebug("No dictation has been set, will not update SpeechMike lights.");
            return;
        }
        if (mDictation.get().getStreamerState() == null) {
            printDebug("No streamer state for the current dictation, will not update SpeechMike lights.");
            return;
        }
        // Any state other than recording, including playing, shows STOP.
        if (mDictation.get().getStreamerState().isRecording()) {
            mMultiModalSpeechMikeManager.getSpeechMikeController().setDisplayState(SpeechMikeDisplayState.RECORD_OVERWRITE);
        } else {
            mMultiModalSpeechMikeManager.getSpeechMikeController().setDisplayState(SpeechMikeDisplayState.STOP);
        }
    }

    /**
     * Play is the only button that also requires an interactive dictation. Playback follows the
     * button, so it runs while the button is held and stops when it is released.
     */
    private static boolean handlePlayButton(MultiModalReportingDictation dictation, boolean isPressed) {
        if (!ensureInteractive(dictation, "play")) {
            return false;
        }
        dictation.getStreamerState().setPlay(isPressed);
        return true;
    }

    private static boolean handleFastForwardButton(MultiModalReportingDictation dictation, boolean isPressed) {
        return handleScrub(dictation, ScrubState.FAST_FORWARD, isPressed);
    }

    private static boolean handleFastRewindButton(MultiModalReportingDictation dictation, boolean isPressed) {
        return handleScrub(dictation, ScrubState.REWIND, isPressed);
    }

    private static boolean handleStopButton(MultiModalReportingDictation dictation, boolean isPressed) {
        if (dictation.getStreamerState() == null) {
            return false;
        }
        printDebug("handleStopButton( isPressed=" + isPressed + " ) and isRecording = " + dictation.getStreamerState().isRecording());

        // Only the press acts; a release is still reported as handled but changes nothing.
        if (isPressed) {
            StreamerState streamer = dictation.getStreamerState();
            if (streamer.isPlaying()) {
                streamer.setPlay(false);
            }
            if (streamer.isRecording()) {
                streamer.setRecord(false);
            }
        }
        return true;
    }

    private static void handleClickToRecord(MultiModalReportingDictation dictation, boolean isPressed) {
        printDebug("handleClickToRecord( isPressed=" + isPressed + " ) and isRecording = " + dictation.getStreamerState().isRecording());

        StreamerState streamer = dictation.getStreamerState();
        if (isPressed) {
            // Each press flips recording and releases are ignored; for example, press while idle
            // starts recording, and the next press stops it.
            streamer.setRecord(!streamer.isRecording());
        }
    }

    private static void handlePushToRecord(MultiModalReportingDictation dictation, boolean isPressed) {
        printDebug("handlePushToRecord( isPressed=" + isPressed + " ) and isRecording = " + dictation.getStreamerState().isRecording());

        StreamerState streamer = dictation.getStreamerState();
        // Recording mirrors the button: pressing starts it and releasing stops it.
        streamer.setRecord(isPressed);
    }
    
    private static boolean handleScrub(MultiModalReportingDictation dictation, ScrubState scrubState, boolean isPressed) {
        if (dictation.getStreamerState() == null) {
            return false;
        }
        // Holding the button scrubs in the given direction, and releasing it sets scrubbing back
        // to OFF.
        dictation.getStreamerState().setScrub(isPressed ? scrubState : ScrubState.OFF);
        return true;
    }

    private static boolean ensureInteractive(MultiModalReportingDictation dictation, String button) {
        // A non-interactive dictation is refused silently, while a missing streamer is logged as
        // an error.
        if (!dictation.isInteractive()) {
            return false;
        }
        if (dictation.getStreamerState() == null) {
            printError("No streamer state for the current dictation, not handling " + button + " button.");
            return false;
        }
        return true;
    }

    private static void printDebug(String string) {
        DebugUtilities.printDebug(LOG_PREFIX + string);
    }

    private static void printError(String string) {
        DebugUtilities.printError(LOG_PREFIX + string);
    }

}
