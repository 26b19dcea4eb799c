/*
 * Shows a patient's orders as stacked tables: a master table for the exact patient and one slave
 * table per candidate patient, each headed by a separator. The model supplies the inner models,
 * and this class turns them into tables. It routes each table's selection and relevant-checkbox
 * events into the model's relevance state and the preview panel listener, and it builds order
 * lists from unfiltered or current rows. Filtering takes the column filters of the table that
 * issued the command and applies them to every inner model, first as a match expression and then
 * on the relevant-prior column. Changing de-identification rebuilds the tables so new separators
 * use the flag.
 */
package com.syrobex.rwl.todo.previewpanel;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.adhoc.AdHocColumn;
import com.syrobex.lib.desktoputilities.adhoc.AdHocColumnValue;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationable;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filtering.BigDecimalConverter;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.DateConverter;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverter;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.guiutilities.table.filtering.NumberConverter;
import com.syrobex.lib.guiutilities.table.filtering.ObjectConverter;
import com.syrobex.lib.guiutilities.table.filtering.StringConverter;
import com.syrobex.lib.guiutilities.table.multitable.DefaultMultiTableFilterHandler;
import com.syrobex.lib.guiutilities.table.multitable.GenericMultiTable;
import com.syrobex.lib.guiutilities.table.multitable.MultiTableSeparator;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.todo.previewpanel.filtering.PatientOrderFilterMatchExpressionBuilder;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.PriorRelevancy;
import com.syrobex.worklist.integration.RelevantPriorManager;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class MultiPatientOrderTable extends
        GenericMultiTable<WorklistOrder, PatientOrderInnerTableModel, PatientOrderTable, MultiPatientOrderTableModel>
