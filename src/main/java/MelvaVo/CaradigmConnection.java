/*
 * Wraps a context-management COM control that is reached through a unidirectional communicator and
 * a ContextorActor. create builds the actor on the shared system event bus, executor thread and
 * event recorder, and connects before returning. Callers then join with joinContext, query
 * getState or isInContext, push name/value items with setContext, and leave with leaveContext.
 * Each setContext call builds a fresh item collection and keeps it, so the previous call's COM
 * objects stay connected until the next setContext disconnects them.
 */
package MelvaVo;

import com.syrobex.lib.desktoputilities.actors.MainActors;
import com.syrobex.lib.desktoputilities.jsonrpc.UnidirectionalCOMCommunicator;
import com.syrobex.lib.desktoputilities.jsonrpc.UnidirectionalCOMCommunicatorImpl;
import com.syrobex.lib.desktoputilities.jsonrpc.UnidirectionalCOMObject;
import com.syrobex.win32com.ComControl.ComControlException;
import com.syrobex.win32com.ContextorComControl;

import java.util.HashSet;
import java.util.Set;

public class CaradigmConnection extends UnidirectionalCOMObject<ContextorComControl, ContextorActor> {

    /**
     * Numbered states 1, 2 and 3; isInContext treats only state 2 as in context.
     */
    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = STATE_ONE + 1;
    private static final int STATE_THREE = STATE_TWO + 1;
    /**
     * Collection sent by the latest setContext; null until the first call.
     */
    private ContextItemCollectionCOMObject contextItems;
    /**
     * Item objects from the latest setContext, kept so they can be disconnected when replaced;
     * null until the first call.
     */
    private Set<ContextItemCOMObject> contextObjects;

    private CaradigmConnection(
            UnidirectionalCOMCommunicator<ContextorActor> communicator) {
        super(communicator);
    }

    public int getState() throws ComControlException {
        return getCOMControl().getState();
    }

    public boolean isInContext() throws ComControlException {
        return getCOMControl().getState() == STATE_TWO;
    }

    public void joinContext(String params) throws ComControlException {
        // Passes params through unchanged, with an empty string and false as the remaining
        // arguments.
        getCOMControl().Run(params, "", false);
    }
    
    public void leaveContext() throws ComControlException {
        getCOMControl().Suspend();
    }

    /**
     * Builds one connected ContextItemCOMObject per item between StartContextChange and
     * EndContextChange, e.g. two items give a collection of two objects. The finally block records
     * whatever was created even when a COM call throws midway, so the next call can still
     * disconnect those objects.
     */
    public void setContext(Set<ContextItem> items) throws ComControlException {
        ContextItemCollectionCOMObject contextItemCollection = ContextItemCollectionCOMObject.create();
        Set<ContextItemCOMObject> newContextItems = new HashSet<>();
        try {
            getCOMControl().StartContextChange();
            for (ContextItem item : items) {
                ContextItemCOMObject o = ContextItemCOMObject.create();
                o.setNameAndValue(item.name, item.value);
                contextItemCollection.addItem(o);
                newContextItems.add(o);
            }
            getCOMControl().EndContextChange(true, contextItemCollection.getCOMControl());
        } finally {
            replaceState(contextItemCollection, newContextItems);
        }
    }

    /**
     * Disconnects the previous collection and each previous item before storing the new ones; the
     * null checks cover the first call.
     */
    private void replaceState(ContextItemCollectionCOMObject contextItemCollection, Set<ContextItemCOMObject> newContextItems) {
        if(contextItems != null) {
            contextItems.disconnect();
        }
        if(contextObjects != null) {
            for (ContextItemCOMObject contextObject : contextObjects) {
                contextObject.disconnect();
            }
        }
        contextItems = contextItemCollection;
        contextObjects = newContextItems;
    }

    public static CaradigmConnection create() throws ComControlException {
        ContextorActor actor = new ContextorActor(
                MainActors.getSystemEventBus(),
                MainActors.getDefaultSharedExecutorThread(),
                MainActors.getDefaultEventRecorder());
        UnidirectionalCOMCommunicatorImpl<ContextorActor> coMCommunicatorImpl = new UnidirectionalCOMCommunicatorImpl<>(ContextorActor.class, actor);
        CaradigmConnection reply = new CaradigmConnection(coMCommunicatorImpl);
        // The COM control is only usable after connect, so the returned object is ready for
        // getState or joinContext.
        reply.connect();
        return reply;
    }

}
