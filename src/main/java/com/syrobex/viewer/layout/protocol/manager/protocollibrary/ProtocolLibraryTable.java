/*
 * Swing table for the protocol library, built on GenericTable with multi-interval row selection.
 * selectItemAt and addItemSelectionAt take model row indexes and convert them to view rows, since
 * sorting or filtering can reorder or hide rows. Indexes with no view row are ignored. The four
 * show methods set the visibility of the study description, uniform descriptor and procedure code
 * columns together and record the chosen matching rule type. getSelectedMatchingRuleType reports
 * that type. The selection-adjusting flag is only stored here, for callers to set and read.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLibraryModel.ProtocolRow;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLibraryTableStructure.ProtocolLibraryColumn;
import com.syrobex.viewer.studyclassifiermatchingrules.MatchingRuleType;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.swing.ListSelectionModel;

public class ProtocolLibraryTable
    extends GenericTable<ProtocolLibraryModel, ProtocolLibraryTableModel, ProtocolRow> {
    private static final String PROTOCOL_LIBRARY_TABLE_PREFERENCE_KEY = "Protocol Explorer Table";
    private boolean mSelectionIsAdjusting;
    /**
     * Starts as ALL. Only the four show methods change it.
     */
    private MatchingRuleType mSelectedMatchingRule = MatchingRuleType.ALL;

    public ProtocolLibraryTable(ProtocolLibraryTableStructure protocolLibraryTableStructure,
                                PreferenceNodeInterface preferenceNodeInterface) {
        super(new ProtocolLibraryTableModel(protocolLibraryTableStructure), protocolLibraryTableStructure,
                preferenceNodeInterface, PROTOCOL_LIBRARY_TABLE_PREFERENCE_KEY, ProtocolLibraryColumn.class);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    }

    @Override
    protected Set<GenericTableColumn> getAlwaysVisibleColumns() {
        return CollectionUtilities.finalSet(ProtocolLibraryColumn.MATCHING_RULE,
                ProtocolLibraryColumn.STUDY_DESCRIPTION, ProtocolLibraryColumn.PROCEDURE_CODE,
                ProtocolLibraryColumn.USD);
    }

    /**
     * Returns the first item getSelectedItems gives, or empty when nothing is selected.
     */
    public Optional<ProtocolRow> getSelectedProtocol() {
        List<ProtocolRow> selectedProtocols = getSelectedItems();
        if (selectedProtocols.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(selectedProtocols.get(0));
    }

    /**
     * Replaces the selection with one row. For example, model row 3 sorted to view row 0 selects
     * view row 0 and scrolls its first cell into view. convertRowIndexToView returns -1 for a row
     * hidden by a filter, which is why that case returns early.
     */
    public void selectItemAt(final int row) {
        if (row < 0) {
            return;
        }
        int viewRow = convertRowIndexToView(row);
        if (viewRow < 0) {
            return;
        }
        setRowSelectionInterval(viewRow, viewRow);
        scrollCellToVisible(viewRow, 0);
    }

    /**
     * Same conversion as selectItemAt, but it extends the current selection, which the
     * multiple-interval mode allows.
     */
    public void addItemSelectionAt(final int row) {
        if (row < 0) {
            return;
        }
        int viewRow = convertRowIndexToView(row);
        if (viewRow < 0) {
            return;
        }
        addRowSelectionInterval(viewRow, viewRow);
        scrollCellToVisible(viewRow, 0);
    }

    /**
     * Not read anywhere in this class.
     */
    public void setSelectionIsAdjusting(boolean selectionIsAdjusting) {
        mSelectionIsAdjusting = selectionIsAdjusting;
    }

    public boolean getSelectionIsAdjusting() {
        return mSelectionIsAdjusting;
    }

    /**
     * Each show method sets all three rule columns explicitly, so the outcome does not depend on
     * which view was shown before.
     */
    public void showUniformStudyDescriptorRules() {
        getColumnExt(ProtocolLibraryColumn.STUDY_DESCRIPTION).setVisible(false);
        getColumnExt(ProtocolLibraryColumn.USD).setVisible(true);
        getColumnExt(ProtocolLibraryColumn.PROCEDURE_CODE).setVisible(false);
        mSelectedMatchingRule = MatchingRuleType.USD;
    }

    public void showProcedureCodeRules() {
        getColumnExt(ProtocolLibraryColumn.STUDY_DESCRIPTION).setVisible(false);
        getColumnExt(ProtocolLibraryColumn.USD).setVisible(false);
        getColumnExt(ProtocolLibraryColumn.PROCEDURE_CODE).setVisible(true);
        mSelectedMatchingRule = MatchingRuleType.PROCEDURE_CODE;
    }

    public void showStudyDescriptionRules() {
        getColumnExt(ProtocolLibraryColumn.STUDY_DESCRIPTION).setVisible(true);
        getColumnExt(ProtocolLibraryColumn.USD).setVisible(false);
        getColumnExt(ProtocolLibraryColumn.PROCEDURE_CODE).setVisible(false);
        mSelectedMatchingRule = MatchingRuleType.STUDY_DESCRIPTION;
    }

    public void showAllRules() {
        getColumnExt(ProtocolLibraryColumn.STUDY_DESCRIPTION).setVisible(true);
        getColumnExt(ProtocolLibraryColumn.USD).setVisible(true);
        getColumnExt(ProtocolLibraryColumn.PROCEDURE_CODE).setVisible(true);
        mSelectedMatchingRule = MatchingRuleType.ALL;
    }

    public MatchingRuleType getSelectedMatchingRuleType() {
        return mSelectedMatchingRule;
    }
}
