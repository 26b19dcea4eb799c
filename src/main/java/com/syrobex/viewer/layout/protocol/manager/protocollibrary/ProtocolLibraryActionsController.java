/*
 * Backs the button bar of a protocol library view. Swing actions for new, edit, duplicate, rename,
 * share, delete, rule editing, import and export are wired to the current table selection, the
 * protocol repository and a shared action status. Most edits follow the same path: read the
 * selected wrapper, derive a changed definition through the builders, call startAction on the
 * update helper, then save or delete through the helper or an async repository call whose
 * callbacks run on the event thread. New and edit open a protocol editor through the switcher, and
 * the editor's AsyncReturn callback saves the result and switches back to the library.
 * refreshContent loads the private, public and active sets away from the event thread and keeps
 * the selection-driven actions disabled until loading ends.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import DataModels.SearchFramework.Match;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Dialog.ValueValidator;

import StringUtilities.StringCheck;

import Viewer.Util.LogicalModality;

import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncResult;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapperBuilder;
import com.syrobex.viewer.layout.alm3.services.ProtocolConflictException;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinitionAnonymizer;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinitionBuilder;
import com.syrobex.viewer.layout.protocol.StudyMatchCriteria;
import com.syrobex.viewer.layout.protocol.manager.LibraryActionsAvailabilityTracker;
import com.syrobex.viewer.layout.protocol.manager.LibraryItemModel;
import com.syrobex.viewer.layout.protocol.manager.ProtocolManagerActionStatus;
import com.syrobex.viewer.layout.protocol.manager.ProtocolManagerUtils;
import com.syrobex.viewer.layout.protocol.manager.protocoleditor.ProtocolEditorController;
import com.syrobex.viewer.layout.protocol.persistence.AlmProtocolRepository;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepository;
import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;
import com.syrobex.viewer.studyclassifiermatchingrules.MatchingRuleType;
import com.syrobex.viewer.studyclassifiermatchingrules.StudyClassifierMatchingRuleDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Every action and the panel are assigned once in the constructor to final fields, so callers can
 * keep the component and action references returned by the getters.
 */
public class ProtocolLibraryActionsController {

    /**
     * Localized item-type label that fills the type placeholder of most start, success and error
     * messages and is also used in the logger prefix and by the availability tracker.
     */
    public static final String ITEM_TYPE =
        LayoutProtocolLocalization.getString("ProtocolLibraryActionsController.ProtocolItemType");

    /**
     * Prefix is the modality, a space, the item type and a trailing space, built with
     * MessageFormat in the constructor, so every log line names the library it came from.
     */
    final PrefixLogger mLogger;

    /**
     * Package-private so helpers in this package can reach it; used to swap between the editor
     * component and the library view.
     */
    final EditorLibrarySwitcher mEditorLibrarySwitcher;

    /**
     * Created in the constructor from the same library controller, repository and status, so its
     * start, save, cancel and finally steps update the same status bar this class uses.
     */
    final ProtocolLibraryActionsUpdateHelper mUpdateHelper;

    /**
     * Source of the selection, the table and its model, the monitor count, the repository manager
     * and the public-protocol privilege flag.
     */
    private final ProtocolLibraryController mProtocolLibraryController;

    /**
     * Performs the async delete, promote and set calls and the blocking loads of the private,
     * public and active sets.
     */
    private final AlmProtocolRepository mProtocolRepository;

    /**
     * Shared status: actionStarted and actionDone bracket import, export and refresh, and
     * enableActions(true) clears it.
     */
    private final ProtocolManagerActionStatus mProtocolManagerActionStatus;

    /**
     * Used for the logger prefix and passed to the import so imported definitions are read for
     * this modality.
     */
    private final LogicalModality mModality;

    /**
     * New, edit, delete, duplicate and share are labelled with the tracker's action-name constants
     * and have their enablement set by the tracker in enableActions.
     */
    private final Action mNewAction;

    private final Action mEditAction;

    private final Action mDeleteAction;

    private final Action mDuplicateAction;

    private final Action mShareAction;

    /**
     * Rename and edit-rule enablement and tooltips are computed directly in enableActions rather
     * than by the tracker.
     */
    private final Action mRenameAction;

    /**
     * Import and export are not touched by disableActions or enableActions, so they keep their
     * initial enabled state while other actions are toggled.
     */
    private final Action mExportAction;

    private final Action mImportAction;

    /**
     * Enabled only for a single allowed, editable selection while the table shows one specific
     * rule type rather than ALL.
     */
    private final Action mEditRuleAction;

    private final JComponent mMainPanel;

    /**
     * Given a supplier for public repository availability, so the tracker gets availability from
     * the repository when it calls it rather than a value fixed at construction.
     */
    private final LibraryActionsAvailabilityTracker<SequenceProtocolDefinitionWrapper> mLibraryActionsAvailabilityTracker;

