/*
 * Every lifecycle, query and panel method returns a fixed neutral value: zero open dictations, a
 * new empty pending map, a new empty closing list, the empty panel producer, a fresh
 * DictationLockStatus and the identity order linker. The only state is the optional dictation
 * control. Until setDictationControl is called, the three flag methods do nothing; after that they
 * acknowledge open, park and close events to it.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.integration.speechmike.SpeechMikeOptions;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.workflow.patientrecord.AudioPanelProducer;
import com.syrobex.worklist.workflow.DictationLockStatus;
import com.syrobex.worklist.workflow.FlagEventResult;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowDictationControl;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Dictation system that does no dictation; it only acknowledges order events to the dictation control.
 */
public class NullDictationSystem implements DictationSystem {

    /**
     * Empty until setDictationControl runs. Optional.of throws on null, so once set, the field can
     * never hold a null control.
     */
    private Optional<WorkflowDictationControl> mDictationControl = Optional.empty();

    @Override
    public DictationSystemEnum getDictationSystemType() {

        // Looks the type up from a fixed name string on every call rather than caching it.
        return DictationSystemEnum.fromString("NullDictationSystem");
    }

    /**
     * No button does anything: recording by click and sending to transcription are both off, and
     * no button has a command.
     */
    @Override
    public SpeechMikeOptions getSpeechMikeOptions() {
        // A new anonymous options object on each call. It disables recording by click and both
        // transcription triggers, and getCommand returns null for every button number.
        return new SpeechMikeOptions() {
            @Override
            public boolean allowClickToRecord() {
                return false;
            }

            @Override
            public boolean sendToTransciptionOnEol() {
                return false;
            }

            @Override
            public boolean sendToTranscriptionOnCommand() {
                return false;
            }

            @Override
            public String getCommand(int buttonNumber) {
                return null;
            }
        };
    }

    @Override
    public int getNumberOfOpenDictations() {

        return 0;
    }

    @Override
    public Map<String, String> getPendingItems() {

        // Returns a new mutable map on each call, so one caller's changes never show up for
        // another.
        return new HashMap<>();
    }

    @Override
    public void threadSafeCloseDictationSystem() {

    }

    @Override
    public void closeDictationSystem() {

    }

    @Override
    public void initialize() {

    }

    @Override
    public void flagOrderAsCurrent(OrderEvent orderEvent) {

        mDictationControl.ifPresent(dictationControl -> dictationControl.acknowledgeOpenOrder(orderEvent));
    }

    @Override
    public void flagOrderAsParked(OrderEvent orderEvent) {

        // Parking is acknowledged at once with FlagEventResult.COMPLETED_RESULT.
        mDictationControl.ifPresent(dictationControl ->
            dictationControl.acknowledgeParkOrder(orderEvent, FlagEventResult.COMPLETED_RESULT));
    }

    @Override
    public void flagOrderAsClosed(OrderEvent orderEvent) {

        mDictationControl.ifPresent(dictationControl -> dictationControl.acknowledgeCloseOrder(orderEvent));
    }

    @Override
    public void putAsideStateChanged(UniversalWorkflowItemId id, boolean aPutAside) {

    }

    @Override
    public List<ClosingMetadata> confirmClosing(UniversalWorkflowItemId id,
                                                ClosingConfirmationUtilities.ClosingIntention closingIntention) {

        return new ArrayList<>();
    }

    @Override
    public void setDictationControl(WorkflowDictationControl dictationControl) {

        // Replaces any earlier control; later flag calls go only to the newest one.
        mDictationControl = Optional.of(dictationControl);
    }

    @Override
    public AudioPanelProducer getAudioPanelProducer() {

        return AudioPanelProducer.EMPTY_PANEL_PRODUCER;
    }

    @Override
    public DictationLockStatus acquireDictationLock(UniversalWorkflowItemId id) {

        // A new DictationLockStatus from its no-argument constructor on each call; no lock is
        // actually taken.
        return new DictationLockStatus();
    }

    @Override
    public OrderLinker createOrderLinker(PreferenceNodeInterface rootPreferenceNode, Component parent,
                                         DateTimeFormatter localDateTimeFormatter) {

        return OrderLinker.IDENTITY;
    }

    @Override
    public void flagOrderLinkingEnabled() {

    }

}
