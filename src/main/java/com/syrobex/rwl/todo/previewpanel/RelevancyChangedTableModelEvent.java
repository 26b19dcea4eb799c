/*
 * Marker event that lets listeners tell a relevance-only update from other model changes.
 */
package com.syrobex.rwl.todo.previewpanel;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * A change of the relevance of orders only; the table keeps its row order for it.
 */
class RelevancyChangedTableModelEvent extends TableModelEvent {

    RelevancyChangedTableModelEvent(TableModel source) {
        // The single-argument constructor reports that all rows changed, without a change of
        // structure.
        super(source);
    }
}
