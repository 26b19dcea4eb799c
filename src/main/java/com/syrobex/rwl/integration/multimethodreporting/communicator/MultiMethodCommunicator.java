package com.syrobex.rwl.integration.multimethodreporting.communicator;

import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodReportingInterface;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;

import rx.Observable;

/**
 * Communicator for an MMR-based dictation system. It is set up with init, used through
 * getMultiMethodReportingInterface and ended with close. Failures arrive as message strings on
 * failureStatusEvent.
 */
public interface MultiMethodCommunicator {

    /**
     * Initialize the communicator.
     *
     * @throws DictationSystemInitializationException
     */
    void init(IvCommunicator ivCommunicator) throws DictationSystemInitializationException;

    /**
     * @return an MultiMethodReportingInterface to communicate with this dictation system.
     * @throws MultiMethodCommunicatorException
     */
    MultiMethodReportingInterface getMultiMethodReportingInterface() throws MultiMethodCommunicatorException;

    /**
     * @return an observable that can be used to observe failure events from a MMR-based SpeechToText system, such as M*Modal.
     */
    Observable<String> failureStatusEvent();

    /**
     * Closes the communicator.
     */
    void close();
}
