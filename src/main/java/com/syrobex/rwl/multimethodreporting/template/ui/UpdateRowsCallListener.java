/*
 * Finishes loading persisted template associations. On success, the model records its current rows
 * as the original rows and every table row is repainted. Failures are only logged, and the loading
 * glass pane is hidden in handleFinally.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateTableModel;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.Map;

final class UpdateRowsCallListener extends CallAdapter<Map<String, ManageTemplateRow>> {
    final ManageTemplateTableModel model;
    final ManageTemplateMatchingScreen screen;

    UpdateRowsCallListener(final ManageTemplateTableModel model, final ManageTemplateMatchingScreen screen) {
        this.model = model;
        this.screen = screen;
    }

    @Override
    public void handleSuccess(final Map<String, ManageTemplateRow> result) {
        DebugUtilities.printTrace("Update rows listener received " + result.size());
        // The model records its current rows as originals before the table is told to repaint.
        model.getModel().rememberAllOriginalRows();
        // An empty table is skipped, because fireTableRowsUpdated(0, -1) would describe a range
        // with no rows.
        if (model.getRowCount() > 0) {
            model.fireTableRowsUpdated(0, model.getRowCount() - 1);
        }
    }

    @Override
    public void handleException(Exception exception) {
        DebugUtilities.printException("Failed to retrieve persisted template associations", exception);
    }

    @Override
    public void handleFinally() {
        // The overlay is hidden here rather than in handleSuccess or handleException.
        screen.setGlassPaneEnabled(screen.getLoadingProgressPanel().getProgressPanel(), false);
    }
}
