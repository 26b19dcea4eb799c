/*
 * Single-selection table of worklist orders built on GenericTable. The constructor creates the
 * open-thumbnail action before anything reads it, then registers a relevancy listener on the
 * model's RelevantPriorManager, sets up the multi-column sort pipeline and default columns and,
 * only when editable, binds the action to a left double click and to the V key. The action's
 * listener and the relevancy listener are separate package classes that call back into this table:
 * the first through firePatientOrderSelected, the second by firing a model event. The registration
 * lasts until removeRelevantPriorManagerListener is called.
 */
package com.syrobex.rwl.todo.previewpanel;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.table.EnhancedJXTablePreferencesSupport;
import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPipeline;
import com.syrobex.lib.guiutilities.table.generic.GenericAndLegacyPreferenceSupport;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.todo.RadWorklistToDoLocalization;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure.PatientOrderColumn;
import com.syrobex.rwl.workflow.imageavailability.ImageAvailabilityPatientRecordPanelExtender.ImageAvailabilityPatientOrderColumn;
import com.syrobex.worklist.integration.RelevantPriorManagerListener;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.SortOrder;

public class PatientOrderTable
        extends GenericTable<PatientOrdersModel, PatientOrderTableModel, WorklistOrder> {

    private PatientOrderTableListener mPatientOrderTableListener;
    /**
     * Created once and shared by the double-click listener and the key binding.
     */
    final Action mPatientOrderTableAction;
    /**
     * Kept so the same instance can be removed again in removeRelevantPriorManagerListener.
     */
    private final RelevantPriorManagerListener mRelevantPriorModelListener;

    public PatientOrderTable(PatientOrderTableModel patientOrderTableModel,
                             PreferenceNodeInterface node,
                             boolean editable,
                             PatientOrderTableStructure structure,
                             boolean isExtendedColumns) {
        super(patientOrderTableModel, structure, node, "Prior Reports Table", PatientOrderColumn.class);
        if (isExtendedColumns) {
            setFilterHeader(structure.getFilters().getFilterHeaderEditorRendererMap());
        }
        mPatientOrderTableAction = createPatientOrderTableAction();

        mRelevantPriorModelListener = createRelevantPriorManagerListener();
        getModel().getRelevantPriorManager().addListener(mRelevantPriorModelListener);

        setEditable(editable);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setMultiColumnSort();
        showColumnsByDefault(isExtendedColumns);
        // isEditable reads the value just set, so a read-only table gets neither the double click
        // nor the shortcut.
        if (isEditable()) {
            setupMouseListeners();
            setupAccelerators();
        }
    }

    public void removeRelevantPriorManagerListener() {
        getModel().getRelevantPriorManager().removeListener(mRelevantPriorModelListener);
    }

    private RelevantPriorManagerListener createRelevantPriorManagerListener() {
        return new PatientOrderTableRelevancyListener(this);
    }

    private void setupAccelerators() {
        // Binds the accelerator (V, no modifiers) through the default input map, which JComponent
        // keeps for the focused state, so the key works only while the table has focus.
        final String actionKey = (String)mPatientOrderTableAction.getValue(Action.ACTION_COMMAND_KEY);
        getActionMap().put(actionKey, mPatientOrderTableAction);
        getInputMap().put((KeyStroke)mPatientOrderTableAction.getValue(Action.ACCELERATOR_KEY), actionKey);
    }

    public void setPatientOrderTableListener(PatientOrderTableListener listener) {
        mPatientOrderTableListener = listener;
    }

    final void firePatientOrderSelected(WorklistOrder order) {
        // A single listener is held, replaced by each setter call; with none set the event is
        // dropped.
        if (mPatientOrderTableListener != null) {
            mPatientOrderTableListener.patientOrderSelected(order);
        }
    }

    final void fireRelevantCheckboxToggled(WorklistOrder order) {
        if (mPatientOrderTableListener != null) {
            mPatientOrderTableListener.relevantCheckboxToggled(order);
        }
    }

    private void setupMouseListeners() {
        addMouseListener(createDoubleClickListener());
    }

    private MouseAdapter createDoubleClickListener() {
        return new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a left-button click counted exactly twice fires; a third click in the same
                // burst does not fire again.
                if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
                    fireAction(mPatientOrderTableAction, e);
                }
            }
        };
    }

    static void fireAction(Action action, MouseEvent event) {
        // The ActionEvent reuses the mouse event's source and id, with the action's command key as
        // its command.
        final ActionEvent actionEvent = new ActionEvent(event.getSource(), event.getID(),
                (String)action.getValue(Action.ACTION_COMMAND_KEY));
        action.actionPerformed(actionEvent);
    }

    private Action createPatientOrderTableAction() {
        // The command key "EnableTabbedThumbnail" is what setupAccelerators maps the V keystroke
        // to in the action map.
        return ActionBuilder.createAction(
                RadWorklistToDoLocalization.getString("PatientOrderTable.OpenInIV.Action.Text"),
                "EnableTabbedThumbnail",
                null,
                null,
                RadWorklistToDoLocalization.getString("PatientOrderTable.OpenInIV.Action.Description"),
                null,
                KeyStroke.getKeyStroke(KeyEvent.VK_V, 0),
                buildOpenTabbedThumbnailAction()
        );
    }

    private ActionListener buildOpenTabbedThumbnailAction() {
        return new PatientOrderTableThumbnailActionListener(this);
    }

    private void setMultiColumnSort() {
        // No filters and an empty sort map, so no column is sorted at the start.
        HashMap<Integer, SortOrder> sortOrder = new HashMap<>();
        this.setFilters(new MultiColumnPipeline(new Filter[0], sortOrder));
    }

    protected boolean shouldSortOnChange(TableModelEvent e) {
        // Relevancy-only changes do not re-sort the rows; every other model event does.
        if (e instanceof RelevancyChangedTableModelEvent) {
            return false;
        }
        return true;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // Height is raised to at least 1; an empty table reporting 0 reports 1, with the width
        // unchanged.
        if (size.getHeight() < 1) {
            size.setSize(size.getWidth(), 1);
        }
        return size;
    }

    @Override
    public Dimension getMinimumSize() {
        Dimension size = super.getMinimumSize();
        if (size.getHeight() < 1) {
            size.setSize(size.getWidth(), 1);
        }
        return size;
    }

    private void showColumnsByDefault(boolean isExtendedColumns) {
        // The relevant-prior column is always shown. Body part and image availability are shown
        // only with extended columns, and image availability only if the column exists.
        setColumnVisible(PatientOrderColumn.RELEVANT_PRIOR, true);
        if (isExtendedColumns) {
            setColumnVisible(PatientOrderColumn.BODY_PART, true);
            if (isColumnExited(ImageAvailabilityPatientOrderColumn.IMAGE_AVAILABILITY_COLUMN)) {
                setColumnVisible(ImageAvailabilityPatientOrderColumn.IMAGE_AVAILABILITY_COLUMN, true);
            }
        }
    }

    private boolean isColumnExited(Object columnId) {
        // getColumns(true) includes hidden columns, so a column that exists but is hidden still
        // counts.
        List<TableColumn> existingColumns = getColumns(true);
        for (TableColumn column : existingColumns) {
            if (column.getIdentifier().equals(columnId)) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected Set<GenericTableColumn> getAlwaysVisibleColumns() {
        // The only column that cannot be hidden.
        return Collections.<GenericTableColumn>singleton(PatientOrderColumn.RELEVANT_PRIOR);
    }

    @Override
    protected EnhancedJXTablePreferencesSupport createDefaultEnhancedJXTablePreferencesSupport(PreferenceNodeInterface node, String tableId) {
        return new GenericAndLegacyPreferenceSupport(this, node, tableId);
    }

    @Override
    protected boolean areMatching(WorklistOrder s, WorklistOrder t) {
        // Orders are the same item when their accession numbers are equal; a null accession on s
        // throws.
        return s.getAccessionNumber().equals(t.getAccessionNumber());
    }

    /**
     * The item shown on the given view row.
     */
    final WorklistOrder getItemAt(int viewRow) {
        // The view row is converted to a model row, so sorting does not misalign rows and orders.
        return getModel().getRow(convertRowIndexToModel(viewRow));
    }
}
