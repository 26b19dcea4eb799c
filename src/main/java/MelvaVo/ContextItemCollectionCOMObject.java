/*
 * Wraps a COM context item collection, created through a ContextItemCollectionActor and connected
 * before create returns. Items are added either as wrapped ContextItemCOMObjects or as raw item
 * controls; CaradigmConnection.setContext passes the collection's control to EndContextChange.
 */
package MelvaVo;

import com.syrobex.lib.desktoputilities.actors.MainActors;
import com.syrobex.lib.desktoputilities.jsonrpc.UnidirectionalCOMCommunicator;
import com.syrobex.lib.desktoputilities.jsonrpc.UnidirectionalCOMCommunicatorImpl;
import com.syrobex.lib.desktoputilities.jsonrpc.UnidirectionalCOMObject;
import com.syrobex.win32com.ComControl.ComControlException;
import com.syrobex.win32com.ContextItemCollectionComControl;
import com.syrobex.win32com.ContextItemComControl;

public class ContextItemCollectionCOMObject extends UnidirectionalCOMObject<ContextItemCollectionComControl, ContextItemCollectionActor> {

    private ContextItemCollectionCOMObject(
            UnidirectionalCOMCommunicator<ContextItemCollectionActor> communicator) {
        super(communicator);
    }

    public void addItem(ContextItemCOMObject item) throws ComControlException {
        // Adds the item's underlying control, so the item must already be connected.
        this.getCOMControl().Add(item.getCOMControl());
    }

    /**
     * Adds an already obtained item control without a wrapper object.
     */
    public void addControl(ContextItemComControl itemControl) throws ComControlException {
        this.getCOMControl().Add(itemControl);
    }

    /**
     * Same construction as the other COM objects: actor on the shared bus, executor thread and
     * recorder, communicator typed on the actor class, then connect.
     */
    public static ContextItemCollectionCOMObject create() throws ComControlException {
        ContextItemCollectionActor actor = new ContextItemCollectionActor(
                MainActors.getSystemEventBus(),
                MainActors.getDefaultSharedExecutorThread(),
                MainActors.getDefaultEventRecorder());
        UnidirectionalCOMCommunicatorImpl<ContextItemCollectionActor> coMCommunicatorImpl = new UnidirectionalCOMCommunicatorImpl<>(ContextItemCollectionActor.class, actor);
        ContextItemCollectionCOMObject reply = new ContextItemCollectionCOMObject(coMCommunicatorImpl);
        reply.connect();
        return reply;
    }
}