    /**
     * Every reference argument goes through requireNonNull, except modality, which is first
     * formatted into the logger prefix and only then checked. isInViewer is passed on to the
     * tracker. The order matters: the actions must exist before buildMainPanel places them.
     */
    public ProtocolLibraryActionsController(
        ProtocolLibraryController protocolLibraryController,
        EditorLibrarySwitcher editorLibrary,
        AlmProtocolRepository protocolRepository,
        ProtocolManagerActionStatus protocolManagerActionStatus,
        LogicalModality modality,
        boolean isInViewer) {

        mLogger =
            PrefixLogger.createWithSimpleNameAndPrefixMessage(
                this,
                MessageFormat.format("{0} {1} ", modality, ITEM_TYPE));
        mProtocolLibraryController = Objects.requireNonNull(protocolLibraryController);
        mEditorLibrarySwitcher = Objects.requireNonNull(editorLibrary);
        mProtocolRepository = Objects.requireNonNull(protocolRepository);
        mProtocolManagerActionStatus = Objects.requireNonNull(protocolManagerActionStatus);
        mModality = Objects.requireNonNull(modality);
        // The helper receives the raw constructor arguments, so it shares the exact objects held
        // in the fields above.
        mUpdateHelper = new ProtocolLibraryActionsUpdateHelper(protocolLibraryController,
                                                                protocolRepository,
                                                                protocolManagerActionStatus);
        // Each lambda calls its method only when the action fires, so the method can use fields
        // assigned later in this constructor.
        mNewAction = createAction(LibraryActionsAvailabilityTracker.NEW_ACTION_NAME,
                                  () -> showNewProtocolEditor());
        mEditAction = createAction(LibraryActionsAvailabilityTracker.EDIT_ACTION_NAME,
                                   () -> showProtocolEditorForSelectedItem());
        mDeleteAction = createAction(LibraryActionsAvailabilityTracker.DELETE_ACTION_NAME, () -> deleteProtocol());
        mDuplicateAction = createAction(LibraryActionsAvailabilityTracker.DUPLICATE_ACTION_NAME,
                                        () -> duplicateProtocol());
        mShareAction = createAction(LibraryActionsAvailabilityTracker.SHARE_ACTION_NAME, () -> shareProtocol());
        mRenameAction = createAction(LayoutProtocolLocalization.getString("ProtocolLibraryActionsController.Rename.Label"),
                                     () -> renameProtocol());
        mExportAction = createAction(LayoutProtocolLocalization.getString("ProtocolLibraryActionsController.Export.Label"),
                                     () -> exportProtocol());
        mImportAction = createAction(LayoutProtocolLocalization.getString("ProtocolLibraryActionsController.Import.Label"),
                                     () -> importProtocol());
        mEditRuleAction = createAction(LayoutProtocolLocalization.getString("ProtocolLibraryActionsController.EditRule.Label"),
                                       () -> editMatchingRule());
        // Must run after every action field is assigned, since the panel is built from those
        // actions.
        mMainPanel = buildMainPanel();
        mLibraryActionsAvailabilityTracker =
            new LibraryActionsAvailabilityTracker<>(ITEM_TYPE, isInViewer,
                                                    () -> mProtocolRepository.isPublicRepoAvailable());
    }

    public JComponent getComponent() {
        return mMainPanel;
    }

    public Action getEditAction() {
        return mEditAction;
    }

    /**
     * Places the seven editing actions on the WEST side of a BorderLayout and import/export on the
     * EAST side, so the two groups sit at opposite ends of the bar.
     */
    private JComponent buildMainPanel() {
        JPanel actionsPanel = ProtocolManagerUtils.createButtonBox(mNewAction,
                                                                   mDuplicateAction,
                                                                   mEditAction,
                                                                   mRenameAction,
                                                                   mShareAction,
                                                                   mDeleteAction,
                                                                   mEditRuleAction);
        JPanel importExportPanel = ProtocolManagerUtils.createButtonBox(mImportAction,
                                                                        mExportAction);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(actionsPanel, BorderLayout.WEST);
        panel.add(importExportPanel, BorderLayout.EAST);
        return panel;
    }

    /**
     * Used by refreshContent while the lists load. Import and export stay as they are;
     * enableActions restores the rest.
     */
    public void disableActions() {
        mNewAction.setEnabled(false);
        mEditAction.setEnabled(false);
        mDeleteAction.setEnabled(false);
        mDuplicateAction.setEnabled(false);
        mShareAction.setEnabled(false);
        mRenameAction.setEnabled(false);
        if (mEditRuleAction != null) {
            mEditRuleAction.setEnabled(false);
        }
    }

    /**
     * Recomputes enablement from the current selection. Rename needs exactly one selected item
     * that the tracker both allows and marks editable. For example, with two rows selected
     * singleSelect is false, so rename and edit rule go off whatever the tracker says. Passing
     * true also clears the shared status first.
     */
    public void enableActions(boolean clearActionStatus) {
        if (clearActionStatus) {
            mProtocolManagerActionStatus.clear();
        }
        Optional<LibraryItemModel<SequenceProtocolDefinitionWrapper>> selectedItem =
            mProtocolLibraryController.getSelectedItem();
        // selectedItem and the count come from separate calls; the count decides single selection,
        // while the Optional is what the tracker inspects.
        int selectedCount = mProtocolLibraryController.getSelectedItems().size();
        boolean singleSelect = selectedCount == 1;
        boolean allowedAction = singleSelect && mLibraryActionsAvailabilityTracker.isAllowedAction(selectedItem);
        boolean editable = singleSelect && mLibraryActionsAvailabilityTracker.isEditable(selectedItem);
        // The five common actions get their enablement from the tracker, which uses both the
        // selected item and the count.
        mLibraryActionsAvailabilityTracker.enableCommonActions(
            mNewAction, mEditAction, mDeleteAction, mDuplicateAction, mShareAction, selectedItem, selectedCount);
        mRenameAction.setEnabled(allowedAction && editable);
        MatchingRuleType selectedMatchingRuleType =
            mProtocolLibraryController.getProtocolLibraryTable().getSelectedMatchingRuleType();
        // ALL does not map to one rule, and getRuleMatchToEdit throws IllegalStateException for
        // it, so the action is kept off in that view.
        mEditRuleAction.setEnabled(allowedAction && selectedMatchingRuleType != MatchingRuleType.ALL && editable);
        // One tooltip is shared by rename and edit rule and is rebuilt on every call, so it
        // follows the latest selection.
        String tooltip = mLibraryActionsAvailabilityTracker.buildTooltip(selectedCount, selectedItem);
        mRenameAction.putValue(Action.SHORT_DESCRIPTION, tooltip);
        mEditRuleAction.putValue(Action.SHORT_DESCRIPTION, tooltip);
    }

