/*
 * Helpers for the template matching screen: start an asynchronous fetch of template previews, show
 * preview content that fits the current table selection, and build the listeners that react to the
 * fetch and to loading persisted row data. retrieveTemplatePreviews hands a
 * TemplatePreviewCallable and its listener to CallableUtilities with EVENT_THREAD_INVOKER and
 * returns the TaskController it gets back.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import com.syrobex.lib.desktoputilities.previewpanel.HtmlPreviewPanel;
import com.syrobex.rwl.multimethodreporting.MultiMethodTemplatePreview;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplatePreviewProvider;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateTable;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateTableModel;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

public class ManageTemplateMatchingPreviewUtils {
    public static final String EMPTY_TEMPLATE_PREVIEW = "Select a template to view a preview";

    public static TaskController<List<MultiMethodTemplatePreview>> retrieveTemplatePreviews(ReportTemplatePreviewProvider multiMethodProvider, CallListener<List<MultiMethodTemplatePreview>> callListener) {
        return CallableUtilities.execute(new TemplatePreviewCallable(multiMethodProvider), callListener, Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Chooses content by selection count: no selection shows a prompt, more than one shows a
     * notice, and exactly one shows that row's template preview content.
     */
    public static void updatePreviewPanel(HtmlPreviewPanel previewPanel, ManageTemplateTable templateTable) {
        JLabel previewLabel = null;
        if(templateTable.getSelectedRowCount() == 0) {
            previewLabel = new JLabel(ManageTemplateMatchingPreviewUtils.EMPTY_TEMPLATE_PREVIEW);
            previewPanel.updateContent(previewLabel);
        } else if(templateTable.getSelectedRowCount() > 1) {
            previewLabel = new JLabel("Preview is not available when multiple templates are selected");
            previewPanel.updateContent(previewLabel);
        } else {
            // Reached only when exactly one row is selected, so getSelectedRow names that row.
            previewPanel.updateContent(templateTable.getItemAt(templateTable.getSelectedRow()).getTemplate().getPreviewContent());
        }

    }

    /**
     * The returned listener fills the model with the fetched previews and then asks the persister
     * for stored row data.
     */
    public static CallListener<List<MultiMethodTemplatePreview>> buildRetrieveTemplatePreviewsCallListener(final ManageTemplateMatchingScreen screen, final ManageTemplateTableModel model, TemplatePersister persister) {
        return new TemplatePreviewCallListener(screen, model, persister);
    }

    static CallListener<Map<String, ManageTemplateRow>> buildUpdateRowsCallListener(final ManageTemplateMatchingScreen screen, final ManageTemplateTableModel model) {
        return new UpdateRowsCallListener(model, screen);
    }
}
