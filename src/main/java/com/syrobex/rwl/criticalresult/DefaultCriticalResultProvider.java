/*
 * Holds the current critical result communications keyed by accession number, and answers lookups,
 * key listings and a pending count from them. Every method is synchronized on the instance, so a
 * reader never observes a replacement while it is in progress.
 */
package com.syrobex.rwl.criticalresult;

import com.syrobex.datamodels.reportworkflow.ResultCommunication;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultCriticalResultProvider implements CriticalResultProvider {
    /**
     * Maps each accession number to its one communication; setResultCommunications refuses a
     * second communication for the same number.
     */
    private final Map<String, ResultCommunication> mResultCommunicationMap = new HashMap<>();

    @Override
    public synchronized ResultCommunication getResultCommunication(String accessionNumber) {
        // Returns null for an accession number that has no communication.
        return mResultCommunicationMap.get(accessionNumber);
    }

    @Override
    public synchronized void setResultCommunications(List<ResultCommunication> resultCommunicationList) {
        // Clearing first makes each call a full replacement. On a duplicate accession number,
        // IllegalStateException is thrown after the clear, and only the entries stored before the
        // duplicate remain. For example, [A, B, A] leaves A and B stored.
        mResultCommunicationMap.clear();

        for (ResultCommunication resultCommunication : resultCommunicationList) {
            String accessionNumber = resultCommunication.getAccessionNumber();
            if (mResultCommunicationMap.containsKey(accessionNumber)) {
                throw new IllegalStateException("Two critical results for the order with acc num: " + accessionNumber);
            }
            mResultCommunicationMap.put(accessionNumber, resultCommunication);
        }
    }

    @Override
    public synchronized Set<String> getAllAccessionNumbers() {
        // Returns a copy of the map's keys taken under this lock. It does not reflect later calls to
        // setResultCommunications.
        return new HashSet<>(mResultCommunicationMap.keySet());
    }

    @Override
    public synchronized int getNumberPending() {
        // A communication counts as pending when isCompleted returns false, so an empty map gives
        // 0.
        int candidateCount = 0;

        //Count the number of pending results
        for (ResultCommunication resultCommunication : mResultCommunicationMap.values()) {
            if (!resultCommunication.isCompleted()) {
                candidateCount++;
            }
        }

        return candidateCount;
    }
}
