/*
 * Receives RPC event callbacks from the dictation service and relays them to registered
 * Com32BiDirectionalRadWhereListener instances. Each callback method wraps its listener call in a
 * Consumer. tellCallbackEvent sends that Consumer to the actor as a CallbackEvent, so listeners
 * are notified when the actor processes the message, not on the RPC calling thread. Report-closed
 * callbacks are first handed to BiDirectionalRadWhereReportClosedHandler together with a runnable
 * that does the notification; whether and when it runs is up to that handler. The listener list is
 * guarded by this object's monitor, and notifications always iterate a copy.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.Com32BiDirectionalRadWhereListener;
import com.syrobex.tools.lib.concurrent.actor.ActorRef;
import com.syrobex.tools.lib.rpc.client.RpcCallbackHandlerInterface;
import com.syrobex.tools.lib.rpc.client.RpcEventCallback;

import java.util.List;
import java.util.function.Consumer;

public class BiDirectionalRadWhereEventHandler implements RpcCallbackHandlerInterface {
    public static final String CLSID = "{C1FA1A92-068C-411F-BF7F-66DE29F51A22}";
    /**
     * Returned from getServiceName() to name this callback handler to the RPC client layer.
     */
    public static final String SERVICE_NAME = "RadWherePowerScribe360Service";

    private final List<Com32BiDirectionalRadWhereListener> mListeners;
    private final ActorRef mBiDirectionalRadWhereActor;
    private final BiDirectionalRadWhereReportClosedHandler mReportClosedHandler;

    BiDirectionalRadWhereEventHandler(ActorRef biRadWhereActor) {
        mBiDirectionalRadWhereActor = biRadWhereActor;
        mListeners = Lists.newArrayList();
        mReportClosedHandler = new BiDirectionalRadWhereReportClosedHandler();
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    public synchronized void addListener(Com32BiDirectionalRadWhereListener listener) {
        mListeners.add(listener);
    }

    public synchronized void removeListener(Com32BiDirectionalRadWhereListener listener) {
        mListeners.remove(listener);
    }

    public synchronized void disconnected() {
        // Unlike the RPC callbacks, this notifies listeners directly on the caller's thread while
        // holding the lock. It iterates a copy, so a listener that removes itself does not disturb
        // the loop.
        getListeners().stream().forEach(Com32BiDirectionalRadWhereListener::disconnected);
    }

    public synchronized void shutDown() {
        // After this, queued or later callbacks find an empty list and reach no listener.
        mListeners.clear();
    }

    /**
     * An immutable copy lets callers iterate without the lock and without
     * ConcurrentModificationException if listeners change meanwhile.
     */
    private synchronized ImmutableList<Com32BiDirectionalRadWhereListener> getListeners() {
        return ImmutableList.copyOf(mListeners);
    }

    @RpcEventCallback
    public void Launched() {
        tellCallbackEvent(Com32BiDirectionalRadWhereListener::launched);
    }

    @RpcEventCallback
    public void Terminated() {
        tellCallbackEvent(Com32BiDirectionalRadWhereListener::terminated);
    }

    @RpcEventCallback
    public void ReportOpened(String firstAccessionNumber, String patientName, int patientGender,
            Boolean isAddendum, String patientId, String studyInstanceUid) {

        tellCallbackEvent(listener -> listener.reportOpened(firstAccessionNumber, patientName, patientGender,
                isAddendum, patientId, studyInstanceUid));
    }

    @RpcEventCallback
    public void ReportClosed(String firstAccessionNumber, String patientName, int patientGender, Boolean isAddendum,
            String patientId, String studyInstanceUid) {

        // This older close callback has no close status, so null is passed both to the close
        // handler and to each listener's reportClosed.
        Runnable closeReportCallback = () -> tellCallbackEvent(listener -> listener.reportClosed(firstAccessionNumber,
                patientName, patientGender, isAddendum, patientId, studyInstanceUid, null));

        mReportClosedHandler.reportClosedEvent(patientName, patientGender, null, closeReportCallback);

    }

    @RpcEventCallback
    public void ReportClosed2(String firstAccessionNumber, String patientName, int patientGender, Boolean isAddendum,
            String patientId, String studyInstanceUid, int closeStatus) {

        // Same as ReportClosed, except the int closeStatus is boxed and passed through to both the
        // handler and the listeners.
        Runnable closeReportCallback = () -> tellCallbackEvent(listener -> listener.reportClosed(firstAccessionNumber,
                patientName, patientGender, isAddendum, patientId, studyInstanceUid, closeStatus));

        mReportClosedHandler.reportClosedEvent(patientName, patientGender, closeStatus, closeReportCallback);

    }

    @RpcEventCallback
    public void AccessionNumbersChanged(String firstAccessionNumber, String patientName, Integer accessionCount,
            Boolean isAddendum, String patientId, String studyInstanceUid) {

        tellCallbackEvent(listener -> listener.accessionNumbersChanged(firstAccessionNumber, patientName,
                accessionCount, isAddendum, patientId, studyInstanceUid));
    }

    @RpcEventCallback
    public void UserLoggedIn(String userName) {
        tellCallbackEvent(listener -> listener.userLoggedIn(userName));
    }

    @RpcEventCallback
    public void UserLoggedOut(String userName) {
        tellCallbackEvent(listener -> listener.userLoggedOut(userName));
    }

    @RpcEventCallback
    public void DictationStarted() {
        tellCallbackEvent(Com32BiDirectionalRadWhereListener::dictationStarted);
    }

    @RpcEventCallback
    public void DictationStopped() {
        tellCallbackEvent(Com32BiDirectionalRadWhereListener::dictationStopped);
    }

    private void tellCallbackEvent(Consumer<Com32BiDirectionalRadWhereListener> consumer) {
        // The snapshot is taken when the actor runs the CallbackEvent, not when the RPC arrives.
        // For example, a listener added between the two still receives the event.
        mBiDirectionalRadWhereActor.tell(new BiDirectionalRadWhereActor.CallbackEvent(() -> {
            getListeners().stream().forEach(consumer);
        }));
    }

}
