/*
 * Sets up a JsonRpcUnidirectionalStateMachineActor for Internet Explorer by supplying the COM
 * object name and the InternetExplorerComControl class through two overrides. The constructor is
 * protected, so InternetExplorerComObject.createInstance in the same package builds it with the
 * shared event bus, executor thread and event recorder.
 */
package com.syrobex.integration.ie;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.jsonrpcserver.lib.client.JsonRpcUnidirectionalStateMachineActor;
import com.syrobex.tools.lib.concurrent.actor.SharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.win32com.ComControl;
import com.syrobex.win32com.InternetExplorerComControl;

public class InternetExplorerActor extends JsonRpcUnidirectionalStateMachineActor {

    protected InternetExplorerActor(EventBus systemEventBus,
                                    SharedEventExecutorThread sharedEventExecutorThread,
                                    EventRecorder eventRecorder) {
        // Passes the simple class name "InternetExplorerActor" as the first argument of the parent
        // constructor.
        super(InternetExplorerActor.class.getSimpleName(), systemEventBus, sharedEventExecutorThread, eventRecorder);
    }

    @Override
    protected String getComObjectName() {
        return "InternetExplorer";
    }

    @Override
    protected Class<? extends ComControl> getComControlClass() {
        return InternetExplorerComControl.class;
    }
}
