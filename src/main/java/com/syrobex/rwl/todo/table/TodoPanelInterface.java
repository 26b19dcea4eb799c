package com.syrobex.rwl.todo.table;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.lib.desktoputilities.table.TableCallback;
import com.syrobex.lib.desktoputilities.table.TableItemRemover;
import com.syrobex.lib.desktoputilities.table.TableSelection;
import com.syrobex.lib.guiutilities.tab.TabHeader;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.WorkflowWorklistControl;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

import javax.swing.JComponent;

public interface TodoPanelInterface extends TableCallback {
    enum TodoPanelId
    {
        ToRead,
        InProgress,
        Overview,
        DoubleReads,
        History,
        ToReview,
        CriticalResults,
        Fake
    }

    String getPanelUiName();

    JComponent getStatusArea();

    /**
     * Guava's Optional, not java.util's; absent when the panel has no filter panel.
     */
    Optional<JComponent> getFilterPanel();

    JComponent getTable();

    TabHeader getTabHeader();

    TodoTableNextOrderCommand getNextOrderCommand();

    void setWorklistControl(WorkflowWorklistControl wfwc);

    void handleSessionClosed();

    void setNextOrderMode(boolean enableNextOrderMode);

    TableSelection<WorklistOrder> getSelection();

    TableItemRemover<WorklistOrder> getItemRemover();

    /**
     * Unlike the open requests, dictation also takes a locking error handler.
     */
    void fireDictationRequest(final UniversalWorkflowItemId orderIdentifier,
                              final WorklistPatient patient,
                              final WorklistLockingErrorHandler lockingErrorHandler,
                              final OrderClosingTabListener closingTabListener);
    /**
     * The argument order differs from the other open requests: the closing listener comes first,
     * and setAsDefaultForPriors is added.
     */
    void fireOpenInUnknownModeRequest(final OrderClosingTabListener closingTabListener,
                                      final UniversalWorkflowItemId orderIdentifier,
                                      final WorklistPatient patient,
                                      final boolean setAsDefaultForPriors);
    void fireOpenInViewModeRequest(final UniversalWorkflowItemId orderIdentifier,
                                   final WorklistPatient patient,
                                   final OrderClosingTabListener closingTabListener);
    void fireOpenInPeerReviewModeRequest(final UniversalWorkflowItemId orderIdentifier,
                                         final WorklistPatient patient,
                                         final OrderClosingTabListener closingTabListener);
    void fireOpenForReportReviewModeRequest(final UniversalWorkflowItemId orderIdentifier,
                                            final WorklistPatient patient,
                                            final OrderClosingTabListener closingTabListener);
    void fireCloseOrderEvent(final UniversalWorkflowItemId orderIdentifier);

    TodoPanelId getPanelId();

    void visibilityChanged(boolean visible);

    DefaultColumnVisibility getDefaultColumnVisibility(GenericTableColumn column);

    boolean isColumnSupported(GenericTableColumn column);

    /**
     * The default does nothing, so a panel that does not track the last opened order need not
     * implement it.
     */
    default void setLastOpenedItem(WorklistOrder order) {
    }

    /**
     * Together with getPreferencesBaseKeyName, this gives the location under which the panel's
     * preferences are stored.
     */
    String getBasePreferencePath();

    String getPreferencesBaseKeyName();

    String getColumnDisplayName(GenericTableColumn columnName);

    OrderLinker getOrderLinker();

    ImmutableList<GenericTableColumn> getAllColumns();

    void selectWorklistTab();
}
