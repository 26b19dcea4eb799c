/*
 * Runs the Swing dialog where users review and edit which report templates match which criteria,
 * then save those rules. The constructor builds the shared model, the table over it, the actions
 * and the panels in dependency order, on the event thread. show() makes the dialog visible, starts
 * an asynchronous load behind a loading glass pane, and registers a weak session listener; close()
 * disposes the dialog and removes that listener. Edits flow from the table into
 * ManageTemplateModel, whose criteria listener turns the save action on or off. Saving runs behind
 * a saving glass pane, and the save callback either closes the dialog, routes conflicts to
 * handleSaveConflict, or reports the error.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.ActionComboBox;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfiguration;
import com.syrobex.lib.desktoputilities.previewpanel.HtmlPreviewPanel;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.table.TableActionsAdapter;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.progress.TransparentProgressPanel;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.multimethodreporting.MultiMethodTemplatePreview;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplatePreviewProvider;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateModel;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateTable;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateTableModel;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateTableStructure;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ManageTemplateMatchingFrame implements ManageTemplateMatchingScreen {

    public static final String EDIT_ROW_BUTTON_LABEL = "Edit Selected Row";
    public static final String MARK_ALL_AS = "Mark All As...";
    public static final String MARK_SELECTED_AS = "Mark Selected As...";

    /**
     * Shared key that links the table's ActionMap entry and its Enter-key InputMap entry to the
     * edit action.
     */
    private static final String EDIT_ROW_ACTION_MAP_KEY = "EDIT_ROW";
    private static final String EDIT_MULTIPLE_ROWS_BUTTON_LABEL = "Edit Selected Rows";
    /**
     * Loaded once when the class is initialised and reused as the dialog's window icon.
     */
    private static final ImageIcon DIALOG_ICON = DesktopUtilitiesGuiCache.loadImage("logo32.png");

    final EnhancedDialog mDialog;
    /**
     * Listener registered on mTemplatesModel in setupTemplateTable; it is the only place in this
     * class that turns the save action on or off after construction.
     */
    private final ManageTemplateModel.TemplateMatchingCriteriaChangeListener mTemplateCodeChangeListener;
    final ManageTemplateModel mTemplatesModel;
    final ManageTemplateTable mTemplateTable;
    final HtmlPreviewPanel mPreviewPanel;
    private final ReportTemplatePreviewProvider mPreviewProvider;
    private final TemplatePersister mManageTemplateFramePersister;

    private final Action mSaveAction;
    private final Action mDiscardAction;
    private final SessionIdTracker mSessionIdTracker;
    private final SessionIdListener mSessionIdTrackerListener;

    final Action mEditMatchAction;
    private final JComboBox mTemplateScopeDropDown;
    private final JComboBox mInactiveDropDown;
    private final Action mChangeActiveEmptyAction;
    private final Action mInactiveForManyAction;
    private final Action mActiveForManyAction;
    private final Action mSelectAllAction;

    /**
     * Checked in enableEditMatchAction: when false, editing stays off while any selected template
     * is public.
     */
    private final boolean mCanEditPublicMatches;
    /**
     * Registered and notified only on the event dispatch thread, so a plain ArrayList is used
     * without locking.
     */
    private final List<ManageTemplateFrameListener> mListeners;
    private final TransparentProgressPanel mLoadingProgressPanel;
    final TransparentProgressPanel mSavingProgressPanel;

    public ManageTemplateMatchingFrame(
            Window owner,
            PreferenceNodeInterface preferenceNode,
            TemplatePersister manageTemplateFramePersister,
            SessionIdTracker sessionIdTracker,
            ReportTemplatePreviewProvider reportTemplatePreviewProvider,
            boolean canEditPublicMatches,
            MmrUiConfiguration uiConfiguration) {

        // Every Swing component below is created here, so the constructor must be called on the
        // event dispatch thread.
        EventQueueUtilities.ensureEventDispatcherThread();

        mListeners = new ArrayList<ManageTemplateFrameListener>();
        mCanEditPublicMatches = canEditPublicMatches;
        mManageTemplateFramePersister = manageTemplateFramePersister;
        mSessionIdTracker = sessionIdTracker;
        // The model starts empty and is filled by the asynchronous load that show() starts.
        mTemplatesModel = new ManageTemplateModel(new ArrayList<MultiMethodTemplatePreview>());
        mSavingProgressPanel = new TransparentProgressPanel("Saving template matching rules...", false);
        // The save action needs mTemplatesModel, so the model has to be built first; the action
        // starts disabled.
        mSaveAction = ManageTemplateMatchingFrameActions.createSaveAction(this, mTemplatesModel,
                buildSaveTemplateAssociationsCallListener(), manageTemplateFramePersister);
        mDiscardAction = ManageTemplateMatchingFrameActions.createDiscardAction(this);
        mTemplateCodeChangeListener = buildCriteriaChangeListener();
        ManageTemplateTableModel tableModel = new ManageTemplateTableModel(
                mTemplatesModel,
                new ManageTemplateTableStructure(uiConfiguration));
        mTemplateTable = new ManageTemplateTable(tableModel, preferenceNode);
        // The edit action needs mTemplateTable, and createDialog needs the edit action for its
        // Enter handling, which fixes the order of these three lines.
        mEditMatchAction = ManageTemplateMatchingFrameActions.createEditMatchAction(this, mTemplateTable);
        mDialog = createDialog(owner, mDiscardAction, mEditMatchAction);
        mEditMatchAction.setEnabled(false);
        mPreviewPanel = new HtmlPreviewPanel();
        mPreviewPanel.addBottomText(
                "Note: The template in the Preview panel is not an exact rendering of the template on the "
                        + "Multi-Method Reporting window.");
        mTemplateScopeDropDown = buildTemplateScopeDropDown(uiConfiguration);
        mChangeActiveEmptyAction = ManageTemplateMatchingFrameActions.createChangeActiveEmptyAction();
        mInactiveForManyAction = ManageTemplateMatchingFrameActions.createChangeActiveForMany(mTemplateTable, false);
        mActiveForManyAction = ManageTemplateMatchingFrameActions.createChangeActiveForMany(mTemplateTable, true);
        // The three change-active actions must exist before this call, because
        // buildInactiveDropDown reads those fields.
        mInactiveDropDown = buildInactiveDropDown();
        mSelectAllAction = ManageTemplateMatchingFrameActions.createSelectAllAction(mTemplateTable);
        // Needs mEditMatchAction and the change-active and select-all actions, which are all
        // assigned above, for the key binding and the context menu.
        setupTemplateTable();
        mDialog.setContentPane(initContentPane());
        mLoadingProgressPanel = new TransparentProgressPanel("Loading template matching rules...", true);
        mSessionIdTrackerListener = createSessionIdListener();
        // Assigned after the panels are built; it is first read in updateTableData, which runs
        // only from show().
        mPreviewProvider = reportTemplatePreviewProvider;
        mPreviewPanel.updateContent(new JLabel("Select a template to view a preview"));
    }

    /**
     * The dialog is shown first, then the load starts behind a glass pane, so the user sees the
     * loading panel over an empty table and not a blank window.
     */
    public void show() {
        mDialog.setVisible(true);
        updateTableData();
        mSessionIdTracker.addWeakSessionIdListener(mSessionIdTrackerListener);
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void toFront() {
        mDialog.toFront();
    }

    @Override
    public void close() {
        // Close does not prompt; the window-closing path goes through confirmClose, which checks
        // for unsaved changes before it calls this.
        mDialog.dispose();
        mSessionIdTracker.removeSessionIdListener(mSessionIdTrackerListener);
    }

    @Override
    public EnhancedDialog getDialog() {
        return mDialog;
    }

    /**
     * Swaps the given component in as the glass pane before changing its visibility, so the
     * loading and saving panels can share the one dialog.
     */
    @Override
    public void setGlassPaneEnabled(JComponent component, boolean isVisible) {
        mDialog.setGlassPane(component);
        mDialog.getGlassPane().setVisible(isVisible);
    }

    @Override
    public TransparentProgressPanel getSavingProgressPanel() {
        return mSavingProgressPanel;
    }

    @Override
    public TransparentProgressPanel getLoadingProgressPanel() {
        return mLoadingProgressPanel;
    }

    public void addManageTemplateFrameListener(ManageTemplateFrameListener listener) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mListeners.add(listener);
    }

    /**
     * Calls onClose on each registered listener in the order they were added; the changed flag is
     * not passed to them.
     */
    final void fireListeners(boolean changed) {
        EventQueueUtilities.ensureEventDispatcherThread();
        for (ManageTemplateFrameListener listener : mListeners) {
            listener.onClose();
        }
    }

    private SessionIdListener createSessionIdListener() {
        return new SessionIdListener() {

            @Override
            public void sessionIdRenewed() {
                // Features disabled at logout stay disabled until the screen is reopened.
            }

            // May be called off the event thread, so the warning and the action change are posted
            // to the event dispatch thread.
            @Override
            public void sessionIdWillInvalidate() {
                EventQueueUtilities.runInEventDispatcherThread(new Runnable() {

                    @Override
                    public void run() {
                        String message = "You have been logged out.\n\n"
                                + "All action-dependent features are disabled.\n\n"
                                + "You can drive the Multi-Method Reporting module by closing and opening it. "
                                + "However, there is no need to do this to keep reporting the current patient.";
                        MultiMonitorOptionDialog.showMessageDialog(
                                mDialog,
                                message,
                                "Unexpected logout",
                                JOptionPane.WARNING_MESSAGE);
                        // Only the edit action is turned off here. Selection changes can turn it
                        // back on through enableEditMatchAction, which does not check the session.
                        mEditMatchAction.setEnabled(false);
                    }
                });
            }
        };
    }

    /**
     * The callback is given the table's model and the persister; the retrieval task is handed to
     * the loading panel, and the glass pane is shown until the callback deals with the result.
     */
    private void updateTableData() {
        CallListener callback = ManageTemplateMatchingPreviewUtils
                .buildRetrieveTemplatePreviewsCallListener(
                        this,
                        mTemplateTable.getModel(),
                        mManageTemplateFramePersister);
        mLoadingProgressPanel.setTask(ManageTemplateMatchingPreviewUtils.retrieveTemplatePreviews(
                mPreviewProvider,
                callback));
        setGlassPaneEnabled(mLoadingProgressPanel.getProgressPanel(), true);
    }

    private CallListener<Map<String, ManageTemplateRow>> buildSaveTemplateAssociationsCallListener() {
        return new CallAdapter<Map<String, ManageTemplateRow>>() {

            // A non-empty map of conflicting rows means the save did not go through cleanly. The
            // saving glass pane stays up and handleSaveConflict decides what happens next. A null
            // or empty map counts as success.
            @Override
            public void handleSuccess(Map<String, ManageTemplateRow> conflictingRows) {
                if (conflictingRows != null && !conflictingRows.isEmpty()) {
                    handleSaveConflict(conflictingRows);
                    return;
                }
                DebugUtilities.printTrace("Template associations were saved successfully");
                // The listeners are notified before the glass pane is hidden and the dialog is
                // disposed.
                fireListeners(mTemplatesModel.hasChanges());
                setGlassPaneEnabled(mSavingProgressPanel.getProgressPanel(), false);
                close();
            }

            // On failure the dialog stays open with the user's edits still in place, so they can
            // try again.
            @Override
            public void handleException(Exception e) {
                setGlassPaneEnabled(mSavingProgressPanel.getProgressPanel(), false);
                MultiMonitorOptionDialog.showMessageDialog(
                        mDialog,
                        "Failed to save your changes to template matching rules.\n"
                                + "Please try again at a later time or contact your PACS administrator for assistance.",
                        "Save Error",
                        JOptionPane.ERROR_MESSAGE);
                DebugUtilities.printException("Failed persist template associations", e);
            }
        };
    }

    /**
     * The dialog asks whether to override the conflicting rows, cancel, or take any other answer.
     * OVERRIDE resubmits only the conflicting rows through forceSaveTemplateAssociations, with a
     * fresh callback, so a new conflict comes back here. CANCEL hides the glass pane and keeps the
     * dialog open. Any other answer hides it and closes. In all three cases the listeners are
     * notified at the end.
     */
    final void handleSaveConflict(Map<String, ManageTemplateRow> conflictingRows) {
        DebugUtilities.printTrace("Found " + conflictingRows.size() + " conflicting template association rows.");
        SaveTemplateAssociationConflictDialog.Answer answer =
                new SaveTemplateAssociationConflictDialog(mDialog, conflictingRows).showDialog(mDialog);

        if (SaveTemplateAssociationConflictDialog.Answer.OVERRIDE.equals(answer)) {
            DebugUtilities.printTrace("User chose to override conflicting rows.");
            mManageTemplateFramePersister.forceSaveTemplateAssociations(
                    conflictingRows,
                    buildSaveTemplateAssociationsCallListener());
        } else if (SaveTemplateAssociationConflictDialog.Answer.CANCEL.equals(answer)) {
            setGlassPaneEnabled(mSavingProgressPanel.getProgressPanel(), false);
        } else {
            setGlassPaneEnabled(mSavingProgressPanel.getProgressPanel(), false);
            close();
        }
        fireListeners(mTemplatesModel.hasChanges());
    }

    private EnhancedDialog createDialog(Window owner, Action closeAction, Action enterKeyAction) {
        EnhancedDialog dialog = new ManageTemplateMatchingDialog(owner, "Manage Template Matching",
                closeAction, enterKeyAction);
        dialog.setSize(800, 600);
        // Closing the window from its title bar is routed to confirmClose, so unsaved changes
        // prompt first and are not dropped.
        dialog.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent windowEvent) {
                confirmClose();
            }
        });
        dialog.setIconImage(DIALOG_ICON.getImage());
        GuiUtilities.centerWindow(dialog);
        return dialog;
    }

    private JPanel initContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(10, 10, 10, 10),
                BorderFactory.createEtchedBorder()));
        contentPane.add(buildTableActionsPanel(), BorderLayout.NORTH);
        contentPane.add(buildTableAndPreviewPanel(), BorderLayout.CENTER);
        contentPane.add(buildSaveActionsPanel(), BorderLayout.SOUTH);
        return contentPane;
    }

    private JPanel buildTableActionsPanel() {
        final int padding = 5;
        JPanel tableActionsPanel = new JPanel(new GridBagLayout());
        // Each x++ moves to the next column of a single row. The two glue cells share the spare
        // width 0.9 to 0.1, which puts a wide gap after the scope drop-down and a narrow gap
        // before the edit button.
        GridBagBuilder gridBag = new GridBagBuilder().setFill(GridBagConstraints.VERTICAL, 0.0, 1.0).setInsets(
                padding,
                padding,
                padding,
                padding);

        int x = 0, y = 0;
        tableActionsPanel.add(new JLabel("Show:"), gridBag.setLocation(x++, y).getConstraints());
        tableActionsPanel.add(mTemplateScopeDropDown, gridBag.setLocation(x++, y).getConstraints());
        tableActionsPanel.add(
                Box.createHorizontalGlue(),
                gridBag.setLocation(x++, y).setFill(GridBagConstraints.BOTH, 0.9, 1.0).getConstraints());
        tableActionsPanel.add(
                new JButton(ManageTemplateMatchingFrameActions.createResetFiltersAction(
                        mTemplateTable,
                        mTemplateScopeDropDown)),
                gridBag.setLocation(x++, y).getConstraints());
        tableActionsPanel.add(new JButton(mSelectAllAction), gridBag.setLocation(x++, y).getConstraints());
        tableActionsPanel.add(mInactiveDropDown, gridBag.setLocation(x++, y).getConstraints());
        tableActionsPanel.add(
                Box.createHorizontalGlue(),
                gridBag.setLocation(x++, y).setFill(GridBagConstraints.BOTH, 0.1, 1.0).getConstraints());
        tableActionsPanel.add(new JButton(mEditMatchAction), gridBag.setLocation(x++, y).getConstraints());

        return tableActionsPanel;
    }

    private JComboBox buildTemplateScopeDropDown(MmrUiConfiguration uiConfiguration) {
        return new ActionComboBox(false,
                ManageTemplateMatchingFrameActions.createFilterAllTemplatesAction(mTemplateTable),
                ManageTemplateMatchingFrameActions.createFilterPublicTemplatesAction(mTemplateTable, uiConfiguration),
                ManageTemplateMatchingFrameActions.createFilterMyTemplatesAction(mTemplateTable)).getComponent();
    }

    /**
     * The first item is the disabled empty action, which works as the combo's heading; its name is
     * changed by updateInactiveDropDownLabel.
     */
    private JComboBox buildInactiveDropDown() {
        return new ActionComboBox(false,
                mChangeActiveEmptyAction,
                mInactiveForManyAction,
                mActiveForManyAction).getComponent();
    }

    private JComponent buildTableAndPreviewPanel() {
        // The table is on top and the preview below.
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane.setTopComponent(buildTemplateTablePanel());
        splitPane.setBottomComponent(mPreviewPanel.getComponent());
        splitPane.setResizeWeight(0.6D); // 60% of the available space to table panel
        return splitPane;
    }

    private JPanel buildTemplateTablePanel() {
        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(new JScrollPane(mTemplateTable), BorderLayout.CENTER);
        // A zero preferred size keeps the table's own preferred size from setting the divider, so
        // the split follows its resize weight.
        tablePanel.setPreferredSize(new Dimension(0, 0));
        return tablePanel;
    }

    /**
     * Wiring: criteria changes drive the save action, selection changes drive the edit action, the
     * label and the preview, and a double-click, the context menu or the Enter key reach the edit
     * action.
     */
    private void setupTemplateTable() {
        mTemplatesModel.addCriteriaChangeListener(mTemplateCodeChangeListener);
        mTemplateTable.getSelectionModel().addListSelectionListener(new TemplateListSelectionListener());
        mTemplateTable.addMouseListener(new TableActionsAdapter(
                mEditMatchAction,
                createListOfContextMenuActions()));
        mTemplateTable.getActionMap().put(EDIT_ROW_ACTION_MAP_KEY, mEditMatchAction);
        mTemplateTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), EDIT_ROW_ACTION_MAP_KEY);
    }

    private List<Action> createListOfContextMenuActions() {
        // The context menu offers these four actions in this order: mark inactive, mark active,
        // edit, select all.
        return CollectionUtilities.finalList(new Action[] { mInactiveForManyAction, mActiveForManyAction,
                mEditMatchAction, mSelectAllAction });
    }

    private JPanel buildSaveActionsPanel() {
        JPanel saveActionsPanel = new JPanel(new GridBagLayout());
        GridBagBuilder gridBag = new GridBagBuilder().setInsets(5, 5, 5, 5).setAnchor(GridBagConstraints.EAST);

        int x = 0, y = 0;
        saveActionsPanel.add(
                new JButton(mSaveAction),
                gridBag.setLocation(x++, y).setFill(GridBagConstraints.NONE, 1.0, 1.0).getConstraints());
        saveActionsPanel.add(new JButton(mDiscardAction), gridBag.setLocation(x++, y).getConstraints());

        return saveActionsPanel;
    }

    /**
     * With changes pending, Save is offered only while the save action is enabled. The criteria
     * listener disables it while rules conflict, so then only Discard is shown, together with the
     * duplicate-criteria message. The buttons run the save and discard actions themselves, and the
     * dialog's return value is ignored.
     */
    final void confirmClose() {
        if (!mTemplatesModel.hasChanges()) {
            close();
        } else {
            String message = "You cannot save template associations with duplicate criteria.";
            JButton saveButton = new JButton(mSaveAction);
            saveButton.setText("Save");
            JButton discardButton = new JButton(mDiscardAction);
            discardButton.setText("Discard");
            List<JButton> options = new ArrayList<JButton>();
            if (mSaveAction.isEnabled()) {
                message = "Do you want to save the new template associations?";
                options.add(saveButton);
            }
            options.add(discardButton);
            MultiMonitorOptionDialog.showOptionDialog(
                    mDialog,
                    message,
                    "Unsaved template associations",
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    options.toArray(),
                    null);
        }
    }

    /**
     * Example: with enable true, a public template among the selected rows and
     * mCanEditPublicMatches false, the action is disabled. With no public template selected it is
     * enabled whatever that flag is.
     */
    final void enableEditMatchAction(boolean enable) {
        if (enable && (!mTemplateTable.hasSelectedPublicTemplates() || mCanEditPublicMatches)) {
            mEditMatchAction.setEnabled(true);
        } else {
            mEditMatchAction.setEnabled(false);
        }
    }

    final void updateInactiveDropDownLabel(boolean allSelected) {
        if (allSelected) {
            mChangeActiveEmptyAction.putValue(Action.NAME, MARK_ALL_AS);
        } else {
            mChangeActiveEmptyAction.putValue(Action.NAME, MARK_SELECTED_AS);
        }
        // The action's name is shown by the combo box, so it is repainted to show the new heading.
        mInactiveDropDown.repaint();
    }

    private ManageTemplateModel.TemplateMatchingCriteriaChangeListener buildCriteriaChangeListener() {
        return new ManageTemplateModel.TemplateMatchingCriteriaChangeListener() {

            @Override
            public void criteriaChanged(ManageTemplateRow affectedRow) {
                List<ManageTemplateRow> conflictingRows = findConflictingRows(affectedRow);
                boolean isSaveButtonEnabled;
                boolean hasAConflict = !conflictingRows.isEmpty();
                if (hasAConflict) {
                    isSaveButtonEnabled = false;
                    ManageTemplateMatchingConflictViewer.showConflictingRows(mDialog, conflictingRows);
                } else {
                    isSaveButtonEnabled = mTemplatesModel.hasChanges();
                }
                mSaveAction.setEnabled(isSaveButtonEnabled);
            }
        };
    }

    /**
     * The rows whose matching rules are the same as the changed row's, the changed row included;
     * empty when no other row has the same rules or the changed row has none.
     */
    private List<ManageTemplateRow> findConflictingRows(ManageTemplateRow changedRow) {
        List<ManageTemplateRow> conflictingRows = new ArrayList<ManageTemplateRow>();
        if (changedRow.isEmptyCriteria()) {
            return conflictingRows;
        }
        for (ManageTemplateRow row : mTemplatesModel.getTemplateRows()) {
            // Modality and organization are compared with ==, and study description with
            // Objects.equals, so two null descriptions count as equal. The changed row matches
            // itself, so one match means there is no conflict. Example: if rows A and B share all
            // three values with changed row A, the list is [A, B]; if only A matches, the list is
            // emptied.
            if (row.getModality() == changedRow.getModality() && row.getOrganization() == changedRow.getOrganization()
                    && Objects.equals(row.getStudyDescription(), changedRow.getStudyDescription())) {
                conflictingRows.add(row);
            }
        }
        if (conflictingRows.size() < 2) {
            conflictingRows.clear();
        }
        return conflictingRows;
    }

    /**
     * Notified through fireListeners after a successful save and after each answer to the conflict
     * dialog.
     */
    public interface ManageTemplateFrameListener {
        void onClose();
    }

    private class TemplateListSelectionListener implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent listSelectionEvent) {
            // Intermediate events during a drag are skipped, so the preview is rebuilt only once
            // the selection settles.
            if (listSelectionEvent.getValueIsAdjusting()) {
                return;
            }
            // Despite its name, this is true when nothing is selected. In that case the edit
            // action is off, the label reads "Mark All As...", and the preview shows a placeholder.
            boolean hasRowSelection = mTemplateTable.getSelectionModel().isSelectionEmpty();

            enableEditMatchAction(!hasRowSelection);
            updateInactiveDropDownLabel(hasRowSelection);
            ManageTemplateMatchingPreviewUtils.updatePreviewPanel(mPreviewPanel, mTemplateTable);
        }
    }
}
