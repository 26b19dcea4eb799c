/*
 * One-shot holder for the orders of a single patient ID. The thread that queries the server fills
 * it, and any thread that found it in the cache reads it. A latch of count one is released by
 * setOrders or setException. Until then getOrders blocks, for up to 60 seconds, and afterwards it
 * either returns the orders or throws.
 */
package com.syrobex.rwl.dataservice;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * temporary holder for a query result or exception pending from a PatientId query
 **/
public class PatientIdQueryResult {
    /**
     * Upper bound in milliseconds that getOrders waits; 60_000 is one minute, after which it
     * throws ServiceException.
     */
    private static final long MAX_QUERY_ORDER_WAIT_TIME = 60_000;
    private final CountDownLatch mSignalResultReady;
    private List<WorklistOrder> mOrders;
    private final String mPatientId;
    private ServiceException mServiceException;

    public PatientIdQueryResult(String patientId) {
        mPatientId = patientId;
        mSignalResultReady = new CountDownLatch(1);
    }

    public String getPatientId() {
        return mPatientId;
    }

    public void setOrders(List<WorklistOrder> orders) {
        // Every order must carry this holder's patient ID; a mismatch raises IllegalStateException
        // before any state is set.
        checkOrderPatientIds(orders);
        mOrders = orders;
        mSignalResultReady.countDown();
    }

    private void checkOrderPatientIds(List<WorklistOrder> orders) {
        for (WorklistOrder order : orders) {
            String orderPid = order.getPatient().getPatientId();
            Preconditions.checkState(mPatientId.equals(orderPid),
                    "Trying to set worklist order of PatientId " + orderPid + "into the wrong PatientId cache " + mPatientId);

        }
    }

    public void setException(ServiceException exception) {
        mServiceException = exception;
        mSignalResultReady.countDown();
    }

    public List<WorklistOrder> getOrders() throws ServiceException {
        try {
            if (!waitForResult(MAX_QUERY_ORDER_WAIT_TIME, TimeUnit.MILLISECONDS)) {
                throw new ServiceException("Timeout waiting for  for orders of patient " + getPatientId());
            }
            // The stored exception is checked before the orders, so a holder released by
            // setException throws that exception.
            if (mServiceException != null) {
                throw mServiceException;
            }
            return mOrders;
        } catch (InterruptedException ex) {
            throw new ServiceException("Interrupted while waiting for orders of patient " + getPatientId(), ex);
        }
    }

    private boolean waitForResult(long timeout, TimeUnit unit) throws InterruptedException {
        return mSignalResultReady.await(timeout, unit);
    }

    boolean isResultReady() {
        return mSignalResultReady.getCount() == 0;
    }
}
