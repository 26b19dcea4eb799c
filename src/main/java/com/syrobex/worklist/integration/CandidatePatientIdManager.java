/*
 * Tracks, for one current patient, a set of candidate patient ids with confidence levels and a
 * relevant/not-relevant flag per candidate. setPatients fills the id-to-confidence map and tells
 * the single PatientIdListener. Until it has run, the getters return null, and relevance reads and
 * writes throw IllegalStateException. The one exception is a read for the current patient id,
 * which always answers true. setCandidatePatientRelevant stores a flag and calls every live
 * CandidatePatientRelevancyListener at once. Those listeners are held only through weak
 * references, in the order they were added. The mutating methods and isCandidatePatientRelevant
 * call ensureEventDispatcherThread first.
 */
package com.syrobex.worklist.integration;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMap.Builder;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class CandidatePatientIdManager
{
    private final String mCurrentPatientId;
    /**
     * Null means setPatients has not run yet; the null checks in the getters and relevance methods
     * depend on that.
     */
    private ImmutableMap<String, Double> mCandidatePatientIds = null;
    private PatientIdListener mListener = null;
    /**
     * Keys are kept equal to the current candidate ids by setPatients, but
     * setCandidatePatientRelevant may add ids outside that set until the next setPatients.
     */
    private Map<String, Boolean> mCandidatePatientRelevancyMap = new HashMap<String, Boolean>();
    /**
     * Weak references let a listener be collected if it never calls removeListener. A
     * LinkedHashSet keeps notification in registration order.
     */
    private final Set<WeakReference<CandidatePatientRelevancyListener>> mWeakListeners = new LinkedHashSet<WeakReference<CandidatePatientRelevancyListener>>();

    public CandidatePatientIdManager(final String currentPatientId)
    {
        mCurrentPatientId = currentPatientId;
    }

    /**
     * A new list replaces the whole confidence map. Existing relevance flags survive for ids still
     * present, new ids start as false, and vanished ids are dropped. Example: flags {A:true,
     * B:false} with new list [B, C] become {B:false, C:false}. A repeated patient id makes
     * ImmutableMap's build() throw IllegalArgumentException, and a null id or level makes put
     * throw NullPointerException.
     */
    @VisibleForTesting
    public void setPatients(final List<PatientConfidenceLevel> patientList)
    {
        EventQueueUtilities.ensureEventDispatcherThread();

        final Builder<String, Double> builder = ImmutableMap.builder();
        for (final PatientConfidenceLevel patientConfidenceLevel : patientList) {
            final String patientId = patientConfidenceLevel.getPatientId();
            builder.put(patientId, patientConfidenceLevel.getConfidenceLevel());

            if (!mCandidatePatientRelevancyMap.containsKey(patientId)) {
                mCandidatePatientRelevancyMap.put(patientId, false); // default setting is false
            }
        }
        mCandidatePatientIds = builder.build();
        // Pruning has to wait until the new map is built, since it tests membership against
        // mCandidatePatientIds.
        final Iterator<Entry<String, Boolean>> iterator = mCandidatePatientRelevancyMap.entrySet().iterator();
        while (iterator.hasNext()) {
            final Entry<String, Boolean> e = iterator.next();
            if (!mCandidatePatientIds.containsKey(e.getKey())) {
                iterator.remove();
            }
        }

        // The listener is told after both maps are consistent, so it can query relevance from
        // inside the callback.
        if (mListener != null) {
            mListener.candidatePatientIdsFound(this);
        }
    }

    public void setListener(final PatientIdListener listener)
    {
        EventQueueUtilities.ensureEventDispatcherThread();

        mListener = listener;
    }

    /**
     * Returns a mutable copy, so callers can change it without touching the immutable map.
     */
    public Set<String> getCandidatePatientIds()
    {
        if (mCandidatePatientIds == null) {
            return null;
        } else {
            return new HashSet<String>(mCandidatePatientIds.keySet());
        }

    }

    public String getCurrentPatientId()
    {
        return mCurrentPatientId;
    }

    /**
     * Returns null both before setPatients and for an id that is not a candidate.
     */
    public Double getPatientConfidenceLevel(final String patientId)
    {
        if (mCandidatePatientIds == null) {
            return null;
        } else {
            return mCandidatePatientIds.get(patientId);
        }
    }

    /**
     * Ids the list does not contain answer false rather than throwing. A null id fails with
     * NullPointerException at the equals call.
     */
    public boolean isCandidatePatientRelevant(final String candidatePatientId)
    {
        EventQueueUtilities.ensureEventDispatcherThread();

        // This check comes before the initialization check, so the current patient is relevant
        // even before setPatients.
        if (candidatePatientId.equals(mCurrentPatientId)) {
            return true; // current patient is always a relevant candidate
        }

        if (mCandidatePatientIds == null) {
            throw new IllegalStateException("Can't get the candidate patient relevency before the list of candidate patient ids has been initialized.");
        }

        if (!mCandidatePatientRelevancyMap.containsKey(candidatePatientId)) {
            return false;
        }

        return mCandidatePatientRelevancyMap.get(candidatePatientId);
    }

    /**
     * Listeners fire even when the stored flag does not change. An id outside the candidate list
     * is accepted and kept until the next setPatients prunes it.
     */
    public void setCandidatePatientRelevant(final String candidatePatientId, final boolean isRelevant)
    {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (mCandidatePatientIds == null) {
            throw new IllegalStateException("Can't set the candidate patient relevency before the list of candidate patient ids has been initialized.");
        }

        mCandidatePatientRelevancyMap.put(candidatePatientId, isRelevant);

        removeDeadListeners();
        DebugManager.getDefault().printTrace("Firing Candidate Patient relevancy change: ID = " + candidatePatientId + " relevant = " + isRelevant);
        // Iterates over a copy, so a listener may add or remove listeners during its callback
        // without breaking this loop.
        for (final WeakReference<CandidatePatientRelevancyListener> listenerRef : new ArrayList<WeakReference<CandidatePatientRelevancyListener>>(mWeakListeners)) {
            final CandidatePatientRelevancyListener listener = listenerRef.get();
            if (listener != null) {
                listener.candidatePatientRelevancyChanged(candidatePatientId, isRelevant);
            }
        }
    }

    /**
     * Each call wraps the listener in a new WeakReference, and those are distinct set entries.
     * Adding the same listener twice therefore means it is notified twice.
     */
    public void addListener(final CandidatePatientRelevancyListener listener)
    {
        EventQueueUtilities.ensureEventDispatcherThread();

        mWeakListeners.add(new WeakReference<CandidatePatientRelevancyListener>(listener));
    }

    /**
     * Matches by identity and removes every entry for this listener, along with any cleared
     * references it passes.
     */
    public void removeListener(final CandidatePatientRelevancyListener listener)
    {
        EventQueueUtilities.ensureEventDispatcherThread();

        for (final Iterator<WeakReference<CandidatePatientRelevancyListener>> it = mWeakListeners.iterator(); it.hasNext();) {
            final CandidatePatientRelevancyListener l = it.next().get();
            if (l == null) {
                it.remove(); // remove null references that were encountered along the way
            } else if (listener == l) {
                it.remove(); // remove this specific listener
            }
        }
    }

    /**
     * Logs one error for each reference the garbage collector has cleared, then drops it.
     */
    private void removeDeadListeners()
    {
        for (final Iterator<WeakReference<CandidatePatientRelevancyListener>> it = mWeakListeners.iterator(); it.hasNext();) {
            if (it.next().get() == null) {
                DebugUtilities.printError("There is some code not removing their listener: CandidatePatientRelevancyListener from CandidatePatientIdManager. This is not the best practice. You should not rely on the WeakReferences and the garbage collector.");
                it.remove(); // remove null references that were encountered along the way
            }
        }
    }

    /**
     * Told once the candidate patient ids of the current patient are known.
     */
    public interface PatientIdListener
    {
        void candidatePatientIdsFound(CandidatePatientIdManager patientIdManager);
    }

    /**
     * Told when a candidate patient is marked relevant or not. A change reaches
     * patientMarkedAsCandidatePatient or patientUnmarkedAsCandidatePatient unless
     * candidatePatientRelevancyChanged is overridden.
     */
    public interface CandidatePatientRelevancyListener
    {
        /**
         * By default a change to false is reported as unmarked with isFetchingSuccessful set to
         * false.
         */
        default void candidatePatientRelevancyChanged(final String patientId, final boolean isRelevant)
        {
            if (isRelevant) {
                patientMarkedAsCandidatePatient(patientId);
            } else {
                patientUnmarkedAsCandidatePatient(patientId, false);
            }
        }

        default void candidatePatientFetchingStarted()
        {
        }

        default void patientMarkedAsCandidatePatient(final String patientId)
        {
        }

        default void patientUnmarkedAsCandidatePatient(final String patientId, final boolean isFetchingSuccessful)
        {
        }
    }
}
