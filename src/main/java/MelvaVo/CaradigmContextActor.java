/*
 * Supplies the COM object name and ComControl class for a Caradigm context item to its JsonRpc
 * unidirectional state machine actor base class, and passes the event bus, shared executor thread
 * and event recorder straight to that base.
 */
package MelvaVo;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.jsonrpcserver.lib.client.JsonRpcUnidirectionalStateMachineActor;
import com.syrobex.tools.lib.concurrent.actor.SharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.win32com.ComControl;
import com.syrobex.win32com.ContextItemComControl;

public class CaradigmContextActor extends JsonRpcUnidirectionalStateMachineActor {

    public CaradigmContextActor(EventBus eventBus, SharedEventExecutorThread executorThread, EventRecorder eventRecorder) {
        // The actor's name is the class's simple name, CaradigmContextActor, so renaming the class
        // changes it.
        super(CaradigmContextActor.class.getSimpleName(), eventBus, executorThread, eventRecorder);
    }

    @Override
    protected String getComObjectName() {
        return "CaradigmContextItem";
    }

    @Override
    protected Class<? extends ComControl> getComControlClass() {
        return ContextItemComControl.class;
    }

}
