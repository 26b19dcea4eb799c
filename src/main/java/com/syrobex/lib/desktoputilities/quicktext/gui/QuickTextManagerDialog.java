/*
 * Builds the modal quick text manager: a table of quick texts beside an HTML preview, a toolbar
 * with an optional scope chooser and new, duplicate, edit, rename and delete buttons, an owner
 * filter row and an OK button. The constructor wires Rx subscriptions between the views and the
 * model. The model's quick texts and scope fill and filter the table, the table selection is kept
 * in step with the model selection, and that selection drives the preview and which actions are
 * enabled. While the query-by-user command runs, a progress glass pane blocks the dialog. Each
 * subscription in the destroyer, plus disposal of the dialog, runs when destroy is called,
 * including when the actions close the screen.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import DataStructures.CollectionUtilities;
import DataStructures.Pair;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.CloseHandlingDialog;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfiguration;
import com.syrobex.lib.desktoputilities.persistence.QuickTextCachingPersister;
import com.syrobex.lib.desktoputilities.persistence.QuickTextPolicy;
import com.syrobex.lib.desktoputilities.persistence.exception.DefaultPersistenceExceptionType;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceTaskExceptionHandler;
import com.syrobex.lib.desktoputilities.preferences.DesktopUtilitiesPreferenceUtils;
import com.syrobex.lib.desktoputilities.previewpanel.HtmlPreviewPanel;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextLocalization;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextOwner;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextManagerDialogModel.QuickTextScope;
import com.syrobex.lib.desktoputilities.quicktext.gui.table.QuickTextColumn;
import com.syrobex.lib.desktoputilities.quicktext.gui.table.QuickTextModel;
import com.syrobex.lib.desktoputilities.quicktext.gui.table.QuickTextTable;
import com.syrobex.lib.desktoputilities.quicktext.gui.table.QuickTextTableModel;
import com.syrobex.lib.desktoputilities.quicktext.gui.table.QuickTextTableStructure;
import com.syrobex.lib.desktoputilities.table.TableActionsAdapter;
import com.syrobex.lib.desktoputilities.table.TableUtilities;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.util.ui.WindowPreferenceUtils;
import com.syrobex.lib.guiutilities.progress.TransparentProgressPanel;
import com.syrobex.lib.guiutilities.rx.RxDestroyable;
import com.syrobex.lib.guiutilities.rx.ViewProperties;
import com.syrobex.lib.guiutilities.rx.command.CommandState;
import com.syrobex.lib.guiutilities.rx.component.RxComponent;
import com.syrobex.lib.guiutilities.rx.component.selector.ComboBoxComponentBuilder;
import com.syrobex.lib.guiutilities.rx.component.selector.ComboBoxViewModel;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.Destroyable;
import com.syrobex.tools.lib.concurrent.task.TaskExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

import rx.Observable;
import rx.Subscription;

public class QuickTextManagerDialog implements RxDestroyable {

    /**
     * Lookup from scope to combo item, keyed by each item's own scope; createScopeComponent uses
     * it to list the items and to turn the model's scope back into the item to select.
     */
    private static final ImmutableMap<QuickTextScope, ScopeItem> QUICK_TEXT_SCOPE_ITEMS = ImmutableMap
            .copyOf(CollectionUtilities.createMap(ScopeItem.SCOPE_ITEMS, ScopeItem::getQuickTextScope));

    private static final String OWNER_LABEL_TEXT = QuickTextLocalization.getString("QuickTextManagerDialog.Owner.Label");
    /**
     * Key under which WindowPreferenceUtils registers this dialog's window state.
     */
    private static final String WINDOW_NAME_FOR_PREFERENCES = "QuickTextManagerDialog";
    private static final String PREVIEW_INSTRUCTIONS =
        QuickTextLocalization.getString("QuickTextManagerDialog.PreviewInstructions.Text");
    private static final String DIALOG_TITLE =
        QuickTextLocalization.getString("QuickTextManagerDialog.QuickTextManager.Dialog.Title");

    private static final int SMALL_INSET = 5;
    private static final int LARGE_INSET = 10;
    /**
     * Also passed to WindowPreferenceUtils.initAndRegister as the size to fall back on.
     */
    private static final Dimension DIALOG_MINIMUM_SIZE = new Dimension(680, 480);

    private static final ImageIcon DIALOG_ICON = DesktopUtilitiesGuiCache.loadImage("logo32.png");
    /**
     * Shared by every dialog instance and installed as the glass pane whenever no query is
     * running.
     */
    private static final JPanel EMPTY_PANEL = new JPanel();

    /**
     * A single static label, shown in the preview whenever the selection is not exactly one quick
     * text.
     */
    private static final JLabel PREVIEW_PANEL_INSTRUCTIONS_LABEL = createInstructionsLabel();

    final JDialog mDialog;
    private final HtmlPreviewPanel mPreviewPanel;
    private final Action mOkAction;
    private final PreferenceNodeInterface mPreferencesRoot;
    private final QuickTextTable mTable;
    private final Action mDuplicateAction;
    private final Action mBatchDuplicateAction;
    private final Action mEditAction;
    private final Action mDeleteAction;
    private final Action mRenameAction;
    /**
     * Swaps between the duplicate and batch duplicate actions as the selection size changes, so
     * one toolbar slot serves both.
     */
    private final JButton mDuplicateButton;

    private final QuickTextManagerActions mQuickTextManagerActions;
    /**
     * Collects every subscription and cleanup step made in the constructor; destroy, isDestroyed
     * and bindLifetime all delegate to it.
     */
    private final RxDestroyable mDestroyer;
    /**
     * Decides whether a single selected quick text may be edited, renamed or deleted.
     */
    private final QuickTextPolicy mQuickTextPolicy;

    public QuickTextManagerDialog(Window parent,
                                  PreferenceNodeInterface root,
                                  QuickTextCachingPersister persister,
                                  QuickTextPolicy quickTextPolicy,
                                  QuickTextEditorDialogFactory editorFactory,
                                  QuickTextRenameDialogFactory quickTextRenameDialogFactory,
                                  RxComponent<ComboBoxViewModel<QuickTextOwner>> ownerSelector,
                                  QuickTextManagerDialogModel model,
                                  ImmutableSet<String> privilegedUsers,
                                  ImmutableSet<String> reservedNames,
                                  MmrUiConfiguration uiConfiguration,
                                  QuickTextOwner owningUser) {

        // Must be assigned before createDialog runs, because createDialog reads mPreferencesRoot
        // to register the window preferences.
        mPreferencesRoot = DesktopUtilitiesPreferenceUtils.getQuickTextPreferences(root);
        mQuickTextPolicy = Preconditions.checkNotNull(quickTextPolicy);
        mDialog = createDialog(parent);
        // The screen handed to the actions returns mDialog and closes by destroying this whole
        // object, so mDialog must already exist here.
        mQuickTextManagerActions = new QuickTextManagerActions(createQuickTextScreen(),
                                                               model,
                                                               persister,
                                                               editorFactory,
                                                               quickTextRenameDialogFactory,
                                                               privilegedUsers,
                                                               reservedNames,
                                                               owningUser,
                                                               createTaskExceptionHandler(mDialog));
        // Failures of the query command are only logged here; its running state is shown
        // separately by the glass pane.
        model.getQueryQuickTextByUserCommand().getExceptions()
                .subscribe(throwable -> DebugUtilities.printException("Failed to query quick texts", throwable));
        // The actions are created before the table and the panels because the table takes
        // mEditAction and the toolbar builds its buttons from these fields.
        mOkAction = mQuickTextManagerActions.createOkAction();
        mDuplicateAction = mQuickTextManagerActions.createDuplicateAction();
        mBatchDuplicateAction = mQuickTextManagerActions.createBatchDuplicateAction();
        mEditAction = mQuickTextManagerActions.createEditAction();
        mRenameAction = mQuickTextManagerActions.createRenameAction();
        mDeleteAction = mQuickTextManagerActions.createDeleteAction();
        mDuplicateButton = new JButton();
        mPreviewPanel = new HtmlPreviewPanel();
        // The table gets the unscoped preference root, not the quick text node used for the
        // window.
        mTable = createQuickTextTable(root, uiConfiguration, mEditAction);

        // A property over the table's selection; synchronizeWith below ties it to the model's
        // selection. It is also destroyed with the dialog.
        final RxProperty selectedQuickTextsFromTable = ViewProperties.toSelectedItemProperty(mTable);
        // The preview always follows the model's selection, not the table directly.
        model.getSelectedQuickTexts().getObservable()
                .subscribe(multiMethodQuickTexts -> updatePreviewPanel(multiMethodQuickTexts));
        final Subscription actionStateSubscription = setupActionStateInteraction(model, persister);
        // combineLatest emits once both streams have emitted and again whenever either changes.
        // Each emission replaces the table data and reapplies the scope filter, so switching from
        // ALL to PUBLIC reloads the same set and then calls filterPublicQuickTexts.
        final Subscription quickTextsSubscription = Observable
                .combineLatest(model.getQuickTexts(),
                               model.getQuickTextScope().getObservable(),
                               Pair::newPair)
                .subscribe(pair -> QuickTextManagerDialog.handleQuickTextsChanged(pair.getFirst(),
                                                                                  pair.getSecond(),
                                                                                  mTable,
                                                                                  model));
        // Done after the preview, action and table subscriptions exist, so the first synchronized
        // selection reaches all of them.
        model.getSelectedQuickTexts().synchronizeWith(selectedQuickTextsFromTable);
        final Subscription glassPaneSubscription = setupQueryUserCommandExecutionGlassPane(model, mDialog);
        // Created even when public quick texts are unsupported; createToolbar then just does not
        // add its view, and the destroyer still destroys it.
        final RxComponent<ComboBoxViewModel<ScopeItem>> scopeSelector = createScopeComponent(model);
        final JPanel mainPanel = createMainPanel(uiConfiguration, ownerSelector.getView(), scopeSelector.getView());

        mDialog.getContentPane().add(mainPanel);
        // Resets the table's own column filters whenever the model signals a clear of all filters.
        final Subscription subscription = model.getClearAllFilters().subscribe(action -> mTable.clearAllFilters());

        mDestroyer = RxDestroyable.createDestroyer(actionStateSubscription::unsubscribe,
                                                   glassPaneSubscription::unsubscribe,
                                                   quickTextsSubscription::unsubscribe,
                                                   subscription::unsubscribe,
                                                   selectedQuickTextsFromTable,
                                                   this::disposeDialogView,
                                                   scopeSelector::destroy);
    }

    /**
     * Shows persistence task failures with the default messages and a localized error title, over
     * the given parent.
     */
    public static TaskExceptionHandler createTaskExceptionHandler(Component parentView) {
        return new PersistenceTaskExceptionHandler(DefaultPersistenceExceptionType.DEFAULT_MESSAGES,
                QuickTextLocalization.getString("QuickTextManagerDialog.QuickTextError.Title"), parentView);
    }

    /**
     * The set is copied into a list for the table model, so row order follows the set's iteration
     * order.
     */
    private static void handleQuickTextsChanged(ImmutableSet<MultiMethodQuickText> quickTexts,
                                                QuickTextScope scope,
                                                QuickTextTable table,
                                                QuickTextManagerDialogModel model) {
        table.getModel().setData(ImmutableList.copyOf(quickTexts));
        handleScopeChange(scope, table, model);
    }

    @Override
    public void destroy() {
        mDestroyer.destroy();
    }

    @Override
    public Observable<Boolean> isDestroyed() {
        return mDestroyer.isDestroyed();
    }

    @Override
    public void bindLifetime(Destroyable... destroyables) {
        mDestroyer.bindLifetime(destroyables);
    }

    /**
     * Filters the table to match the scope. The default branch only runs for a scope constant not
     * listed here; it logs an error and sets the model's scope to ALL, which emits again through
     * the combineLatest in the constructor and ends in filterAllQuickTexts.
     */
    private static void handleScopeChange(QuickTextScope scope,
                                          QuickTextTable table,
                                          QuickTextManagerDialogModel model) {
        switch (scope) {
        case PUBLIC:
            table.filterPublicQuickTexts();
            break;
        case PRIVATE:
            table.filterMyQuickTexts();
            break;
        case ALL:
            table.filterAllQuickTexts();
            break;
        default:
            final QuickTextScope defaultScope = QuickTextScope.ALL;
            DebugUtilities.printError("Programmer error: Unknown scope [" + scope + "] provided. "
                + "Reverting back to " + defaultScope + ".");
            model.getQuickTextScope().setValue(defaultScope);
        }
    }

    /**
     * Recomputes button state whenever the selection or the persister's current user changes, once
     * both have emitted at least once.
     */
    private Subscription setupActionStateInteraction(QuickTextManagerDialogModel model,
                                                     QuickTextCachingPersister persister) {
        final Observable<QuickTextOwner> currentUser = persister.getQuickTextCachingPersisterConfiguration()
                .getCurrentUser();
        return Observable.combineLatest(model.getSelectedQuickTexts().getObservable(),
                                        currentUser,
                                        Pair::newPair)
                .subscribe(pair -> updateActionsState(pair));
    }

    /**
     * Maps each command state to whether it is executing, so the glass pane shows for the whole
     * time a query runs.
     */
    private static Subscription setupQueryUserCommandExecutionGlassPane(QuickTextManagerDialogModel model,
                                                                        JDialog dialog) {
        final Observable<CommandState> queryQuickTextByUserCommands = model
                .getQueryQuickTextByUserCommand().getCommandState();
        return queryQuickTextByUserCommands.map(CommandState::isExecuting)
                .subscribe(executing -> showHideGlassPane(executing, dialog));
    }

    /**
     * A new glass pane is installed each time: a progress panel while executing, the shared empty
     * panel otherwise. Disabling the dialog as well keeps input from reaching it during the query.
     */
    private static void showHideGlassPane(boolean showGlassPane, JDialog dialog) {
        dialog.getRootPane().setGlassPane(createGlassPanePanel(showGlassPane));
        dialog.getGlassPane().setVisible(showGlassPane);
        dialog.setEnabled(!showGlassPane);
    }


    /**
     * The progress panel is rebuilt on each call; the idle case reuses EMPTY_PANEL.
     */
    private static JPanel createGlassPanePanel(boolean showProgress) {
        if (!showProgress) {
            return EMPTY_PANEL;
        }
        return new TransparentProgressPanel(QuickTextLocalization
                .getString("QuickTextManagerDialog.ContactingService.Message"), false).getProgressPanel();
    }

    /**
     * Exactly one selection shows its content; zero or two or more show the instructions label
     * instead.
     */
    private void updatePreviewPanel(ImmutableList<MultiMethodQuickText> selectedQuickTexts) {
        if (selectedQuickTexts.size() == 1) {
            mPreviewPanel.updateContent(selectedQuickTexts.get(0).getContent());
        } else {
            mPreviewPanel.updateContent(PREVIEW_PANEL_INSTRUCTIONS_LABEL);
        }
    }

    /**
     * Three cases by selection size. Empty: the duplicate action sits on the button, disabled, and
     * edit, rename and delete are off. One: duplicate is enabled and the others follow the
     * policy's canEdit. Two or more: batch duplicate takes the button and the others are off.
     */
    private void updateActionsState(Pair<ImmutableList<MultiMethodQuickText>, QuickTextOwner> pair) {
        final ImmutableList<MultiMethodQuickText> selectedQuickTexts = pair.getFirst();
        final QuickTextOwner currentUser = pair.getSecond();
        if (selectedQuickTexts.isEmpty()) {
            setDuplicateButtonForNoSelection();
            setUpdateActionsEnabled(false);
            return;
        }
        if (selectedQuickTexts.size() == 1) {
            setDuplicateButtonForSingleSelection();
            final MultiMethodQuickText selectedQuickText = selectedQuickTexts.get(0);
            setUpdateActionsEnabled(mQuickTextPolicy.canEdit(selectedQuickText));
            return;
        }
        // Owner names of every selected quick text, with duplicates collapsed by the set.
        final Set<String> owners = selectedQuickTexts.stream().map(MultiMethodQuickText::getOwner)
                .collect(Collectors.toSet());
        setDuplicateButtonForMultiSelection(currentUser, owners);
        setUpdateActionsEnabled(false);
    }

    /**
     * Rename, delete and edit always share one enabled state.
     */
    private void setUpdateActionsEnabled(boolean enabled) {
        mRenameAction.setEnabled(enabled);
        mDeleteAction.setEnabled(enabled);
        mEditAction.setEnabled(enabled);
    }

    private void setDuplicateButtonForSingleSelection() {
        mDuplicateButton.setAction(mDuplicateAction);
        mDuplicateAction.setEnabled(true);
        mBatchDuplicateAction.setEnabled(false);
    }

    /**
     * Batch duplicate is enabled only when none of the selected quick texts belong to the current
     * user. With owners {"a", "b"} and current username "b" it stays disabled; with owners {"a",
     * "c"} it is enabled.
     */
    private void setDuplicateButtonForMultiSelection(QuickTextOwner currentUser, Set<String> owners) {
        final boolean batchDuplicateEnabled = !owners.contains(currentUser.getUsername());

        mDuplicateButton.setAction(mBatchDuplicateAction);
        mBatchDuplicateAction.setEnabled(batchDuplicateEnabled);
        mDuplicateAction.setEnabled(false);
    }

    /**
     * The plain duplicate action is put back on the button so the toolbar shows it, disabled, when
     * nothing is selected.
     */
    private void setDuplicateButtonForNoSelection() {
        mDuplicateButton.setAction(mDuplicateAction);
        mDuplicateAction.setEnabled(false);
        mBatchDuplicateAction.setEnabled(false);
    }

    /**
     * The dialog is application modal, so setVisible(true) blocks the caller until the dialog is
     * hidden or disposed.
     */
    public void show() {
        mDialog.setVisible(true);
    }

    /**
     * Run by the destroyer as one of its cleanup steps, not called directly.
     */
    private void disposeDialogView() {
        mDialog.dispose();
        DebugUtilities.printTrace("Closed the quick text manager window.");
    }

    /**
     * Adapter the actions use to reach the dialog; its close destroys this whole object, so every
     * subscription goes away with the window.
     */
    private QuickTextManagerScreen createQuickTextScreen() {
        return new QuickTextManagerScreen() {

            @Override
            public JDialog getComponent() {
                return mDialog;
            }

            @Override
            public void close() {
                QuickTextManagerDialog.this.destroy();
            }
        };
    }

    /**
     * Border layout with 5-pixel gaps inside a 10-pixel empty border: toolbar and owner filter on
     * top, split table and preview in the centre, OK at the bottom.
     */
    private JPanel createMainPanel(MmrUiConfiguration uiConfiguration,
                                   JComponent ownerSelector,
                                   Component scopeChooserComboBox) {
        final JPanel toolbarandContentPanelsContainer = new JPanel(new BorderLayout(SMALL_INSET, SMALL_INSET));
        toolbarandContentPanelsContainer.setBorder(BorderFactory
                .createEmptyBorder(LARGE_INSET, LARGE_INSET, LARGE_INSET, LARGE_INSET));
        toolbarandContentPanelsContainer
                .add(createTopPanel(uiConfiguration, ownerSelector, scopeChooserComboBox), BorderLayout.NORTH);
        toolbarandContentPanelsContainer.add(createCenterPanel(), BorderLayout.CENTER);
        toolbarandContentPanelsContainer.add(createActionPanel(), BorderLayout.SOUTH);
        return toolbarandContentPanelsContainer;
    }

    /**
     * Two rows in one grid column, both stretched to the full width: the toolbar on row 0, the
     * owner filter row on row 1.
     */
    private JComponent createTopPanel(MmrUiConfiguration uiConfiguration, JComponent ownerComboBox, Component scopeChooserComboBox) {
        final JPanel toolbarWithOptionalFilterContainer = new JPanel(new GridBagLayout());
        final GridBagBuilder gridBagBuilder = new GridBagBuilder().setInsets(SMALL_INSET, 0, 0, SMALL_INSET);

        final JComponent toolbar = createToolbar(uiConfiguration, scopeChooserComboBox);
        toolbarWithOptionalFilterContainer.add(toolbar, gridBagBuilder.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0D, 0.0D).getConstraints());

        final JComponent ownerSelectorTopPanel = createFilterRow(ownerComboBox);
        toolbarWithOptionalFilterContainer.add(ownerSelectorTopPanel, gridBagBuilder.setLocation(0, 1).setFill(GridBagConstraints.HORIZONTAL, 1.0D, 0.0D).getConstraints());

        return toolbarWithOptionalFilterContainer;
    }

    /**
     * Owner label above the combo box, with glue in column 1 taking the spare width so the combo
     * stays at the left. SMALL_INSET / 2 is integer division, giving a 2-pixel gap under the
     * label.
     */
    private static JComponent createFilterRow(JComponent ownerComboBox) {
        final JPanel ownerSelectorTopPanel = new JPanel(new GridBagLayout());
        final GridBagBuilder ownerSelectorBuilder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
        ownerSelectorTopPanel.add(new JLabel(OWNER_LABEL_TEXT), ownerSelectorBuilder.setLocation(0, 0).setInsets(0, 0, SMALL_INSET / 2, 0).getConstraints());
        ownerSelectorTopPanel.add(ownerComboBox, ownerSelectorBuilder.setLocation(0, 1).getConstraints());
        final Component horizontalGlue = Box.createHorizontalGlue();
        ownerSelectorTopPanel.add(horizontalGlue, ownerSelectorBuilder.setLocation(1, 1).setFill(GridBagConstraints.HORIZONTAL, 1.0D, 0.0D).getConstraints());
        return ownerSelectorTopPanel;
    }

    /**
     * The column counter places each control in the next cell. With public quick text support:
     * Show label 0, scope combo 1, New 2, Duplicate 3, Edit 4, Rename 5, Delete 6, glue 7. Without
     * it, New starts at 0 and the glue lands at 5.
     */
    private JComponent createToolbar(MmrUiConfiguration uiConfiguration, Component scopeChooserComboBox) {
        final JPanel container = new JPanel(new GridBagLayout());
        final GridBagBuilder builder = new GridBagBuilder().setInsets(SMALL_INSET, SMALL_INSET, SMALL_INSET, SMALL_INSET);

        int column = 0;

        if (uiConfiguration.supportsPublicQuickText()) {
            container.add(new JLabel("Show: "), builder.setLocation(column++, 0).getConstraints());
            container.add(scopeChooserComboBox, builder.setLocation(column++, 0).getConstraints());
        }

        final JButton newButton = new JButton(mQuickTextManagerActions.createNewAction());
        final JComponent newButtonView = newButton;
        container.add(newButtonView, builder.setLocation(column++, 0).getConstraints());

        // Starting action for the shared button before the first selection event;
        // updateActionsState swaps it later.
        mDuplicateButton.setAction(mDuplicateAction);
        container.add(mDuplicateButton, builder.setLocation(column++, 0).getConstraints());

        container.add(new JButton(mEditAction), builder.setLocation(column++, 0).getConstraints());
        container.add(new JButton(mRenameAction), builder.setLocation(column++, 0).getConstraints());
        container.add(new JButton(mDeleteAction), builder.setLocation(column++, 0).getConstraints());
        // The trailing glue takes the spare width so the buttons stay packed at the left.
        container.add(Box.createHorizontalGlue(), builder.setLocation(column++, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0D, 1.0D).getConstraints());

        return container;
    }

    /**
     * Binds the combo and the model's scope both ways. Combo to model skips null selections, so
     * clearing the combo never pushes a null scope. Model to combo maps the scope through
     * QUICK_TEXT_SCOPE_ITEMS. Each subscription is tied to the combo's lifetime, which ends when
     * the destroyer destroys the scope selector.
     */
    private static RxComponent<ComboBoxViewModel<ScopeItem>> createScopeComponent(QuickTextManagerDialogModel model) {
        final RxComponent<ComboBoxViewModel<ScopeItem>> scopeChooser = ComboBoxComponentBuilder
                .build(new JComboBox<ScopeItem>());
        final List<ScopeItem> quickTextScopes = QUICK_TEXT_SCOPE_ITEMS.values().stream().collect(Collectors.toList());
        scopeChooser.getModel().getItems().setValue(ImmutableList.copyOf(quickTextScopes));
        final Subscription scopeSubscription = scopeChooser.getModel().getSelectedItem().getObservable().filter(Objects::nonNull)
                .map(ScopeItem::getQuickTextScope).subscribe(model.getQuickTextScope()::setValue);
        final Subscription selectedItemSubscription = model.getQuickTextScope().getObservable()
                .map(QUICK_TEXT_SCOPE_ITEMS::get).subscribe(scopeChooser.getModel().getSelectedItem()::setValue);
        final Subscription loggingSubscription = scopeChooser.getModel().getSelectedItem().getObservable()
                .subscribe(scopeItem -> DebugUtilities.printTrace(scopeItem + " selected in the quick text manager"));
        scopeChooser.bindLifetime(loggingSubscription::unsubscribe, selectedItemSubscription::unsubscribe, scopeSubscription::unsubscribe);
        return scopeChooser;
    }

    /**
     * One right-aligned OK button that fills no extra space.
     */
    private JPanel createActionPanel() {
        final JPanel container = new JPanel(new GridBagLayout());
        final GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.EAST)
                .setFill(GridBagConstraints.NONE, 1.0D, 1.0D).setInsets(SMALL_INSET, SMALL_INSET, SMALL_INSET, SMALL_INSET);

        final JButton okButton = new JButton(mOkAction);
        // Making OK the default button lets the Enter key trigger it when the focused component
        // does not consume the key itself.
        mDialog.getRootPane().setDefaultButton(okButton);
        container.add(okButton, builder.getConstraints());

        return container;
    }

    private JComponent createCenterPanel() {
        // The table and the preview sit side by side, left and right.
        final JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        // The table goes in a scroll pane so long lists scroll and the column header is shown.
        splitPane.setLeftComponent(new JScrollPane(mTable));
        splitPane.setRightComponent(mPreviewPanel.getComponent());
        splitPane.setDividerLocation(0.3);

        return splitPane;
    }

    /**
     * Builds the table with the given action, the edit action in the constructor, run from the
     * mouse listener and from the Enter key. The scope column is packed only when public quick
     * texts are supported.
     */
    private static QuickTextTable createQuickTextTable(PreferenceNodeInterface root,
                                                       MmrUiConfiguration uiConfiguration,
                                                       Action action) {
        final QuickTextTableModel tableModel = new QuickTextTableModel(new QuickTextModel(),
                new QuickTextTableStructure(uiConfiguration));
        final QuickTextTable table = new QuickTextTable(tableModel, root, "Manager Table");
        table.addMouseListener(new TableActionsAdapter(action));
        TableUtilities.installEnterKeyListener(table, event -> handleEnterKey(event, action));
        if (uiConfiguration.supportsPublicQuickText()) {
            table.packColumn(table.getStructure().getColumnIndex(QuickTextColumn.SCOPE), -1);
        }
        return table;
    }

    /**
     * Enter does nothing while the action is disabled. Otherwise the key event's source and id are
     * reused, with the action's name as the command string.
     */
    private static void handleEnterKey(KeyEvent event, Action action) {
        if (!action.isEnabled()) {
            return;
        }
        action.actionPerformed(new ActionEvent(event.getSource(), event.getID(), (String) action.getValue(Action.NAME)));
    }

    /**
     * Application-modal dialog with icon and minimum size; window preferences are registered
     * before pack.
     */
    private JDialog createDialog(Window parent) {
        final JDialog dialog = new CloseHandlingDialog(parent, DIALOG_TITLE, Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setIconImage(DIALOG_ICON.getImage());
        dialog.setMinimumSize(DIALOG_MINIMUM_SIZE);
        WindowPreferenceUtils.initAndRegister(WINDOW_NAME_FOR_PREFERENCES, dialog, DIALOG_MINIMUM_SIZE, parent,
                mPreferencesRoot);
        dialog.pack();

        return dialog;
    }

    /**
     * Centred so the hint sits in the middle of the preview area.
     */
    private static JLabel createInstructionsLabel() {
        final JLabel instructions = new JLabel(PREVIEW_INSTRUCTIONS);
        instructions.setHorizontalAlignment(SwingConstants.CENTER);
        return instructions;
    }

    /**
     * Pairs a scope with its display text; the combo box shows each item through toString.
     */
    static class ScopeItem {

        private static final ScopeItem PRIVATE_SCOPE_ITEM = new ScopeItem(QuickTextScope.PRIVATE,
                "My Quick Texts");
        private static final ScopeItem PUBLIC_SCOPE_ITEM = new ScopeItem(QuickTextScope.PUBLIC,
                "Public Quick Texts");
        private static final ScopeItem ALL_SCOPE_ITEM = new ScopeItem(QuickTextScope.ALL,
                "All Quick Texts");
        /**
         * Item order here: private, public, then all.
         */
        static final ImmutableList<ScopeItem> SCOPE_ITEMS = ImmutableList.of(PRIVATE_SCOPE_ITEM,
                PUBLIC_SCOPE_ITEM,
                ALL_SCOPE_ITEM);

        private final QuickTextScope mQuickTextScope;
        private final String mDisplayString;

        public QuickTextScope getQuickTextScope() {
            return this.mQuickTextScope;
        }

        ScopeItem(QuickTextScope quickTextScope, String displayString) {
            this.mQuickTextScope = quickTextScope;
            this.mDisplayString = displayString;
        }

        @Override
        public String toString() {
            return mDisplayString;
        }
    }
}
