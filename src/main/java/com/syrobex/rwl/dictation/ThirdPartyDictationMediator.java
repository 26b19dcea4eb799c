/*
 * Tracks which single universal item owns third-party dictation, with a null owner meaning
 * ownership is free. Taking ownership notifies every registered listener and then highlights that
 * order in the patient record system; giving it up clears the highlight by passing null and then
 * notifies the listeners. Listeners are kept one per item id. All public methods except getOwner
 * insist on running on the event dispatch thread.
 */
package com.syrobex.rwl.dictation;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.HashMap;
import java.util.Map;

public class ThirdPartyDictationMediator {
    private final PatientRecordSystemInterface mPatientRecordSystem;
    private final Map<UniversalWorkflowItemId, ThirdPartyDictationListener> mListeners = new HashMap<>();
    private UniversalWorkflowItemId         mOwnerUniversalItemId;


    public ThirdPartyDictationMediator(PatientRecordSystemInterface patientRecordSystem) {
        mPatientRecordSystem = patientRecordSystem;
        mOwnerUniversalItemId = null; // no one owns it
    }

    /**
     * Any current owner is replaced and gets no release event. The result is false only for a null
     * id, because a null owner counts as free.
     */
    public boolean setThirdPartyOwnership(UniversalWorkflowItemId universalItemId) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mOwnerUniversalItemId = universalItemId;
        fireOwnershipAcquired(universalItemId);
        highlightOrder(universalItemId);
        return isThirdPartyOwner(universalItemId);
    }

    public void release(UniversalWorkflowItemId universalItemId) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // The listener is removed first, so the release event fired below does not reach this
        // item's own listener.
        mListeners.remove(universalItemId);
        releaseControl(universalItemId);
    }

    /**
     * Does nothing when ownership is free or is held by a different id. Otherwise it clears the
     * owner, removes the highlight, and tells the remaining listeners.
     */
    public void releaseControl(final UniversalWorkflowItemId universalItemId) {
        EventQueueUtilities.ensureEventDispatcherThread();

        // This check runs first so that equals below is never called on a null owner.
        if (isOwnershipAvailable()) {
            return;
        }

        if (!mOwnerUniversalItemId.equals(universalItemId)) {
            return;
        }

        mOwnerUniversalItemId = null;
        highlightOrder(null);
        fireDictationOwnershipReleased(universalItemId);
    }

    public void setListener(ThirdPartyDictationListener listener, UniversalWorkflowItemId universalItemId) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // A second call for the same id replaces the earlier listener.
        mListeners.put(universalItemId, listener);
    }

    public boolean isOwnershipAvailable() {
        EventQueueUtilities.ensureEventDispatcherThread();
        return mOwnerUniversalItemId == null;
    }

    public boolean isThirdPartyOwner(UniversalWorkflowItemId universalItemId) {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (isOwnershipAvailable()) {
            return false;
        }

        return mOwnerUniversalItemId.equals(universalItemId);
    }

    /**
     * Unlike the other public methods, this read does not check which thread it runs on.
     */
    public final UniversalWorkflowItemId getOwner() {
        return mOwnerUniversalItemId;
    }


    private void highlightOrder(UniversalWorkflowItemId universalItemId) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mPatientRecordSystem.highlightOrder(universalItemId);
    }

    private void fireDictationOwnershipReleased(UniversalWorkflowItemId universalItemId) {
        for (ThirdPartyDictationListener listener : mListeners.values()) {
            listener.ownershipReleased(universalItemId);
        }
    }

    private void fireOwnershipAcquired(UniversalWorkflowItemId universalItemId) {
        for (ThirdPartyDictationListener listener : mListeners.values()) {
            listener.ownershipAcquired(universalItemId);
        }
    }

    /**
     * The patient records, in which the order that owns third-party dictation is highlighted.
     */
    public interface PatientRecordSystemInterface {
        /**
         * A null id removes the highlight.
         */
        void highlightOrder(UniversalWorkflowItemId universalItemId);
    }

    /**
     * Told when an item takes or gives up third-party dictation.
     */
    public interface ThirdPartyDictationListener {
        void ownershipAcquired(UniversalWorkflowItemId universalItemId);

        void ownershipReleased(UniversalWorkflowItemId universalItemId);
    }
}
