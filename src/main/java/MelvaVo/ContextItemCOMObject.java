/*
 * Wraps one name/value COM context item, created through a CaradigmContextActor. create connects
 * it before returning. CaradigmConnection.setContext makes one per item and adds it to a
 * collection.
 */
package MelvaVo;

import com.syrobex.lib.desktoputilities.actors.MainActors;
import com.syrobex.lib.desktoputilities.jsonrpc.UnidirectionalCOMCommunicator;
import com.syrobex.lib.desktoputilities.jsonrpc.UnidirectionalCOMCommunicatorImpl;
import com.syrobex.lib.desktoputilities.jsonrpc.UnidirectionalCOMObject;
import com.syrobex.win32com.ComControl.ComControlException;
import com.syrobex.win32com.ContextItemComControl;

public class ContextItemCOMObject extends UnidirectionalCOMObject<ContextItemComControl, CaradigmContextActor> {

    private ContextItemCOMObject(
            UnidirectionalCOMCommunicator<CaradigmContextActor> communicator) {
        super(communicator);
    }

    /**
     * Two separate COM calls: the name is set first, then the value; a failure on the value call
     * leaves the name already set.
     */
    public void setNameAndValue(String name, String value) throws ComControlException {
        ContextItemComControl control = this.getCOMControl();
        control.setName(name);
        control.setValue(value);
    }

    public String getName() throws ComControlException {
        return getCOMControl().getName();
    }

    public String getValue() throws ComControlException {
        return getCOMControl().getValue();
    }

    /**
     * Builds the actor on the shared system bus, executor thread and event recorder, then
     * connects. A ComControlException from connect propagates and the unconnected object is
     * discarded.
     */
    public static ContextItemCOMObject create() throws ComControlException {
        CaradigmContextActor actor = new CaradigmContextActor(
                MainActors.getSystemEventBus(),
                MainActors.getDefaultSharedExecutorThread(),
                MainActors.getDefaultEventRecorder());
        UnidirectionalCOMCommunicatorImpl<CaradigmContextActor> coMCommunicatorImpl = new UnidirectionalCOMCommunicatorImpl<>(CaradigmContextActor.class, actor);
        ContextItemCOMObject reply = new ContextItemCOMObject(coMCommunicatorImpl);
        reply.connect();
        return reply;
    }
}
