/*
 * Tracks three flags for each prior order: whether it exists on the RIS (has a worklist order),
 * whether it exists on the PACS (has images), and whether it is marked relevant. The per-order
 * flags sit in one map guarded by mLock. Setters create entries on demand, change flags while
 * holding the lock, and then notify the weakly held listeners through
 * EventQueueUtilities.invokeNowOrLater with the lock released. Trace dumps of the map as a table
 * stay off until both the RIS and the PACS updates have each changed at least one flag. A one-shot
 * latch lets callers block for up to five seconds until the initial candidate-patient relevancy is
 * reported.
 */
package com.syrobex.worklist.integration;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import TimeUtilities.StopWatch;

import com.syrobex.lib.logging.DebugManager;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

public class DefaultRelevantPriorManager implements RelevantPriorManager {
    /**
     * Minimum width of the ID and accession columns: values are left-justified and padded to 22
     * characters, and longer values are printed whole, which shifts the rest of the row.
     */
    private static final int PATIENT_ID_FIELD_WIDTH = 22;
    /**
     * Upper bound for waitForCandidatePatientRelevancyDetermined; when it expires a warning is
     * logged and the caller continues.
     */
    private static final long CANDIDATE_PATIENT_RELEVANCY_TIMEOUT_MS = (long) 5000;

    private final CandidatePatientIdManager mCandidatePatientIdManager;
    /**
     * Holds one status per order, created lazily by createAndGetOrderStatus and accessed only
     * under mLock; no method here removes entries.
     */
    private final Map<OrderId, OrderStatus> mOrderStatusMap;
    /**
     * Each addListener call wraps the listener in a new WeakReference, and WeakReference uses
     * identity equality. Registering the same listener twice therefore stores two entries and
     * delivers two callbacks per change.
     */
    private final Set<WeakReference<RelevantPriorManagerListener>> mWeakListeners;
    /**
     * Monitor guarding both the order map and the listener set; createAndGetOrderStatus refuses to
     * run unless the caller holds it.
     */
    private final Object mLock;

    /**
     * Gate for the trace dumps: the dump methods return early until both setExistsOnRis and
     * setExistsOnPacs have changed something at least once.
     */
    private final OrderUpdateStatus mUpdateStatus = new OrderUpdateStatus();

    /**
     * Count of one, so the first setCandidatePatientRelevancyDetermined call releases all current
     * and future waiters; later calls have no effect, and the latch cannot be reset.
     */
    private final CountDownLatch mCandidatePatientRelevancyDetermined = new CountDownLatch(1);

    /**
     * The patient ID given here becomes the candidate manager's current patient, which the dump
     * header prints and which decides the "current" versus "candidate" split in dumps.
     */
    public DefaultRelevantPriorManager(String currentPatientId) {
        mOrderStatusMap = new HashMap<OrderId, OrderStatus>();
        mWeakListeners = new LinkedHashSet<WeakReference<RelevantPriorManagerListener>>();
        mLock = new Object();
        mCandidatePatientIdManager = new CandidatePatientIdManager(currentPatientId);
    }

    @Override
    public CandidatePatientIdManager getCandidatePatientIdManager() {
        return mCandidatePatientIdManager;
    }