implements DeIdentificationable {

    /**
     * Told about a selected order after the model has marked that order relevant.
     */
    final PreviewPanelListener mPreviewPanelListener;
    private final DateTimeFormatter mDateTimeFormatter;
    /**
     * Read only when separators are created, so a change needs rebuildTables to show.
     */
    private boolean mDeIdentify = false;

    public MultiPatientOrderTable(MultiPatientOrderTableModel model, PreferenceNodeInterface preferences,
            boolean isReadOnly, PreviewPanelListener previewPanelListener, DateTimeFormatter dateTimeFormatter) {
        super(model, isReadOnly, preferences, new DefaultMultiTableFilterHandler<>());
        mPreviewPanelListener = previewPanelListener;
        mDateTimeFormatter = dateTimeFormatter;
    }

    public List<WorklistOrder> getUnfilteredExactPatientOrders() {
        // The exact patient's orders from the master inner model, ignoring any column filters.
        return CollectionUtilities.finalList(getMasterInnerTableModel().getTableModel().getUnfilteredWorklistOrders());
    }

    public List<WorklistOrder> getUnfilteredPatientOrders(String mpiExternalId) {
        // The candidate is found by its MPI external id; an unknown id gives an empty list.
        PatientOrderInnerTableModel innerModel = getModel().getCandidateModel(mpiExternalId);
        if (innerModel == null) {
            return Collections.emptyList();
        }
        return CollectionUtilities.finalList(innerModel.getTableModel().getUnfilteredWorklistOrders());
    }

    /**
     * The unfiltered orders of the exact patient or of one candidate patient, whichever has this
     * id. An unknown id gives an empty list.
     */
    public List<WorklistOrder> getAllUnfilteredWorklistOrdersForPatient(String patientId) {
        PatientOrderInnerTableModel exactPatientModel = getModel().getExactPatientModel();
        // The exact patient is checked first, and equals is called on patientId, so it must not be
        // null.
        if (exactPatientModel != null && patientId.equals(exactPatientModel.getPatient().getPatientId())) {
            return getUnfilteredExactPatientOrders();
        }
        return getUnfilteredPatientOrders(patientId);
    }

    /**
     * Stores the relevancy of the given orders for the active order. The active order itself keeps
     * its state. Relevance is kept per order, so a candidate patient's orders are stored the same
     * way as the exact patient's.
     */
    public void changePriorRelevance(Set<OrderId> ids, PriorRelevancy relevancy, boolean isCandidate) {
        for (OrderId id : ids) {
            // Any relevancy other than RELEVANT stores false for the order.
            getModel().setIsRelevant(id, relevancy == PriorRelevancy.RELEVANT);
        }
    }

    /**
     * Records whether the candidate patient is the same person as the exact patient, then builds
     * the tables again so that the candidate's separator and the relevant patients' orders follow.
     * An id without a candidate table changes nothing.
     */
    public void markPatientAsCandidatePatient(String patientId, boolean isCandidate) {
        PatientOrderInnerTableModel candidateModel = getModel().getCandidateModel(patientId);
        if (candidateModel == null) {
            return;
        }
        // The separator is set only when it differs, but the tables are rebuilt in either case.
        if (candidateModel.getSeparatorModel().isRelevant() != isCandidate) {
            candidateModel.getSeparatorModel().setRelevant(isCandidate);
        }
        rebuildTables();
    }

    /**
     * The exact patient's orders come first, then those of each candidate the model reports as
     * relevant, all unfiltered.
     */
    public List<WorklistOrder> getAllOrdersOfRelevantPatients() {
        List<WorklistOrder> list = new ArrayList<>();
        list.addAll(getUnfilteredExactPatientOrders());
        for (PatientOrderInnerTableModel innerModel : getModel().getRelevantCandidateModels()) {
            list.addAll(innerModel.getTableModel().getUnfilteredWorklistOrders());
        }
        return CollectionUtilities.finalList(list);
    }

    /**
     * Unlike the other lists, this reads the rows each table model currently holds, model by
     * model, into a new list.
     */
    public List<WorklistOrder> getAllVisibleWorklistOrders() {
        List<WorklistOrder> list = new ArrayList<>();
        for (PatientOrderInnerTableModel model : getModel().getAllModels()) {
            for (int row = 0; row < model.getTableModel().getRowCount(); row++) {
                list.add(model.getTableModel().getRow(row));
            }
        }
        return list;
    }

    @Override
    public void clear() {
        // Detaches each table from the relevant-prior manager and resets every filter header
        // before super.clear() runs.
        for (PatientOrderTable patientOrderTable : getAllTables()) {
            patientOrderTable.removeRelevantPriorManagerListener();
        }
        for (FilterHeaderEditor headerEditor : getModel().getTableStructure().getFilters()
                .getFilterHeaderEditorRendererMap().keySet()) {
            headerEditor.resetFilterValues();
        }
        super.clear();
    }

    public void requestTableFocusForRow(WorklistOrder order) {
        // An order held by no table changes nothing.
        PatientOrderTable table = getTableForRow(order);
        if (table != null) {
            table.requestFocus();
        }
    }

    @Override
    protected void applyFilterValues(PatientOrderTable commandSource) {
        // Without a source table there are no filter values to apply.
        if (commandSource == null) {
            return;
        }
        // The issuing table's filters are applied to every inner model, so all tables share one
        // filter state.
        Set<ColumnFilterDefinition> queries = commandSource.getColumnFilterValues();
        DebugManager.getDefault().printTrace("Refreshing Patient Order table content with query: ");
        DebugManager.getDefault().printTrace("  ->" + queries);
        for (PatientOrderInnerTableModel model : getModel().getAllModels()) {
            // Two passes: the column filters as a match expression, then the relevant-prior column
            // against the active relevance manager. The result replaces the model's filtered
            // orders.
            List<WorklistOrder> possiblyRemainingExams = filterPatientOrder(model.getTableModel(), queries);
            List<WorklistOrder> remainingExams =
                    filterByRelevantPriors(commandSource.getColumnFilterValue(
                            PatientOrderTableStructure.PatientOrderColumn.RELEVANT_PRIOR), possiblyRemainingExams);

            model.getTableModel().setFilteredOrders(remainingExams);
        }
        // Visibility is adjusted once, after every model has been filtered.
        adjustInnerTableComponentVisibility();
    }

    @Override
    protected MultiTableSeparator createTableSeparator(PatientOrderInnerTableModel innerModel) {
        // The separator takes the de-identification flag as it is at creation time.
        return new PatientOrderTableSeparator(innerModel.getSeparatorModel(),
                mDeIdentify, mDateTimeFormatter);
    }

    @Override
    protected PatientOrderTable createMasterTable(PatientOrderInnerTableModel innerModel) {
        // Only the master table receives the preferences, and its last argument follows isEditing;
        // slave tables get null preferences and false.
        PatientOrderTable table =
                new PatientOrderTable(innerModel.getTableModel(), getPreferences(), isEditing(),
                        getModel().getTableStructure(), isEditing());
        setupSelectionListener(table);
        return table;
    }

    @Override
    protected PatientOrderTable createSlaveTable(PatientOrderInnerTableModel innerModel) {
        PatientOrderTable table =
                new PatientOrderTable(innerModel.getTableModel(), null, isEditing(), getModel().getTableStructure(),
                        false);
        setupSelectionListener(table);
        return table;
    }

    @Override
    protected PatientOrderInnerTableModel getMasterInnerTableModel() {
        return getModel().getExactPatientModel();
    }

    @Override
    protected List<PatientOrderInnerTableModel> getSlaveInnerTableModels() {
        // A new list, so the model's own collection is not handed out.
        return new ArrayList<PatientOrderInnerTableModel>(getModel().getCandidateModels());
    }

    private void setupSelectionListener(PatientOrderTable table) {
        table.setPatientOrderTableListener(new PatientOrderTableListener() {
            @Override
            public void patientOrderSelected(WorklistOrder order) {
                // The order is marked relevant before the preview panel is told, so the listener
                // sees the updated relevance.
                getModel().setIsRelevant(WorklistOrderUtils.extractOrderId(order), true);
                mPreviewPanelListener.patientOrderSelected(order);
            }

            @Override
            public void relevantCheckboxToggled(WorklistOrder order) {
                getModel().toggleRelevantPriorSelection(order);
            }
        });
    }

    private List<WorklistOrder> filterByRelevantPriors(ColumnFilterDefinition relevantColumnFilterDefinition,
            List<WorklistOrder> possiblyRemainingExams) {
        // No relevant-prior filter, or one with no values, leaves the list unchanged.
        if (relevantColumnFilterDefinition == null) {
            return possiblyRemainingExams;
        }
        List<?> filterValues = relevantColumnFilterDefinition.getFilterValues();
        if (filterValues == null || filterValues.isEmpty()) {
            return possiblyRemainingExams;
        } else {
            List<WorklistOrder> remainingExams = new ArrayList<>();
            RelevantPriorManager relevantPriorManager = this.getModel().getActiveRelevantPriorManager();
            // Each Boolean value adds the orders whose relevance equals it. For example, with A
            // relevant and B not, [true] keeps [A] and [true, false] keeps [A, B]. A repeated
            // value would add the same orders twice.
            for (Object filterValue : filterValues) {
                if (!(filterValue instanceof Boolean)) {
                    throw new IllegalArgumentException("RELEVANT filter value requires Boolean value, not "
                            + filterValue + " of class " + filterValue.getClass());
                }

                Boolean relevantValue = (Boolean) filterValue;
                for (WorklistOrder possibleExam : possiblyRemainingExams) {
                    OrderId rowId = WorklistOrderUtils.extractOrderId(possibleExam);
                    if (relevantValue.equals(relevantPriorManager.isRelevant(rowId))) {
                        remainingExams.add(possibleExam);
                    }
                }
            }
            return remainingExams;
        }
    }

    private List<WorklistOrder> filterPatientOrder(PatientOrderTableModel tableModel,
            Set<ColumnFilterDefinition> queries) {
        // Works on a copy of the unfiltered orders, not on the filtered rows.
        Collection<WorklistOrder> remainingExams = new ArrayList<>(tableModel.getUnfilteredWorklistOrders());

        // With no orders there is no sample for choosing converters, so an empty list is returned.
        if (remainingExams.isEmpty()) {
            return new ArrayList<WorklistOrder>(remainingExams);
        } else {
            PatientOrderFilterMatchExpressionBuilder builder = new PatientOrderFilterMatchExpressionBuilder();
            // Converters are chosen from the first order alone. If an ad hoc column has a string
            // value on that order, all orders are matched with the string converter.
            WorklistOrder sample = remainingExams.iterator().next();
            MatchConverterLookup lookup = createMatchConverterLookup(sample);
            return WorklistSearchUtilities.filterOrders(remainingExams, builder.buildMatch(queries, lookup));
        }

    }

    private static MatchConverterLookup createMatchConverterLookup(final WorklistOrder sample) {
        return new MatchConverterLookup() {
            @Override
            public MatchConverter getConverter(Object column) {
                // An ad hoc value with a string is matched as a string and one with a number as a
                // number; a value with neither falls through to the object converter.
                if (column instanceof AdHocColumn) {
                    AdHocColumn adHocColumn = (AdHocColumn) column;
                    AdHocColumnValue adHocValue = adHocColumn.getValue(sample);
                    if (adHocValue.getStringValue() != null) {
                        return StringConverter.getDefault();
                    }
                    if (adHocValue.getNumberValue() != null) {
                        return NumberConverter.getDefault();
                    }
                }

                else if (column instanceof PatientOrderTableStructure.PatientOrderColumn) {
                    PatientOrderTableStructure.PatientOrderColumn patientColumn =
                            (PatientOrderTableStructure.PatientOrderColumn) column;
                    // Boolean and Long columns are compared as plain objects, and a column of any
                    // other class throws.
                    Class<?> columnClass = patientColumn.getColumnClass();
                    if (columnClass == String.class) {
                        return StringConverter.getDefault();
                    } else if (columnClass == BigDecimal.class) {
                        return BigDecimalConverter.getDefault();
                    } else if (columnClass == Date.class) {
                        return DateConverter.getDefault();
                    } else if (columnClass == Boolean.class || columnClass == Long.class) {
                        return ObjectConverter.getDefault();
                    } else {
                        throw new IndexOutOfBoundsException("Unknown PatientOrderColumn class:" + columnClass);
                    }
                }

                // The converter for ad hoc values with neither a string nor a number, and for any
                // other column type.
                return ObjectConverter.getDefault();
            }
        };
    }

    @Override
    public void setDeIdentify(boolean deIdentify) {
        // The tables are rebuilt so the new separators are created with the new flag.
        mDeIdentify = deIdentify;
        rebuildTables();
    }
}
