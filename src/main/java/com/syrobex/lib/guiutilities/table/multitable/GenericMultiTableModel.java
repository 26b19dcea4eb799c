/*
 * Base for models made of several inner table models that share one table structure. Subclasses
 * add inner models in order through addInnerModel and read them back through getInnerModels.
 * Emptiness counts inner models, not rows.
 */
package com.syrobex.lib.guiutilities.table.multitable;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;

import java.util.ArrayList;
import java.util.List;

public abstract class GenericMultiTableModel<GTS extends GenericTableStructure<?, ?>, ITM extends InnerTableModel<?>> {

    private final List<ITM> mInnerModels;
    private final GTS mTableStructure;

    public GenericMultiTableModel(final GTS structure) {
        mInnerModels = new ArrayList<ITM>();
        mTableStructure = structure;
    }

    protected void addInnerModel(final ITM innerModel) {
        mInnerModels.add(innerModel);
    }

    public GTS getTableStructure() {
        return mTableStructure;
    }

    public boolean isEmpty() {
        return mInnerModels.isEmpty();
    }

    /**
     * Returns the live backing list, so subclass changes to it change this model directly.
     */
    protected List<ITM> getInnerModels() {
        return mInnerModels;
    }

    /**
     * Clearing is guarded by an event-dispatch-thread check; adding an inner model is not.
     */
    public void clear() {
        EventQueueUtilities.ensureEventDispatcherThread();
        mInnerModels.clear();
    }
}
