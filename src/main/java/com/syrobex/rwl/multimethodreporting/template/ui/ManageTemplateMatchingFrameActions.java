/*
 * Static factories for the Swing actions behind the template-matching dialog's buttons, drop-downs
 * and context menu. Each action holds the table, screen, model or persister it is given and
 * forwards its click to one call on them. Labels come from this class's constants and from
 * constants on ManageTemplateMatchingFrame. The save and change-active-empty actions start
 * disabled; the frame turns save on through its criteria listener and uses the empty action only
 * as a drop-down heading.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfiguration;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateModel;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateTable;
import com.syrobex.tools.lib.concurrent.CallListener;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;

public class ManageTemplateMatchingFrameActions {

    /**
     * Also used by the reset action to put the scope drop-down back, so it must match the label of
     * the all-templates filter action.
     */
    private static final String ALL_TEMPLATES_SCOPE = "All Templates";
    private static final String MY_TEMPLATES_SCOPE = "My Templates";
    private static final String INACTIVE = "Inactive";
    private static final String ACTIVE = "Active";

    public static Action createSelectAllAction(final ManageTemplateTable table) {
        return new AbstractAction("Select All") {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                table.selectAll();
            }
        };
    }

    /**
     * Clears the table filters and also sets the scope combo back to All Templates, so the
     * drop-down matches the unfiltered table.
     */
    public static Action createResetFiltersAction(final ManageTemplateTable table, final JComboBox scopeDropDown) {
        return new AbstractAction("Reset Filters") {

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                table.clearFilters();
                scopeDropDown.setSelectedItem(ALL_TEMPLATES_SCOPE);
            }
        };
    }

    public static Action createFilterMyTemplatesAction(final ManageTemplateTable table) {
        return new AbstractAction(MY_TEMPLATES_SCOPE) {

            @Override
            public void actionPerformed(ActionEvent e) {
                table.filterMyTemplates();
            }
        };
    }

    public static Action createFilterPublicTemplatesAction(
            final ManageTemplateTable table,
            final MmrUiConfiguration uiConfiguration) {
        // The label is the configured public-scope label followed by " Templates"; a label of X
        // gives "X Templates".
        return new AbstractAction(uiConfiguration.getPublicScopeLabel() + " Templates") {

            {
                putValue(LONG_DESCRIPTION, "Hide inactive and non-published report templates");
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                table.filterPublicTemplates();
            }
        };
    }

    public static Action createFilterAllTemplatesAction(final ManageTemplateTable table) {
        return new AbstractAction(ALL_TEMPLATES_SCOPE) {

            @Override
            public void actionPerformed(ActionEvent e) {
                table.filterAllTemplates();
            }
        };
    }

    /**
     * One factory serves both directions: makeActive true gives "Mark as Active", false gives
     * "Mark as Inactive". The long description appends " for selected rows".
     */
    public static Action createChangeActiveForMany(final ManageTemplateTable table, final boolean makeActive) {
        final String name = "Mark as " + (makeActive ? ACTIVE : INACTIVE);

        return new AbstractAction(name) {
            {
                putValue(LONG_DESCRIPTION, name + " for selected rows");
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                table.changeActiveForMany(makeActive);
            }
        };
    }

    /**
     * Disabled from the start and used only as the inactive drop-down's heading, so it is never
     * meant to run.
     */
    public static Action createChangeActiveEmptyAction() {
        return new AbstractAction(ManageTemplateMatchingFrame.MARK_ALL_AS) {
            {
                setEnabled(false);
            }

            @Override
            public void actionPerformed(ActionEvent arg0) {
                DebugUtilities.printTrace("SHOULD NOT BE CALLED");
            }
        };
    }

    /**
     * Collects the selected rows and their template names, opens the match editor, and passes each
     * row the editor returns to the model through rowChanged, one row at a time. If the editor
     * returns no rows, the model is not touched.
     */
    public static Action createEditMatchAction(
            final ManageTemplateMatchingScreen screen,
            final ManageTemplateTable table) {

        return new AbstractAction(ManageTemplateMatchingFrame.EDIT_ROW_BUTTON_LABEL) {

            @Override
            public void actionPerformed(ActionEvent e) {

                // get rows to edit
                List<ManageTemplateRow> rowsEdited = table.getSelectedItems();

                // get templates names
                List<String> templateNames = new ArrayList<String>();
                for (ManageTemplateRow row : rowsEdited) {
                    templateNames.add(row.getTemplateName());
                }

                ManageTemplateMatchingMatchEditor editor = new ManageTemplateMatchingMatchEditor(
                        screen.getDialog(),
                        templateNames,
                        table.hasSelectedPublicTemplates());

                Collection<ManageTemplateRow> changedRows = editor.show(rowsEdited);
                for (ManageTemplateRow row : changedRows) {
                    table.getModel().getModel().rowChanged(row);
                }
            }
        };
    }

    /**
     * Labelled Cancel; it closes the screen at once, with no unsaved-changes prompt.
     */
    public static Action createDiscardAction(final ManageTemplateMatchingScreen screen) {
        return new AbstractAction("Cancel") {

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                screen.close();
            }
        };
    }

    public static Action createSaveAction(
            final ManageTemplateMatchingScreen screen,
            final ManageTemplateModel model,
            final CallListener<Map<String, ManageTemplateRow>> callback,
            final TemplatePersister manageTemplateFramePersister) {

        return new AbstractAction("OK") {

            {
                setEnabled(false);
            }

            @Override
            public void actionPerformed(ActionEvent actionEvent) {

                // Returns without starting a task when nothing changed, so no glass pane is left
                // up with no callback to clear it.
                if (!model.hasChanges()) {
                    return;
                }

                // Persisting runs asynchronously and saves the rows whose rules changed. The
                // saving glass pane blocks the dialog until the callback handles the result or a
                // conflict.
                screen.getSavingProgressPanel().setTask(
                        manageTemplateFramePersister.saveTemplateAssociations(model.getTemplateRows(), callback));
                screen.setGlassPaneEnabled(screen.getSavingProgressPanel().getProgressPanel(), true);
            }
        };
    }
}
