/*
 * Actor that names the COM object "CaradigmContextItemCollection" and its control class for the
 * base JSON-RPC state machine, using the class's simple name as the actor name.
 */
package MelvaVo;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.jsonrpcserver.lib.client.JsonRpcUnidirectionalStateMachineActor;
import com.syrobex.tools.lib.concurrent.actor.SharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.win32com.ComControl;
import com.syrobex.win32com.ContextItemCollectionComControl;

public class ContextItemCollectionActor extends JsonRpcUnidirectionalStateMachineActor {

    public ContextItemCollectionActor(EventBus publisher,
            SharedEventExecutorThread executorThread,
            EventRecorder eventRecorder) {
        super(ContextItemCollectionActor.class.getSimpleName(), publisher, executorThread, eventRecorder);
    }

    @Override
    protected String getComObjectName() {
        return "CaradigmContextItemCollection";
    }

    @Override
    protected Class <? extends ComControl> getComControlClass() {
        return ContextItemCollectionComControl.class;
    }

}