    /**
     * Requires a selected item: with none, Optional.get throws NoSuchElementException. Flow: read
     * the table's rule type, fetch that rule's current Match, show the rule dialog, and save only
     * when the dialog returns a Match.
     */
    private void editMatchingRule() {
        SequenceProtocolDefinitionWrapper wrapper = mProtocolLibraryController.getSelectedItem().get().getItem();
        String msgStart =
            LayoutProtocolLocalization.getString("ProtocolLibraryActionsController.EditRuleStart.Message",
                                                 ITEM_TYPE);
        String msgSuccess =
            LayoutProtocolLocalization.getString("ProtocolLibraryActionsController.EditRuleSuccess.Message",
                                                 ITEM_TYPE);
        String msgCancel =
            LayoutProtocolLocalization.getString("ProtocolLibraryActionsController.EditRuleCancel.Message");
        String msgError = LayoutProtocolLocalization.getString("ProtocolLibraryActionsController.EditRuleError.Message",
                                                               ITEM_TYPE);
        MatchingRuleType selectedMatchingRuleType =
            mProtocolLibraryController.getProtocolLibraryTable().getSelectedMatchingRuleType();
        SequenceProtocolDefinition protocolDefinition = wrapper.getProtocolDefinition();
        // Chooses the procedure-code, study-description or USD match of the selected definition
        // from the table's current rule type.
        Match match = getRuleMatchToEdit(protocolDefinition, selectedMatchingRuleType);
        mLogger.printTrace(MessageFormat.format("Editing \"{0}\" Rule for {1} {2}",
                                                selectedMatchingRuleType,
                                                ITEM_TYPE,
                                                protocolDefinition.getName()));
        String title = LayoutProtocolLocalization.getString("ProtocolLibraryActionsController.EditRule.Dialog.Title",
                                                            protocolDefinition.getName());
        // Shows the chosen rule's current Match for this protocol's modality, using the library
        // controller's study classifier data. It returns the edited Match, or null when cancelled.
        Match matchReturnBuilder = StudyClassifierMatchingRuleDialog.showDialog(getParentFrame(),
                                                                                title,
                                                                                true,
                                                                                mProtocolLibraryController
                                                                                    .getStudyClassifierDataProvider(),
                                                                                match,
                                                                                selectedMatchingRuleType,
                                                                                protocolDefinition.getModality());
        // A cancelled dialog returns before startAction, so the status bar is left as it was.
        if (matchReturnBuilder == null) {
            // User cancelled
            mLogger.printTrace("User cancelled the Rule editing ");
            return;
        }

        mUpdateHelper.startAction(msgStart);
        // setRuleMatch reads the rule type from the table again rather than reusing
        // selectedMatchingRuleType, and the wrapper builder starts from the original wrapper so
        // only the definition is replaced.
        SequenceProtocolDefinitionWrapper protocolDefinitionWrapper =
            SequenceProtocolDefinitionWrapperBuilder.builder(wrapper).setProtocolDefinition(
                setRuleMatch(protocolDefinition, matchReturnBuilder)).build();
        // A ProtocolConflictException behind the failure leads to an offer to save a copy instead;
        // other errors go to the status bar and the log.
        Consumer<Throwable> exceptionConsumer =
            createSaveConflictsExceptionConsumer(protocolDefinitionWrapper, msgError);
        mUpdateHelper.saveProtocolDefinitionWrapper(protocolDefinitionWrapper,
                                                    exceptionConsumer,
                                                    msgSuccess,
                                                    msgCancel);
    }

    /**
     * Requires the library component to sit in a JFrame: windowForComponent returns its Window,
     * and a non-JFrame window would fail this cast with ClassCastException.
     */
    private JFrame getParentFrame() {
        return (JFrame) SwingUtilities.windowForComponent(mProtocolLibraryController.getComponent());
    }

