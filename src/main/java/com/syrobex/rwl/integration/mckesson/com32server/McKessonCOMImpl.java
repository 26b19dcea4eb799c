/*
 * Adapts the McKessonFacade calls to a McKessonCOMObject, which makes the COM calls, and a
 * McKessonControlCommunicator, which the two share and which tracks the connection. The
 * constructor loads the communicator with an optional actor. load and unload connect and
 * disconnect the COM object. isLoaded asks the communicator rather than the COM object.
 */
package com.syrobex.rwl.integration.mckesson.com32server;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.rwl.integration.mckesson.McKessonActor;
import com.syrobex.rwl.integration.mckesson.McKessonControlCommunicator;
import com.syrobex.rwl.integration.mckesson.McKessonControlCommunicatorImpl;
import com.syrobex.rwl.integration.mckesson.McKessonException;
import com.syrobex.rwl.integration.mckesson.McKessonFacade;
import com.syrobex.rwl.integration.mckesson.McKessonFacade.ExternalIdProvider;

import java.util.Optional;

public class McKessonCOMImpl implements McKessonFacade {
    /**
     * Must stay declared before mMcKessonCOMObject. Field initializers run in textual order, so
     * the COM object receives this instance instead of null, which its requireNonNull would
     * reject.
     */
    private final McKessonControlCommunicator mMcKessonControlCommunicator = new McKessonControlCommunicatorImpl();
    private final McKessonCOMObject mMcKessonCOMObject = new McKessonCOMObject(mMcKessonControlCommunicator);

    public McKessonCOMImpl() {
        // The public constructor loads the communicator with no actor.
        this(Optional.empty());
    }

    @VisibleForTesting
    McKessonCOMImpl(Optional<McKessonActor> actor) {
        mMcKessonControlCommunicator.load(actor);
    }

    @Override
    public void load() throws McKessonException {
        mMcKessonCOMObject.connect();
    }

    @Override
    public void unload() throws McKessonException {
        mMcKessonCOMObject.disconnect();
    }

    @Override
    public boolean isLoaded() throws McKessonException {
        return mMcKessonControlCommunicator.isConnected();
    }

    @Override
    public boolean isMcKessonRunning() throws McKessonException {
        return mMcKessonCOMObject.isMcKessonRunning();
    }

    @Override
    public void shutdown() throws McKessonException {
        mMcKessonCOMObject.closeMcKesson();
    }

    @Override
    public void openStudy(ExternalIdProvider externalIdProvider, String rwlId) throws McKessonException {
        mMcKessonCOMObject.openStudy(externalIdProvider, rwlId);
    }

    @Override
    public void closeStudy(ExternalIdProvider externalIdProvider, String rwlId) throws McKessonException {
        mMcKessonCOMObject.closeStudy(externalIdProvider, rwlId);
    }
}
