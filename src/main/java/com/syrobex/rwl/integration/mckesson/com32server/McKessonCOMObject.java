/*
 * Holds the COM control for McKesson and turns failed calls into McKessonException. connect asks
 * the communicator to initialise and waits for the connected event that carries the control. The
 * study, running-check and shutdown calls all fetch that control through getCOMControl, so they
 * fail until connect has succeeded. processResult maps the HResults from the control, and the
 * not-running code gets its own exception type.
 */
package com.syrobex.rwl.integration.mckesson.com32server;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.mckesson.McKessonActor.McKessonComConnectedEvent;
import com.syrobex.rwl.integration.mckesson.McKessonControlCommunicator;
import com.syrobex.rwl.integration.mckesson.McKessonException;
import com.syrobex.rwl.integration.mckesson.McKessonFacade.ExternalIdProvider;
import com.syrobex.rwl.integration.mckesson.McKessonNotRunningException;
import com.syrobex.tools.lib.rpc.common.HResult;
import com.syrobex.win32com.ComControl.ComControlException;
import com.syrobex.win32com.McKessonComControl;
import com.syrobex.win32com.McKessonComControl.McKessonHResult;

import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class McKessonCOMObject {
    /**
     * IsHrsRunning returns an int, and only a value equal to this counts as running; any other
     * value yields false.
     */
    private static final int MCKESSON_RUNNING = 1;

    private final McKessonControlCommunicator mMcKessonCommunicator;
    /**
     * Empty until connect receives the connected event.
     */
    private Optional<McKessonComControl> mMcKessonComControl = Optional.empty();

    McKessonCOMObject(McKessonControlCommunicator mcKessonCommunicator) {
        mMcKessonCommunicator = Objects.requireNonNull(mcKessonCommunicator);
    }

    public void connect() throws McKessonException {
        // When the communicator already reports a connection, the stored control is left as it is
        // and no new init starts.
        if (mMcKessonCommunicator.isConnected()) {
            return;
        }

        Future<McKessonComConnectedEvent> event = mMcKessonCommunicator.init();
        try {
            // Blocks the caller for at most 15 seconds. A timeout and a failure inside the init
            // future both become a McKessonException.
            mMcKessonComControl = Optional.of(event.get(15, TimeUnit.SECONDS).mComControl);
        } catch (TimeoutException | ExecutionException e) {
            throw new McKessonException(e, "Unable to create COM connection to McKesson");
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the wait cleared, so code further up still sees the
            // interruption after catching the McKessonException.
            Thread.currentThread().interrupt();
            throw new McKessonException(e, "Interrupted while waiting for COM connection to McKesson");
        }
    }

    public void disconnect() throws McKessonException {
        // Disconnects first and shuts the communicator down second, logging after each step; if
        // disconnect throws, shutdown is not reached.
        mMcKessonCommunicator.disconnect();
        DebugUtilities.printTrace("McKesson COM object disconnected");
        mMcKessonCommunicator.shutdown();
        DebugUtilities.printTrace("McKesson actor was shutdown");
    }

    public void openStudy(ExternalIdProvider externalIdProvider, String rwlId) throws McKessonException {
        try {
            // Passes accession number, patient ID and rwlId in that order. A missing control
            // surfaces here as ComControlException and is wrapped with the same arguments in the
            // message.
            HResult result = getCOMControl().OpenStudyByAccession(externalIdProvider.getAccessionNumber(),
                externalIdProvider.getPatientId(), rwlId);
            processResult(result);
        } catch (ComControlException e) {
            throw new McKessonException(e, "Error calling OpenStudyByAccession(%s, %s, %s)",
                externalIdProvider.getAccessionNumber(), externalIdProvider.getPatientId(), rwlId);
        }
    }

    public void closeStudy(ExternalIdProvider externalIdProvider, String rwlId) throws McKessonException {
        try {
            HResult result = getCOMControl().CloseStudyByAccession(externalIdProvider.getAccessionNumber(),
                externalIdProvider.getPatientId(), rwlId);
            processResult(result);
        } catch (ComControlException e) {
            throw new McKessonException(e, "Error calling CloseStudyByAccession(%s, %s, %s)",
                externalIdProvider.getAccessionNumber(), externalIdProvider.getPatientId(), rwlId);
        }
    }

    public boolean isMcKessonRunning() throws McKessonException {
        try {
            return getCOMControl().IsHrsRunning() == MCKESSON_RUNNING;
        } catch (ComControlException e) {
            throw new McKessonException(e, "Error calling IsHrsRunning()");
        }
    }

    public void closeMcKesson() throws McKessonException {
        try {
            HResult result = getCOMControl().ShutdownHRS();
            processResult(result);
        } catch (ComControlException e) {
            throw new McKessonException(e, "Error calling ShutdownHRS()");
        }
    }

    private McKessonComControl getCOMControl() throws ComControlException {
        if (mMcKessonComControl.isPresent()) {
            return mMcKessonComControl.get();
        }
        // Thrown as a ComControlException so that each caller's existing catch wraps it into a
        // McKessonException naming the call that failed.
        throw new ComControlException("COM connection to McKesson not initialized", new NullPointerException());
    }

    private static void processResult(HResult hResult) throws McKessonException {
        // S_OK returns normally, ERROR_HRS_NOT_RUNNING becomes a McKessonNotRunningException, and
        // any other code is carried inside a plain McKessonException.
        McKessonHResult result = McKessonHResult.toMcKessonHResult(hResult);
        if (McKessonHResult.S_OK.equals(result)) {
            return;
        }
        if (McKessonHResult.ERROR_HRS_NOT_RUNNING.equals(result)) {
            throw new McKessonNotRunningException();
        }
        throw new McKessonException(result);
    }
}
