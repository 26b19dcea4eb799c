/*
 * Exposes Internet Explorer's busy state and navigation through a COM control reached via an
 * InternetExplorerActor. createInstance wires a new actor to the main actor system's event bus,
 * default executor thread and event recorder, then wraps the actor in a communicator. It builds
 * the object and connects it before returning, so callers get an instance that is already
 * connected. Each operation delegates to getCOMControl and can throw ComControlException.
 */
package com.syrobex.integration.ie;

import com.syrobex.lib.desktoputilities.actors.MainActors;
import com.syrobex.lib.desktoputilities.jsonrpc.UnidirectionalCOMCommunicator;
import com.syrobex.lib.desktoputilities.jsonrpc.UnidirectionalCOMCommunicatorImpl;
import com.syrobex.lib.desktoputilities.jsonrpc.UnidirectionalCOMObject;
import com.syrobex.win32com.ComControl.ComControlException;
import com.syrobex.win32com.InternetExplorerComControl;

public class InternetExplorerComObject
        extends UnidirectionalCOMObject<InternetExplorerComControl, InternetExplorerActor> {

    /**
     * Private, so instances come only from createInstance, which connects them.
     */
    private InternetExplorerComObject(UnidirectionalCOMCommunicator<InternetExplorerActor> communicator) {
        super(communicator);
    }

    public boolean isBusy() throws ComControlException {
        return getCOMControl().isBusy();
    }

    public void navigate(String url, String targetFrameName, String headers) throws ComControlException {
        // The last two Navigate arguments are passed as null.
        getCOMControl().Navigate(url, targetFrameName, headers, null, null);
    }

    public static InternetExplorerComObject createInstance() throws ComControlException {
        InternetExplorerActor actor = new InternetExplorerActor(
                MainActors.getSystemEventBus(),
                MainActors.getDefaultSharedExecutorThread(),
                MainActors.getDefaultEventRecorder());
        UnidirectionalCOMCommunicatorImpl<InternetExplorerActor> communicator =
                new UnidirectionalCOMCommunicatorImpl<>(InternetExplorerActor.class, actor);
        InternetExplorerComObject internetExplorer = new InternetExplorerComObject(communicator);
        internetExplorer.connect();
        return internetExplorer;
    }
}