    /**
     * Maps each editable rule type to the matching getter of the definition's StudyMatchCriteria.
     * ALL, or any other value, throws IllegalStateException.
     */
    private static Match getRuleMatchToEdit(SequenceProtocolDefinition protocolDefinition,
                                            MatchingRuleType selectedMatchingRuleType) {
        if (selectedMatchingRuleType == MatchingRuleType.PROCEDURE_CODE) {
            return protocolDefinition.getStudyMatchCriteria().getProcedureCodeMatch();
        } else if (selectedMatchingRuleType == MatchingRuleType.STUDY_DESCRIPTION) {
            return protocolDefinition.getStudyMatchCriteria().getStudyDescriptionMatch();
        } else if (selectedMatchingRuleType == MatchingRuleType.USD) {
            return protocolDefinition.getStudyMatchCriteria().getUniformStudyDescriptorMatch();
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Picks the criteria setter for the table's current rule type and keeps the criteria object
     * the setter returns. It then builds a new definition that copies every other field from the
     * original.
     */
    private SequenceProtocolDefinition setRuleMatch(SequenceProtocolDefinition protocolDefinition, Match match) {
        StudyMatchCriteria studyMatchCriteria;
        MatchingRuleType selectedMatchingRuleType =
            mProtocolLibraryController.getProtocolLibraryTable().getSelectedMatchingRuleType();
        if (selectedMatchingRuleType == MatchingRuleType.PROCEDURE_CODE) {
            studyMatchCriteria = protocolDefinition.getStudyMatchCriteria().setProcedureCodeMatch(match);
        } else if (selectedMatchingRuleType == MatchingRuleType.STUDY_DESCRIPTION) {
            studyMatchCriteria = protocolDefinition.getStudyMatchCriteria().setStudyDescriptionMatch(match);
        } else if (selectedMatchingRuleType == MatchingRuleType.USD) {
            studyMatchCriteria = protocolDefinition.getStudyMatchCriteria().setUniformStudyDescriptorMatch(match);
        } else {
            throw new IllegalStateException();
        }
        // The unique id and read-only flag are carried over, so the save is aimed at the same
        // stored protocol rather than creating a new one.
        return new SequenceProtocolDefinition(protocolDefinition.getUniqueId(),
                                              protocolDefinition.isReadOnly(),
                                              protocolDefinition.getModality(),
                                              protocolDefinition.getName(),
                                              protocolDefinition.getDescription(),
                                              studyMatchCriteria,
                                              protocolDefinition.getSteps(),
                                              protocolDefinition.getComparisonSteps());
    }

    /**
     * Asks for a new name, validated against the names of the other protocols. A blank or null
     * answer returns before startAction. Otherwise the wrapper is rebuilt with the new name and
     * saved with conflict handling.
     */
    private void renameProtocol() {
        LibraryItemModel<SequenceProtocolDefinitionWrapper> selectedItemModel =
            mProtocolLibraryController.getSelectedItem().get();

        String msgStart = LayoutProtocolLocalization.getString("LibraryActionsController.RenameStart.Message",
                                                               ITEM_TYPE);
        String msgCancel = LayoutProtocolLocalization.getString("LibraryActionsController.RenameCancel.Message");
        String msgError = LayoutProtocolLocalization.getString("LibraryActionsController.RenameError.Message",
                                                               ITEM_TYPE);
        // The current protocol's own name is removed from the validator's list, so keeping the
        // name is not rejected as a clash with itself.
        ValueValidator valueValidator = getNameValidator(selectedItemModel.getItem());
        String returnedValue =
            ProtocolLibraryUtils
                .askForNewName(getParentFrame(),
                               LayoutProtocolLocalization.getString("LibraryActionsController.RenameDialog.Title",
                                                                    ITEM_TYPE),
                               selectedItemModel.getName(),
                               LayoutProtocolLocalization.getString("LibraryActionsController.RenameDialog.Ok.Label"),
                               valueValidator);
        String msgSuccess = LayoutProtocolLocalization.getString("LibraryActionsController.RenameSuccess.Message",
                                                                 ITEM_TYPE,
                                                                 selectedItemModel.getName(),
                                                                 returnedValue);
        // Covers both a blank entry and a dismissed dialog, assuming isStringBlank treats null as
        // blank; nothing is logged or saved in that case.
        if (StringCheck.isStringBlank(returnedValue) ) {
            return;
        }
        // For example, renaming "Head" to "Head 2" logs: Renaming <item type> "Head" to "Head 2".
        String logMessage = MessageFormat.format("Renaming {0} \"{1}\" to \"{2}\"", ITEM_TYPE, selectedItemModel.getName(), returnedValue);
        mLogger.printTrace(logMessage);
        mUpdateHelper.startAction(msgStart);
        // setName keeps the unique id, so the save updates the stored protocol in place.
        SequenceProtocolDefinitionWrapper newItem = setName(selectedItemModel.getItem(), returnedValue);
        Consumer<Throwable> exceptionConsumer = createSaveConflictsExceptionConsumer(newItem, msgError);
        mUpdateHelper.saveProtocolDefinitionWrapper(newItem, exceptionConsumer, msgSuccess, msgCancel);
    }

    /**
     * Convenience overload for an existing protocol, whose own name is excluded from the clash
     * list.
     */
    private ValueValidator getNameValidator(SequenceProtocolDefinitionWrapper protocolWrapper) {
        return getNameValidator(Optional.of(protocolWrapper));
    }

    /**
     * Builds the clash list from every protocol name in the table model. For an existing protocol,
     * one occurrence of its current name is removed (List.remove(Object) drops only the first
     * equal entry). Optional.empty, as the new-protocol editor passes, keeps every name.
     */
    ValueValidator getNameValidator(Optional<SequenceProtocolDefinitionWrapper> wrapper) {
        ProtocolLibraryTableModel model = mProtocolLibraryController
                                        .getProtocolLibraryTable().getModel();
        List<String> names = model.getAllProtocolNames();
        if (wrapper.isPresent()) {
            names.remove(wrapper.get().getProtocolDefinition().getName());
        }
        return ProtocolLibraryUtils.createNameValidator(names);
    }

    /**
     * Replaces only the name: the definition builder and the wrapper builder both start from the
     * given objects, so id, privacy and the other fields come from the original.
     */
    private static SequenceProtocolDefinitionWrapper setName(SequenceProtocolDefinitionWrapper wrapper,
                                                             String name) {
        SequenceProtocolDefinition protocolDefinition =
            SequenceProtocolDefinitionBuilder.builder(wrapper.getProtocolDefinition()).setName(name).build();
        return SequenceProtocolDefinitionWrapperBuilder.builder(wrapper).setProtocolDefinition(protocolDefinition)
            .build();
    }

    /**
     * An empty selection returns before the status is touched. Otherwise the selected definitions
     * are unwrapped in the collection's iteration order and handed to the exporter. actionDone
     * runs as soon as exportProtocols returns.
     */
    private void exportProtocol() {
        Collection<LibraryItemModel<SequenceProtocolDefinitionWrapper>> selectedItems =
            mProtocolLibraryController.getSelectedItems();
        if (selectedItems.isEmpty()) {
            return;
        }
        mProtocolManagerActionStatus.actionStarted();
        mProtocolManagerActionStatus.setProgressBarMessage("Exporting Protocols: ");
        List<SequenceProtocolDefinition> protocolDefinitions =
            selectedItems.stream()
                .map(LibraryItemModel::getItem)
                .map(SequenceProtocolDefinitionWrapper::getProtocolDefinition)
                .collect(Collectors.toList());
        ProtocolLibraryImportExport.exportProtocols(protocolDefinitions,
                                                    SwingUtilities.windowForComponent(getComponent()),
                                                    mProtocolManagerActionStatus);
        mProtocolManagerActionStatus.actionDone();
    }

    /**
     * Reads the current table rows and lets the importer produce definitions from them. Each
     * definition is then stored as a new private protocol. A name clash with a public protocol is
     * skipped with a warning. A clash with a private protocol deletes the old one first. For
     * example, importing "Chest" while a private "Chest" exists deletes that row and then saves
     * the import under a fresh id.
     */
    @SuppressWarnings("squid:S3776")
    private void importProtocol() {
        String msgStart = LayoutProtocolLocalization.getString("ProtocolLibraryActionsController.ImportStart.Message");
        String msgError = LayoutProtocolLocalization.getString("ProtocolLibraryActionsController.ImportError.Message");
        ProtocolLibraryTable protocolTable = mProtocolLibraryController.getProtocolLibraryTable();
        mProtocolManagerActionStatus.actionStarted();
        mProtocolManagerActionStatus.setProgressBarMessage(msgStart);
        List<ProtocolLibraryModel.ProtocolRow> protocolRows =
            protocolTable.getModel().getRows();
        List<SequenceProtocolDefinition> importedDefinitions =
            ProtocolLibraryImportExport.importProtocols(protocolRows,
                SwingUtilities.windowForComponent(protocolTable),
                mModality, mProtocolLibraryController.getNumberOfMonitors(),
                mProtocolManagerActionStatus);
        // Definitions are handled one at a time in list order, each delete finishing before that
        // definition's save is requested.
        for (SequenceProtocolDefinition importedDefinition : importedDefinitions) {

            // if private protocol with the same name already exists,
            // delete the old before saving
            ProtocolLibraryModel.ProtocolRow associatedRow =
                ProtocolLibraryUtils.getAssociatedProtocolRow(
                    protocolTable.getModel().getRows(), importedDefinition.getName());

            if (associatedRow != null) {
                if (associatedRow.isPublic()) {
                    mLogger.printWarning("Cannot overwrite public protocol: " + associatedRow.getName());
                    continue;
                }
                mLogger.printTrace("Remove the existing protocol " + associatedRow.getName());
                try {
                    // get() waits for the delete to complete before continuing; a failed or
                    // interrupted delete is only logged, and the imported definition is still
                    // saved.
                    mProtocolRepository.deleteProtocol(associatedRow.getProtocolDefinitionWrapper())
                        .setInvoker(Invoker.EVENT_THREAD_INVOKER).get();
                } catch (ExecutionException | InterruptedException e) {
                    mLogger.printException("Failed to delete protocol definition "
                        + associatedRow.getProtocolDefinitionWrapper().getProtocolDefinitionId(), e);
                }
            }

            mLogger.printTrace("Add the imported protocol " + importedDefinition.getName());
            // A fresh random UUID means an imported definition never keeps the id it was exported
            // with, so it cannot overwrite an existing protocol by id.
            SequenceProtocolDefinition modified =
                SequenceProtocolDefinitionBuilder.builder(importedDefinition)
                    .setUniqueId(UUID.randomUUID()).build();
            SequenceProtocolDefinitionWrapper wrapper = SequenceProtocolDefinitionWrapperBuilder.builder(modified)
                .setIsPrivate(true).build();
            // Saves are not awaited and only failures get a handler, so the loop moves on
            // immediately.
            mProtocolRepository.setProtocol(wrapper)
                .setInvoker(Invoker.EVENT_THREAD_INVOKER)
                .onException(mUpdateHelper.createSaveExceptionConsumer(msgError));
        }
        // Can run before the async saves above have completed, since none of them is waited on.
        mProtocolManagerActionStatus.actionDone();
    }

    /**
     * Opens the editor on the selected protocol; with no selection Optional.get throws
     * NoSuchElementException.
     */
    private void showProtocolEditorForSelectedItem() {
        SequenceProtocolDefinitionWrapper wrapper =
            mProtocolLibraryController.getSelectedItem().get().getItem();
        showProtocolEditor(Optional.of(wrapper));
    }

    /**
     * Builds an editor whose save callback uses the edit messages and shows it in place of the
     * library. saveProtocolDefinitionFromEditor is called while the editor is being built, so the
     * start message appears as soon as the editor opens, not when the user saves.
     */
    public void showProtocolEditor(Optional<SequenceProtocolDefinitionWrapper> item) {
        String msgStart = LayoutProtocolLocalization.getString("LibraryActionsController.EditStart.Message",
                                                               ITEM_TYPE);
        String msgSuccess = LayoutProtocolLocalization.getString("LibraryActionsController.EditSuccess.Message",
                                                                 ITEM_TYPE);
        String msgCancel = LayoutProtocolLocalization.getString("LibraryActionsController.EditCancel.Message");
        String msgError = LayoutProtocolLocalization.getString("LibraryActionsController.EditError.Message", ITEM_TYPE);

        ProtocolEditorController protocolEditorController =
            createProtocolEditorController(item,
                                           saveProtocolDefinitionFromEditor(msgStart,
                                                                            msgSuccess,
                                                                            msgCancel,
                                                                            msgError));
        mEditorLibrarySwitcher.showEditor(protocolEditorController.getComponent());
    }

    /**
     * Same path as showProtocolEditor but with Optional.empty, so the editor starts without an
     * item and its name validator checks against every existing name.
     */
    public void showNewProtocolEditor() {
        String msgStart = LayoutProtocolLocalization.getString("LibraryActionsController.NewItemStart.Message",
                                                               ITEM_TYPE);
        String msgSuccess = LayoutProtocolLocalization.getString("LibraryActionsController.NewItemSuccess.Message",
                                                                 ITEM_TYPE);
        String msgCancel = LayoutProtocolLocalization.getString("LibraryActionsController.NewItemCancel.Message");
        String msgError = LayoutProtocolLocalization.getString("LibraryActionsController.NewItemError.Message",
                                                               ITEM_TYPE);

        ProtocolEditorController protocolEditorController =
            createProtocolEditorController(Optional.empty(),
                                           saveProtocolDefinitionFromEditor(msgStart,
                                                                            msgSuccess,
                                                                            msgCancel,
                                                                            msgError));
        mEditorLibrarySwitcher.showEditor(protocolEditorController.getComponent());
    }

    /**
     * Calls startAction right away and returns the callback the editor completes. In that
     * callback, result.get() yields the edited wrapper, throws CancellationException when the edit
     * was cancelled, or ExecutionException when it failed. Each path is routed to the matching
     * helper step.
     */
    private AsyncReturn<SequenceProtocolDefinitionWrapper> saveProtocolDefinitionFromEditor(
        String msgStart, String msgSuccess, String msgCancel, String msgError) {
        mUpdateHelper.startAction(msgStart);
        return new AsyncReturn<SequenceProtocolDefinitionWrapper>() {
            @Override
            public void set(AsyncResult<SequenceProtocolDefinitionWrapper> result) {
                try {
                    SequenceProtocolDefinitionWrapper newItem = result.get();
                    Consumer<Throwable> exceptionConsumer = createSaveConflictsExceptionConsumer(newItem, msgError);
                    mLogger.printTrace("Triggering save for protocol: " + newItem);
                    // This overload takes its arguments in a different order from the one used by
                    // rename and rule edit and takes an extra Runnable, passed here as a no-op.
                    mUpdateHelper.saveProtocolDefinitionWrapper(newItem,
                                                                msgSuccess,
                                                                msgCancel,
                                                                exceptionConsumer,
                                                                () -> { });
                } catch (CancellationException e) {
                    mUpdateHelper.createCancelSaveRunnable(msgCancel).run();
                } catch (ExecutionException e) {
                    mUpdateHelper.createSaveExceptionConsumer(msgError).accept(e);
                } finally {
                    // Runs on success, cancel and error alike, so the helper's closing step runs
                    // and the view goes back to the library however the editor finished.
                    mUpdateHelper.createSaveFinallyRunnable().run();
                    mEditorLibrarySwitcher.showLibrary();
                }
            }
        };
    }

    /**
     * Duplicates the selected protocol; with no selection Optional.get throws
     * NoSuchElementException.
     */
    private void duplicateProtocol() {
        SequenceProtocolDefinitionWrapper item =
            mProtocolLibraryController.getSelectedItem().get().getItem();
        duplicateProtocol(item);
    }

    /**
     * Also called by the conflict handler with a wrapper that failed to save. Errors use the plain
     * save exception consumer, so a failing copy does not prompt for yet another copy.
     */
    private void duplicateProtocol(SequenceProtocolDefinitionWrapper item) {
        String msgStart = LayoutProtocolLocalization.getString("LibraryActionsController.DuplicateStart.Message",
                                                               ITEM_TYPE);
        String msgSuccess = LayoutProtocolLocalization.getString("LibraryActionsController.DuplicateSuccess.Message",
                                                                 ITEM_TYPE);
        String msgCancel = LayoutProtocolLocalization.getString("LibraryActionsController.DuplicateCancel.Message");
        String msgError = LayoutProtocolLocalization.getString("LibraryActionsController.DuplicateError.Message",
                                                               ITEM_TYPE);

        mUpdateHelper.startAction(msgStart);
        SequenceProtocolDefinitionWrapper newItem = createDuplicateProtocolWrapper(item);
        mUpdateHelper.saveProtocolDefinitionWrapper(newItem,
                                                    mUpdateHelper.createSaveExceptionConsumer(msgError),
                                                    msgSuccess,
                                                    msgCancel);
    }

    /**
     * The copy gets a random UUID, a "Copy of " name prefix and the private flag. For example,
     * "Knee" becomes "Copy of Knee", and copying that again gives "Copy of Copy of Knee".
     */
    private static SequenceProtocolDefinitionWrapper createDuplicateProtocolWrapper(SequenceProtocolDefinitionWrapper itemWrapper) {
        SequenceProtocolDefinition item = itemWrapper.getProtocolDefinition();
        return SequenceProtocolDefinitionWrapperBuilder.builder(SequenceProtocolDefinitionBuilder
                                                                    .builder(item)
                                                                    .setUniqueId(UUID.randomUUID())
                                                                    .setName("Copy of " + item.getName())
                                                                    .build())
                                                       .setIsPrivate(true).build();
    }

    /**
     * Wraps a Runnable in an AbstractAction labelled with actionText; the ActionEvent is ignored.
     */
    private static Action createAction(String actionText, Runnable runnable) {
        return new AbstractAction(actionText) {
            @Override
            public void actionPerformed(ActionEvent e) {
                runnable.run();
            }
        };
    }

    /**
     * Asks for confirmation before startAction, so declining leaves the status untouched. The
     * delete runs async, with success, cancel, error and finally callbacks all on the event
     * thread.
     */
    private void deleteProtocol() {
        LibraryItemModel<SequenceProtocolDefinitionWrapper> selectedItemModel =
            mProtocolLibraryController.getSelectedItem().get();
        String msgStart = LayoutProtocolLocalization.getString("LibraryActionsController.DeleteStart.Message",
                                                               ITEM_TYPE);
        String msgSuccess = LayoutProtocolLocalization.getString("LibraryActionsController.DeleteSuccess.Message",
                                                                 ITEM_TYPE);
        String msgCancel = LayoutProtocolLocalization.getString("LibraryActionsController.DeleteCancel.Message");
        String msgError = LayoutProtocolLocalization.getString("LibraryActionsController.DeleteError.Message",
                                                               ITEM_TYPE);

        if (!ProtocolManagerUtils.confirmDeletion(getParentFrame(), ITEM_TYPE)) {
            return;
        }

        mUpdateHelper.startAction(msgStart);
        mProtocolRepository.deleteProtocol(selectedItemModel.getItem())
            .setInvoker(Invoker.EVENT_THREAD_INVOKER)
            .onSuccess(mUpdateHelper.createDeleteSuccessConsumer(msgSuccess))
            .onCancel(mUpdateHelper.createCancelSaveRunnable(msgCancel))
            .onException(mUpdateHelper.createSaveExceptionConsumer(msgError))
            .onFinally(mUpdateHelper.createSaveFinallyRunnable());
    }

    /**
     * Promotes the selected private protocol to the public repository, passing an anonymizer for
     * the repository to apply to the definition. A public selection throws
     * UnsupportedOperationException before startAction runs.
     */
    private void shareProtocol() {
        LibraryItemModel<SequenceProtocolDefinitionWrapper> itemModel =
            mProtocolLibraryController.getSelectedItem().get();
        if (itemModel == null) {
            return;
        }

        String msgStart = LayoutProtocolLocalization.getString("LibraryActionsController.ShareStart.Message",
                                                               ITEM_TYPE);
        String msgSuccess = LayoutProtocolLocalization.getString("LibraryActionsController.ShareSuccess.Message",
                                                                 ITEM_TYPE);
        String msgCancel = LayoutProtocolLocalization.getString("LibraryActionsController.ShareCancel.Message",
                                                                ITEM_TYPE);
        String msgError = LayoutProtocolLocalization.getString("LibraryActionsController.ShareError.Message",
                                                               ITEM_TYPE);

        if (itemModel.isPublic()) {
            throw new UnsupportedOperationException("Only private items can be promoted");
        }

        mUpdateHelper.startAction(msgStart);
        SequenceProtocolDefinitionWrapper item = itemModel.getItem();
        // Built as a function rather than applied here, so the repository decides when the
        // definition is anonymized; it uses the library controller's repository manager.
        Function<SequenceProtocolDefinition, SequenceProtocolDefinition> anonymizer = protocolDefinition ->
            SequenceProtocolDefinitionAnonymizer.anonymize(mProtocolLibraryController.getRepositoryManager(),
                                                           protocolDefinition);
        SwingUserPromptInterface swingProvider = new SwingUserPromptInterface(getParentFrame());

        // Tests the exception itself for ProtocolConflictException, unlike
        // createSaveConflictsExceptionConsumer, which tests its cause. A conflict shows an
        // out-of-date error dialog instead of offering a copy.
        Consumer<Throwable> exceptionConsumer = e -> {
            if (e instanceof ProtocolConflictException) {
                mLogger.printException("Error sharing protocol " + item.getProtocolDefinition().getName(), e);
                swingProvider.showErrorDialog(LayoutProtocolLocalization
                                                .getString("ProtocolLibraryActionsController.ProtocolsOutOfDateError.Title"),
                                              LayoutProtocolLocalization
                                                .getString("ProtocolLibraryActionsController.ProtocolsOutOfDateError.Message"));
            } else {
                mUpdateHelper.createSaveExceptionConsumer(msgError).accept(e);
            }
        };

        mProtocolRepository.promoteProtocolToPublic(item, anonymizer)
            .setInvoker(Invoker.EVENT_THREAD_INVOKER)
            .onSuccess(mUpdateHelper.createSaveSuccessConsumer(msgSuccess))
            .onCancel(mUpdateHelper.createCancelSaveRunnable(msgCancel))
            .onException(exceptionConsumer)
            .onFinally(mUpdateHelper.createSaveFinallyRunnable());
    }

    /**
     * Disables the selection-driven actions, loads the three protocol sets in a background
     * callable, then hands them to the library controller and completes the given future. The
     * finally step re-enables actions in every outcome.
     */
    public void refreshContent(AsyncReturn<Map<ProtocolItemRepository.AccessType,
        Set<SequenceProtocolDefinitionWrapper>>> future) {
        mProtocolManagerActionStatus.actionStarted();
        mProtocolManagerActionStatus
            .setStatusMessage(LayoutProtocolLocalization
                                .getString("ProtocolLibraryActionsController.RefreshingStarted.Message"));
        disableActions();

        // Uses updateProgressMessage, which calls invokeAndWait, so this callable must not run on
        // the event dispatch thread, where invokeAndWait throws an Error.
        Callable<Map<ProtocolItemRepository.AccessType, Set<SequenceProtocolDefinitionWrapper>>>
            callable = () -> {
                Map<ProtocolItemRepository.AccessType, Set<SequenceProtocolDefinitionWrapper>> content =
                    new HashMap<>();
                updateProgressMessage(LayoutProtocolLocalization
                                        .getString("ProtocolLibraryActionsController.RefreshingPrivate.Message"));
                // Loads run in the order private, public, active, each preceded by its own
                // progress message, so the bar shows which set is being fetched.
                Set<SequenceProtocolDefinitionWrapper> privateProtocols =
                    mProtocolRepository.getPrivateProtocols();
                content.put(ProtocolItemRepository.AccessType.PRIVATE, privateProtocols);
                updateProgressMessage(LayoutProtocolLocalization
                                        .getString("ProtocolLibraryActionsController.RefreshingPublic.Message"));
                Set<SequenceProtocolDefinitionWrapper> publicProtocols =
                    mProtocolRepository.getPublicProtocols();
                content.put(ProtocolItemRepository.AccessType.PUBLIC, publicProtocols);
                updateProgressMessage(LayoutProtocolLocalization
                                        .getString("ProtocolLibraryActionsController.RefreshingActive.Message"));
                Set<SequenceProtocolDefinitionWrapper> activeProtocols =
                    mProtocolRepository.getActiveProtocols();
                content.put(ProtocolItemRepository.AccessType.ACTIVE, activeProtocols);
                return content;
            };
        Consumer<Map<ProtocolItemRepository.AccessType,
            Set<SequenceProtocolDefinitionWrapper>>> consumer = result -> {
                mProtocolManagerActionStatus
                    .setStatusMessage(LayoutProtocolLocalization
                                        .getString("ProtocolLibraryActionsController.RefreshingFinished.Message"));
                // The library controller gets its own HashMap copy, while the future receives the
                // original map; the sets inside are shared by both.
                mProtocolLibraryController.onRefreshContent(new HashMap<>(result));
                future.set(AsyncResult.result(result));
            };
        // Logs the failure, sets an error status and shows a message dialog over the main panel.
        Consumer<Throwable> exceptionConsumer = e -> {
                mLogger.printException("Failed to refresh protocols list in protocol manager", e);
                mProtocolManagerActionStatus.setErrorMessage(LayoutProtocolLocalization
                    .getString("ProtocolLibraryActionsController.RefreshingFailed.Message"));
                MultiMonitorOptionDialog
                    .showMessageDialog(mMainPanel,
                                       LayoutProtocolLocalization
                                           .getString("ProtocolLibraryActionsController.RefreshingError.Message"),
                                       LayoutProtocolLocalization
                                           .getString("ProtocolLibraryActionsController.RefreshingError.Title"),
                                       JOptionPane.OK_OPTION);

        };
        // Calls enableActions(false) so the finished or failed status message set above is not
        // cleared when actions are re-enabled.
        Runnable finallyRunnable = () -> {
            mProtocolManagerActionStatus.actionDone();
            enableActions(false);
        };

        // The success, exception and finally callbacks run through the event-thread invoker, so
        // they may touch Swing components directly.
        CallableUtilities.executeAsync(callable)
            .setInvoker(Invoker.EVENT_THREAD_INVOKER)
            .onSuccess(consumer)
            .onException(exceptionConsumer)
            .onFinally(finallyRunnable);
    }

    /**
     * Blocks the calling thread until the event thread has set the message, keeping progress text
     * in step with the load. Failures are only logged, and loading carries on.
     */
    private void updateProgressMessage(final String message) {
        try {
            SwingUtilities.invokeAndWait(() -> mProtocolManagerActionStatus.setProgressBarMessage(message));
        } catch (InvocationTargetException | InterruptedException e) {
            mLogger.printError("Failed to update progress bar message to: " + message);
        }
    }

    /**
     * Checks the cause because the save path passes a wrapping exception. On a conflict the user
     * is asked whether to save a copy. For example, a renamed "Spine" that conflicts becomes a
     * private "Copy of Spine" with a new id. Other failures set the error status and are logged.
     */
    final Consumer<Throwable> createSaveConflictsExceptionConsumer(final SequenceProtocolDefinitionWrapper item,
                                                                   final String msgError) {
        return e -> {
            if (e.getCause() instanceof ProtocolConflictException) {
                if (ProtocolManagerUtils.confirmItemDuplication(getParentFrame(), ITEM_TYPE)) {
                    // Qualified with the outer class because the call sits inside a lambda; it
                    // runs the full duplicate flow, including a fresh startAction.
                    ProtocolLibraryActionsController.this.duplicateProtocol(item);
                }
            } else {
                mProtocolManagerActionStatus.setStatusMessage(msgError);
                mLogger.printException(msgError, e);
            }
        };
    }

    /**
     * The editor receives the repository manager, whether the user may work with public protocols,
     * the item (empty for a new protocol), a name validator built for that item, the save callback
     * and the monitor count.
     */
    private ProtocolEditorController createProtocolEditorController(
        Optional<SequenceProtocolDefinitionWrapper> item,
        AsyncReturn<SequenceProtocolDefinitionWrapper> action) {
         return new ProtocolEditorController(
                mProtocolLibraryController.getRepositoryManager(),
                mProtocolLibraryController.userHasPublicProtocolPrivilege(),
                item,
                ProtocolLibraryActionsController.this.getNameValidator(item),
                action,
                mProtocolLibraryController.getNumberOfMonitors());
    }
}