    @Override
    public void addListener(RelevantPriorManagerListener listener) {
        synchronized (mLock) {
            mWeakListeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * One pass removes every reference to this exact instance, compared by identity, and also
     * prunes references whose listener was already garbage collected.
     */
    @Override
    public void removeListener(RelevantPriorManagerListener listener) {
        synchronized (mLock) {
            for (Iterator<WeakReference<RelevantPriorManagerListener>> iter = mWeakListeners.iterator(); iter
                    .hasNext();) {
                RelevantPriorManagerListener currentListener = iter.next().get();
                if (currentListener == null) {
                    iter.remove();
                } else if (listener == currentListener) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * An unknown order reports false without creating an entry; existsOnPacs and isRelevant follow
     * the same pattern.
     */
    @Override
    public boolean existsOnRis(OrderId orderId) {
        synchronized (mLock) {
            if (!mOrderStatusMap.containsKey(orderId)) {
                return false;
            } else {
                return mOrderStatusMap.get(orderId).hasOrder();
            }
        }
    }

    @Override
    public boolean existsOnPacs(OrderId orderId) {
        synchronized (mLock) {
            if (!mOrderStatusMap.containsKey(orderId)) {
                return false;
            } else {
                return mOrderStatusMap.get(orderId).hasImages();
            }
        }
    }

    @Override
    public boolean isRelevant(OrderId orderId) {
        synchronized (mLock) {
            if (!mOrderStatusMap.containsKey(orderId)) {
                return false;
            } else {
                return mOrderStatusMap.get(orderId).isRelevant();
            }
        }
    }

    /**
     * Unknown orders get a new all-false entry, and only real flips count as changes. A null
     * Boolean in the map throws NullPointerException on unboxing, after earlier entries may
     * already have been applied. Example: {A=true, B=false}, where A was false and B unknown,
     * flips A, creates B without a flip, and fires one notification.
     */
    @Override
    public void setRelevant(Map<OrderId, Boolean> orderStatusMap) {
        boolean statusChanged = false;

        synchronized (mLock) {
            for (Entry<OrderId, Boolean> orderStatusEntry : orderStatusMap.entrySet()) {
                OrderStatus orderStatus = createAndGetOrderStatus(orderStatusEntry.getKey());
                boolean currentIsRelevant = orderStatusEntry.getValue();
                if (orderStatus.isRelevant() != currentIsRelevant) {
                    statusChanged = true;
                    orderStatus.setRelevant(currentIsRelevant);
                    // This per-order update dump is gated twice: by mLogEnabled here, and inside
                    // the dump method by the RIS/PACS update status.
                    if (mLogEnabled) {
                        dumpOrderStatusUpdateThreadSafe(orderStatusEntry.getKey(), currentIsRelevant);
                    }
                }
            }
        }

        // The notification is fired after the synchronized block, so listeners run without mLock
        // held and fire at most once per call.
        if (statusChanged) {
            fireOrderStatusChanged();
        }
    }

    @Override
    public void setExistsOnRis(Set<OrderId> orderIds) {
        // An empty set returns before the lock, so no signal, dump or notification happens.
        if (orderIds.size() == 0) {
            return;
        }

        boolean statusChanged = false;
        synchronized (mLock) {
            for (OrderId orderId : orderIds) {
                OrderStatus orderStatus = createAndGetOrderStatus(orderId);
                // Existence flags only move from false to true; no method here clears them.
                if (!orderStatus.hasOrder()) {
                    statusChanged = true;
                    orderStatus.setHasOrder(true);
                }
            }
        }

        if (statusChanged) {
            DebugManager.getDefault().printTrace(
                                                 "RelevantPriorManager: status 'existsOnRis' (existence of an associated " +
                                                         "worklist order) for some of the prior studies has changed.");
            // Signalling before the dump lets the update that completes the RIS/PACS pair print
            // the table itself, for example when the PACS side was already signalled.
            mUpdateStatus.signalReceivedOnRis();
            threadSafeDumpOrderStatusMap();
            fireOrderStatusChanged();
        }
    }

    /**
     * Snapshot taken under the lock so it can be iterated elsewhere. The set holds the map's own
     * entry objects, so flags read from it later can reflect newer updates.
     */
    final HashSet<Entry<OrderId, OrderStatus>> copyOfOrderStatusEntries() {
        synchronized (mLock) {
            return new HashSet<>(mOrderStatusMap.entrySet());
        }
    }

    @Override
    public void setExistsOnPacs(Set<OrderId> orderIds) {
        if (orderIds.size() == 0) {
            return;
        }

        boolean statusChanged = false;

        synchronized (mLock) {
            for (OrderId orderId : orderIds) {
                OrderStatus orderStatus = createAndGetOrderStatus(orderId);
                if (!orderStatus.hasImages()) {
                    statusChanged = true;
                    orderStatus.setHasImages(true);
                }
            }
        }

        if (statusChanged) {
            DebugManager.getDefault().printTrace(
                                                 "RelevantPriorManager: status 'existsOnPacs' (existence of an associated " +
                                                         "series on the PACS) for some of the prior studies has changed.");
            mUpdateStatus.signalReceivedOnPacs();
            threadSafeDumpOrderStatusMap();
            fireOrderStatusChanged();
        }
    }

    /**
     * A null patient ID returns false. Otherwise a linear scan matches the patient ID null-safely
     * through StringUtils.equals and stops at the first relevant order.
     */
    @Override
    public boolean hasRelevantOrder(String patientId) {
        synchronized (mLock) {
            if (patientId == null) {
                return false;
            }
            for (Entry<OrderId, OrderStatus> orderStatusEntry : mOrderStatusMap.entrySet()) {
                if (StringUtils.equals(orderStatusEntry.getKey().getPatientId(), patientId) &&
                        orderStatusEntry.getValue().isRelevant()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 
     * Enable or disable logging of relevancy updates.
     * 
     */
    private boolean mLogEnabled = true;
    /**
     * Affects only the per-order update dump in setRelevant; the full table dumps from
     * setExistsOnRis and setExistsOnPacs ignore this flag.
     */
    @Override
    public void enableLog(boolean enabled) {
        mLogEnabled = enabled;
    }

    @Override
    public void setCandidatePatientRelevancyDetermined() {
        DebugManager.getDefault().printTrace("Initial candidate patient relevancy has been determined.");
        mCandidatePatientRelevancyDetermined.countDown();
    }

    /**
     * Blocks for at most five seconds. A timeout or an interrupt is only logged, so the method
     * returns normally in every case and the caller cannot tell from the result whether relevancy
     * was determined.
     */
    @Override
    public void waitForCandidatePatientRelevancyDetermined() {
        try {
            StopWatch watch = new StopWatch().start();
            if (mCandidatePatientRelevancyDetermined.await(CANDIDATE_PATIENT_RELEVANCY_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                DebugManager.getDefault().printTrace(
                                                     MessageFormat
                                                             .format("Waited {0} ms for the candidate patient relevancy to be determined.",
                                                                     watch.getElapsedTime()));
            } else {
                DebugManager.getDefault().printWarning(
                                                       MessageFormat
                                                               .format("Timed out after {0} ms, while waiting for candidate patient relevancy to be determined.",
                                                                       watch.getElapsedTime()));
            }
        } catch (InterruptedException e) {
            DebugManager.getDefault().printException(
                                                     "Interruped while waiting for candidate patient relevancy to be determined.",
                                                     e);
        }
    }

    /**
     * Precondition: the caller holds mLock, otherwise IllegalStateException is thrown. Returns the
     * existing status or a newly stored one with all flags false.
     */
    private OrderStatus createAndGetOrderStatus(OrderId orderId) {
        if (!Thread.holdsLock(mLock)) {
            throw new IllegalStateException("Must be holding lock when changing RelevantPriorManager model");
        }

        if (!mOrderStatusMap.containsKey(orderId)) {
            mOrderStatusMap.put(orderId, new OrderStatus(orderId));
        }

        return mOrderStatusMap.get(orderId);
    }

    /**
     * Cleared references are pruned and the set is copied under the lock; delivery then uses the
     * copy outside it. A listener added after the copy misses this change, and the HashSet copy
     * drops registration order.
     */
    private void fireOrderStatusChanged() {
        Set<WeakReference<RelevantPriorManagerListener>> localCopyListeners;

        synchronized (mLock) {
            for (Iterator<WeakReference<RelevantPriorManagerListener>> iter = mWeakListeners.iterator(); iter
                    .hasNext();) {
                RelevantPriorManagerListener currentListener = iter.next().get();
                if (currentListener == null) {
                    iter.remove();
                }
            }

            localCopyListeners = new HashSet<>(mWeakListeners);
        }

        EventQueueUtilities.invokeNowOrLater(new Runnable()
        {
            @Override
            public void run() {
                for (WeakReference<RelevantPriorManagerListener> listenerReference : localCopyListeners) {
                    RelevantPriorManagerListener currentListener = listenerReference.get();
                    if (currentListener != null) {
                        currentListener.orderStatusChanged();
                    }
                }
            }
        });
    }

    /**
     * Deferred through invokeNowOrLater; the snapshot is taken when the runnable runs, so it can
     * include changes made after this call.
     */
    private void threadSafeDumpOrderStatusMap() {
        if (!mUpdateStatus.hasReceivedAll()) {
            return;
        }

        EventQueueUtilities.invokeNowOrLater(new Runnable()
        {
            @Override
            public void run() {
                dumpOrderStatusMap(copyOfOrderStatusEntries(), mCandidatePatientIdManager);
            }
        });
    }

    /**
     * Orders whose patient ID is in the candidate ID set go to the candidate list and all others
     * to the current list; if the candidate set is null, every order counts as current. Only the
     * candidate list is sorted, by patient ID, while the current list keeps the snapshot's
     * iteration order.
     */
    static void dumpOrderStatusMap(Set<Entry<OrderId, OrderStatus>> setOrderStatus,
                                   CandidatePatientIdManager candidatePatientIdManager) {
        StringBuilder sb = new StringBuilder();
        List<Entry<OrderId, OrderStatus>> currentPatientOrderList = new ArrayList<>();
        List<Entry<OrderId, OrderStatus>> candidatePatientOrderList = new ArrayList<>();
        String indent = new String("                                 ");

        String legend = "\nThis list is a union of all orders associated with the current patient and candidate patients.\n"
                        +
                        "Column \"DICOM\" indicates that there are DicomMaster/dicomextern records; \"HL7\" indicates\n"
                        +
                        "the order exists in HL7; \"Relevant\" indicates whether the order is currently explicitly marked as relevant \n"
                        +
                        "(\"X\"), or is automatically relevant (\"default\") because the order is associated with the current\n"
                        +
                        "patient and exists in DicomMaster/dicomextern but not in Hl7SegmentsIhe. \n";

        sb.append(legend);

        printLogTableHeader(sb, candidatePatientIdManager);

        for (Entry<OrderId, OrderStatus> entry : setOrderStatus) {
            if (candidatePatientIdManager.getCandidatePatientIds() != null
                    && candidatePatientIdManager.getCandidatePatientIds().contains(entry.getKey().getPatientId())) {
                candidatePatientOrderList.add(entry);
            } else {
                currentPatientOrderList.add(entry);
            }
        }

        candidatePatientOrderList = CollectionUtilities.sort(candidatePatientOrderList,
                                                             createSortByPatientIdComparator());
        dumpOrderList(sb, currentPatientOrderList, "Orders for current patient:\n", indent);
        dumpOrderList(sb, candidatePatientOrderList, "\nOrders for candidate patients:\n", indent);

        DebugManager.getDefault().printTrace(sb.toString());
    }

    /**
     * Rows are built with isDefault false, so the Relevant column shows only each order's own
     * flag: "X" or blank.
     */
    private static void dumpOrderList(StringBuilder sb, List<Entry<OrderId, OrderStatus>> orderList,
                                      String listHeader, String indent) {
        String efficiency;
        sb.append(listHeader);

        for (Entry<OrderId, OrderStatus> entry : orderList) {
            efficiency = constructOrderDumpLogLine(entry, false);
            sb.append(indent + efficiency);
        }
    }

    private static Comparator<Entry<OrderId, OrderStatus>> createSortByPatientIdComparator() {
        return new Comparator<Entry<OrderId, OrderStatus>>()
        {

            @Override
            public int compare(Entry<OrderId, OrderStatus> o1, Entry<OrderId, OrderStatus> o2) {
                return o1.getKey().getPatientId().compareTo(o2.getKey().getPatientId());
            }
        };
    }

    /**
     * Same gating and deferral as threadSafeDumpOrderStatusMap; orderId and isRelevant are
     * captured as final values for the runnable.
     */
    private void dumpOrderStatusUpdateThreadSafe(final OrderId orderId, final boolean isRelevant) {
        if (!mUpdateStatus.hasReceivedAll()) {
            return;
        }

        EventQueueUtilities.invokeNowOrLater(new Runnable()
        {
            @Override
            public void run() {
                dumpOrderStatusUpdate(copyOfOrderStatusEntries(),
                        mCandidatePatientIdManager,
                        orderId, isRelevant);
            }
        });
    }

    /**
     * Prints only orders of orderId's patient: the changed order with its own flag, plus that
     * patient's image-only orders (images, no order), shown as "default" when isRelevant is true.
     * Example: A set relevant for patient P, while P's B has images but no order, prints A with
     * "X" and B with "default". With isRelevant false, B shows its own flag.
     */
    static void dumpOrderStatusUpdate(Collection<Entry<OrderId, OrderStatus>> orderStatusEntries,
                                      CandidatePatientIdManager candidatePatientIdManager,
                                      OrderId orderId, boolean isRelevant) {
        StringBuilder sb = new StringBuilder();
        String efficiency = new String();
        String indent = new String("                                 ");

        sb.append("\nUpdate ONLY: displaying changed orders\n");
        printLogTableHeader(sb, candidatePatientIdManager);

        for (Entry<OrderId, OrderStatus> entry : orderStatusEntries) {
            // If it's the current patient
            if (entry.getKey().getPatientId().equals(orderId.getPatientId())) {
                // And it's the current order
                if (entry.getKey().getAccessionNumber().equals(orderId.getAccessionNumber())) {
                    // Add explicitly relevancy to the log
                    efficiency = constructOrderDumpLogLine(entry, false);
                    sb.append(indent + efficiency);
                    // If it has images but no order (DicomMaster-only)
                } else if (entry.getValue().hasImages() && !entry.getValue().hasOrder()) {
                    // Add implicit(default) relevancy to the log
                    efficiency = constructOrderDumpLogLine(entry, isRelevant);
                    sb.append(indent + efficiency);
                }
            }
        }

        DebugManager.getDefault().printTrace(sb.toString());
    }

    /**
     * isDefault takes precedence over the order's own relevancy flag. Example: patient ID "P1"
     * becomes "| P1" followed by 20 spaces of padding, then the padded accession and the DICOM
     * (images), HL7 (order) and Relevant cells.
     */
    private static String constructOrderDumpLogLine(Entry<OrderId, OrderStatus> entry, boolean isDefault) {
        String patientId = new String();
        String line = new String();

        String orderId = entry.getKey().getPatientId();
        line += "| " + String.format("%1$-" + PATIENT_ID_FIELD_WIDTH + "s", orderId);

        line += "| " + String.format("%1$-" + PATIENT_ID_FIELD_WIDTH + "s", entry.getKey().getAccessionNumber());

        if (entry.getValue().hasImages()) {
            line += "|   X    ";
        } else {
            line += "|        ";
        }

        if (entry.getValue().hasOrder()) {
            line += "|   X    ";
        } else {
            line += "|        ";
        }

        if (isDefault) {
            line += "|  default |\n";
        } else if (entry.getValue().isRelevant()) {
            line += "|    X     |\n";
        } else {
            line += "|          |\n";
        }

        return line;
    }

    /**
     * Header naming the current patient from the candidate manager, followed by the column titles
     * that constructOrderDumpLogLine fills.
     */
    private static void printLogTableHeader(StringBuilder sb, CandidatePatientIdManager candidatePatientIdManager) {
        String indent = new String("                                 ");
        sb.append(indent
                + "Relevancy: all orders potentially relevant to current patient ID: "
                + candidatePatientIdManager.getCurrentPatientId() + "\n");
        sb.append(indent
                + "------------------------------------------------------------------------------\n");
        sb.append(indent
                + "|          ID           |           Acc.        | DICOM  |   HL7  | Relevant |\n");
        sb.append(indent
                + "------------------------------------------------------------------------------\n");
    }

    /**
     * Three independent flags, all false on creation; the outer class changes them only while
     * holding mLock.
     */
    static class OrderStatus {

        private final OrderId mOrderId;
        private boolean mIsRelevant;
        private boolean mHasImages;
        private boolean mHasOrder;

        public OrderStatus(OrderId orderId) {
            mOrderId = orderId;
        }

        public boolean isRelevant() {
            return mIsRelevant;
        }

        public void setRelevant(boolean isRelevant) {
            mIsRelevant = isRelevant;
        }

        public boolean hasImages() {
            return mHasImages;
        }

        public void setHasImages(boolean hasImages) {
            mHasImages = hasImages;
        }

        public boolean hasOrder() {
            return mHasOrder;
        }

        public void setHasOrder(boolean hasOrder) {
            mHasOrder = hasOrder;
        }

    }

    /**
     * Two one-way flags set by the RIS and PACS setters on their first real change; no method
     * clears them, so once both are set, dumps stay enabled for this manager's lifetime.
     */
    private class OrderUpdateStatus
    {
        private boolean mReceivedOnPACS = false;
        private boolean mReceivedOnRIS = false;

        public OrderUpdateStatus() {

        }

        public void signalReceivedOnRis() {
            mReceivedOnRIS = true;
        }

        public void signalReceivedOnPacs() {
            mReceivedOnPACS = true;
        }

        public boolean hasReceivedAll() {
            return mReceivedOnPACS && mReceivedOnRIS;
        }
    }
}
