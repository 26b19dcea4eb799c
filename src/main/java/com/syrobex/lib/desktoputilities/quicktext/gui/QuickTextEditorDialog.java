/*
 * Builds and runs an application-modal Swing dialog for editing one quick text. The static build
 * method creates the HTML editor with the initial quick text loaded, the header, association and
 * control components, and a QuickTextEditorDialogModel that combines them; the private constructor
 * then lays these out and wires the actions. The model's canSave stream enables the save-and-close
 * action. Its hasChanges stream swaps the close and cancel handlers between confirmation prompts
 * and a silent close. Everything the dialog owns is pushed onto one destroyer, which dispose runs
 * at most once.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.CloseHandlingDialog;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.editor.EditorContentUtilities;
import com.syrobex.lib.desktoputilities.editor.EditorPanel;
import com.syrobex.lib.desktoputilities.editor.EditorPanelFactory;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditor;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditorWrapperFactory;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextHandler.DefaultQuickTextHandler;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextLocalization;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextEditorDialogModel.Mode;
import com.syrobex.lib.desktoputilities.quicktext.gui.association.QuickTextAssociationComponent;
import com.syrobex.lib.desktoputilities.quicktext.gui.association.QuickTextAssociationModel;
import com.syrobex.lib.desktoputilities.quicktext.gui.control.QuickTextControlModel;
import com.syrobex.lib.desktoputilities.quicktext.gui.control.QuickTextControlView;
import com.syrobex.lib.desktoputilities.quicktext.gui.header.QuickTextHeaderComponent;
import com.syrobex.lib.desktoputilities.util.ColorSchemeUtils;
import com.syrobex.lib.desktoputilities.util.DialogUtils;
import com.syrobex.lib.desktoputilities.util.task.GuiTaskExecutors;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.util.ui.WindowPreferenceUtils;
import com.syrobex.lib.guiutilities.BoxUIDecorator;
import com.syrobex.lib.guiutilities.actions.UpdateableAction;
import com.syrobex.lib.guiutilities.rx.component.RxComponent;
import com.syrobex.lib.guiutilities.rx.view.extender.SidePanelViewExtender;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.CompositeDestroyable;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.Border;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Class that creates the actual Dialog.
 */
public class QuickTextEditorDialog {

    /**
     * Name passed to WindowPreferenceUtils.initAndRegister, under which this dialog's window
     * preferences are registered.
     */
    private static final String WINDOW_NAME_FOR_PREFERENCES = "QuickTextEditorDialog";

    // ui constants
    private static final int DIALOG_MINIMUM_HEIGHT = 480;
    /**
     * Added on both sides in createDialog, so a 400 pixel wide header gives a minimum dialog width
     * of 440.
     */
    private static final int MINIMUM_SIZE_PADDING = 20; // extra width that dialog needs in excess of the header's width
    private static final String DIALOG_TITLE =
        QuickTextLocalization.getString("QuickTextEditorDialog.QuickTextEditor.Dialog.Title");
    private static final ImageIcon DIALOG_ICON = DesktopUtilitiesGuiCache.loadImage("logo32.png");
    private static final int SMALL_INSET = 5;
    private static final int LARGE_INSET = 10;

    private final JDialog mDialog;
    /**
     * Handler is replaced by updateCloseCancelActions on every hasChanges emission; the window's
     * own close button is routed to mCloseAction in createDialog.
     */
    private final UpdateableAction mCancelAction;
    private final UpdateableAction mCloseAction;
    private final QuickTextEditorActions mQuickTextEditorActions;
    /**
     * Holds the teardown of every component the dialog owns; only dispose runs it.
     */
    private final CompositeDestroyable mDestroyer;
    private final Mode mMode;

    /**
     * Set after the first dispose so that later close or cancel calls return without destroying
     * anything twice.
     */
    private boolean mDestroyed = false;

    /**
     * The order of steps matters: the dialog must exist before mQuickTextEditorActions, because
     * its task executor puts up a glass pane on mDialog; the action subscriptions read the
     * save-and-close action from mQuickTextEditorActions; and the content is added before pack
     * sizes the window.
     */
    private QuickTextEditorDialog(Window parent, EditorWrapper<HtmlBasedEditor> editorWrapper,
        QuickTextEditorDialogModel model, QuickTextHeaderComponent headerComponent, Mode mode,
        CachingPersister<MultiMethodQuickText> persister, PreferenceNodeInterface preferences,
        EditorPanelFactory editorPanelFactory, QuickTextAssociationComponent associationComponent,
        RxComponent<QuickTextControlModel> quickTextControlComponent,
        Observer<MultiMethodQuickText> quickTextObserver) {
        mMode = Preconditions.checkNotNull(mode);
        mCancelAction = new UpdateableAction(QuickTextLocalization.getString("QuickTextEditorDialog.Cancel.Button.Name"));
        mCloseAction = new UpdateableAction(QuickTextLocalization.getString("QuickTextEditorDialog.Close.Button.Name"));

        // The header's preferred width is read before layout so that createDialog can set a
        // minimum width the header fits into.
        int headerWidth = headerComponent.getView().getPreferredSize().width;
        mDialog = createDialog(parent, mCloseAction, preferences, headerWidth);
        // The persister's addItem and updateItem are handed over as save callbacks; save tasks run
        // on the dialog's glass-pane executor, and their failures go to the manager dialog's
        // exception handler for the parent window.
        mQuickTextEditorActions = new QuickTextEditorActions(persister::addItem, persister::updateItem, mode,
            QuickTextManagerDialog.createTaskExceptionHandler(parent), model,
            GuiTaskExecutors.newGlassPaneExecutor(mDialog), quickTextObserver);

        Subscription actionSubscriptions = setupActionSubscriptions(model);

        EditorPanel editorPanel = editorPanelFactory.buildEditorPanel(editorWrapper);
        SidePanelViewExtender mainPanel = createExtendedEditorPanel(
            editorPanel, quickTextControlComponent, preferences);
        // The association view is laid out only when the model reports that association is
        // supported.
        JPanel contentPanel = createMainPanel(headerComponent.getView(), associationComponent.getView(),
            mainPanel.getComponent(), model.isAssocationSupported());
        mDialog.getContentPane().add(contentPanel);
        mDialog.pack();

        // Model, control, header and association components are pushed as destroyables themselves;
        // the editor, the editor panel, the side panel and the action subscriptions are pushed as
        // method references.
        mDestroyer = CompositeDestroyable.create()
            .pushAll(editorWrapper.getEditor()::destroy, editorPanel::dispose, model, quickTextControlComponent,
                actionSubscriptions::unsubscribe, headerComponent, associationComponent, mainPanel::destroy);
    }

    /**
     * Keeps the save-and-close action enabled exactly while the model's canSave is true, and
     * re-targets close and cancel on each hasChanges value; the returned composite is unsubscribed
     * by the destroyer.
     */
    private Subscription setupActionSubscriptions(QuickTextEditorDialogModel model) {
        CompositeSubscription subscriptions = new CompositeSubscription();

        final Action saveAndCloseAction = mQuickTextEditorActions.getSaveAndCloseAction();
        subscriptions.add(model.canSave().subscribe(saveAndCloseAction::setEnabled));

        subscriptions.add(model.hasChanges().subscribe(this::updateCloseCancelActions));

        return subscriptions;
    }

    /**
     * Creates the editor loaded with initialQuickText, the header over the existing quick texts,
     * and an association model seeded with the quick text's modalities and body parts, then
     * combines them into the dialog model. Configured modalities and body parts reach the
     * association model as the given observables emit. Insert events from the control component
     * are forwarded to a handler that inserts quick texts into the same editor.
     */
    public static <W extends Window> QuickTextEditorDialog build(W parent,
        HtmlBasedEditorWrapperFactory editorWrapperFactory, MultiMethodQuickText initialQuickText,
        ImmutableSet<MultiMethodQuickText> existingQuickTexts, Mode mode,
        CachingPersister<MultiMethodQuickText> persister, PreferenceNodeInterface preferences,
        EditorPanelFactory editorPanelFactory, QuickTextControlFactory controlFactory, boolean assocationSupported,
        Observable<ImmutableSet<String>> modalities, Observable<ImmutableSet<String>> bodyParts, boolean headerEditable,
        QuickTextValidatingTextFactory factory, Observer<MultiMethodQuickText> quickTextObserver) {

        // Prints the initial content to the debug log before any component is built.
        EditorContentUtilities
            .printDebugContent("Opening dialog with following quick text content", initialQuickText.getContent());

        EditorWrapper<HtmlBasedEditor> editorWrapper = createEditorWrapperWithInitialData(editorWrapperFactory,
            initialQuickText);
        HtmlBasedEditor editor = editorWrapper.getEditor();

        EditorModel editorModel = new EditorModel(editor);
        QuickTextHeaderComponent headerComponent = QuickTextHeaderComponent
            .create(existingQuickTexts, initialQuickText, factory, headerEditable);
        QuickTextAssociationModel associationModel = new QuickTextAssociationModel(
            initialQuickText.getAssociatedModalities(), initialQuickText.getAssociatedBodyParts());

        modalities.subscribe(associationModel::setConfiguredModalities);
        bodyParts.subscribe(associationModel::setConfiguredBodyParts);

        QuickTextEditorDialogModel model = new QuickTextEditorDialogModel(headerComponent.getModel(),
            associationModel, editorModel, initialQuickText, mode, assocationSupported);

        DefaultQuickTextHandler quickTextHandler = new DefaultQuickTextHandler(editor);
        RxComponent<QuickTextControlModel> controlComponent = controlFactory.buildQuickTextControlComponent();
        controlComponent.getModel().getInsertQuickTextEvents().subscribe(quickTextHandler::insertQuickText);

        return new QuickTextEditorDialog(parent, editorWrapper, model, headerComponent, mode, persister, preferences,
            editorPanelFactory, QuickTextAssociationComponent.build(associationModel), controlComponent,
            quickTextObserver);
    }

    /**
     * The dialog is APPLICATION_MODAL, so setVisible(true) blocks the caller until the dialog is
     * hidden or disposed.
     */
    public void show() {
        mDialog.setVisible(true);
    }

    /**
     * Destroys the owned components before disposing the window; repeated calls return at the flag
     * check.
     */
    private void dispose() {
        if (mDestroyed) {
            return;
        }

        mDestroyer.destroy();
        mDialog.dispose();
        mDestroyed = true;
        DebugUtilities.printTrace("Closed the quick text editor window.");
    }

    /**
     * Header, with the association view below it when supported, goes north; the editor takes the
     * centre and the button row the south, all inside a 10 pixel empty border.
     */
    private JPanel createMainPanel(JComponent headerView, JComponent associationView, JComponent editorPanel,
                                   boolean assocationSupported) {
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBorder(createSpacingBorder(LARGE_INSET));

        JPanel headerPanel = new JPanel(new BorderLayout());
        headerPanel.add(headerView, BorderLayout.NORTH);

        if (assocationSupported) {
            headerPanel.add(associationView, BorderLayout.SOUTH);
        }

        contentPanel.add(headerPanel, BorderLayout.NORTH);
        contentPanel.add(editorPanel, BorderLayout.CENTER);
        contentPanel.add(createDialogActionPanel(), BorderLayout.SOUTH);
        return contentPanel;
    }

    /**
     * Wraps the editor component in a box decorator using the default box scheme;
     * QuickTextControlView then attaches the control view as a side panel, using the preferences
     * it is given.
     */
    private static SidePanelViewExtender createExtendedEditorPanel(EditorPanel editorPanel,
        RxComponent<QuickTextControlModel> controlComponent, PreferenceNodeInterface preferences) {
        BoxUIDecorator contentPanel = new BoxUIDecorator(editorPanel.getComponent(), null,
            ColorSchemeUtils.DEFAULT_BOX_SCHEME);
        return QuickTextControlView
            .extendEditorWithQuickTextControl(contentPanel, controlComponent.getView(), preferences);
    }

    /**
     * One row with 10 pixel top and 5 pixel side insets, anchored east.
     */
    private JPanel createDialogActionPanel() {
        JPanel mainActionPanel = new JPanel(new GridBagLayout());
        GridBagBuilder constraints = new GridBagBuilder().setInsets(LARGE_INSET, SMALL_INSET, 0, SMALL_INSET)
            .setAnchor(GridBagConstraints.EAST);

        int gridx = 0;
        // The glue in column 0 has fill and weight 1.0, so it takes all spare width and pushes
        // save-and-close (column 1) and cancel (column 2) to the right edge.
        mainActionPanel.add(Box.createHorizontalGlue(), constraints.setFill(GridBagConstraints.HORIZONTAL, 1.0, 1.0)
            .setLocation(gridx++, 0).getConstraints());
        mainActionPanel.add(new JButton(mQuickTextEditorActions.getSaveAndCloseAction()),
            constraints.setLocation(gridx++, 0).getConstraints());
        mainActionPanel.add(new JButton(mCancelAction), constraints.setLocation(gridx++, 0).getConstraints());
        return mainActionPanel;
    }

    /**
     * Enables the editor and makes its component visible before setting the content built from the
     * quick text.
     */
    private static EditorWrapper<HtmlBasedEditor> createEditorWrapperWithInitialData(
        HtmlBasedEditorWrapperFactory editorWrapperFactory, MultiMethodQuickText quickText) {
        EditorWrapper<HtmlBasedEditor> editorWrapper = editorWrapperFactory.createEditorWrapper();
        HtmlBasedEditor editor = editorWrapper.getEditor();
        editor.setEnabled(true);
        editor.getComponent().setVisible(true);
        editor.setContentNoThrows(EditorContentUtilities.createContent(quickText));
        return editorWrapper;
    }

    private static Border createSpacingBorder(int spacing) {
        return BorderFactory.createEmptyBorder(spacing, spacing, spacing, spacing);
    }

    private static JDialog createDialog(Window parent, Action closeAction, PreferenceNodeInterface prefs, int headerWidth) {
        // Routing the window's close request to closeAction makes the title-bar close button
        // behave like the close action, including its confirmation when there are changes.
        CloseHandlingDialog dialog = new CloseHandlingDialog(parent, DIALOG_TITLE, Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setCloseActionHandler(closeAction::actionPerformed);
        dialog.setIconImage(DIALOG_ICON.getImage());

        final Dimension minSize = new Dimension(headerWidth + MINIMUM_SIZE_PADDING + MINIMUM_SIZE_PADDING,
            DIALOG_MINIMUM_HEIGHT);
        dialog.setMinimumSize(minSize);

        // Restores and tracks the window bounds under WINDOW_NAME_FOR_PREFERENCES, given the same
        // minimum size and parent window.
        WindowPreferenceUtils.initAndRegister(WINDOW_NAME_FOR_PREFERENCES, dialog, minSize, parent, prefs);
        return dialog;
    }

    /**
     * With unsaved changes, close shows a confirmation that can offer save-and-close and cancel
     * shows a cancel confirmation, both over this dialog; without changes, both dispose the dialog
     * directly.
     */
    public void updateCloseCancelActions(boolean hasChanges) {
        if (hasChanges) {
            final Action saveAndCloseAction = mQuickTextEditorActions.getSaveAndCloseAction();
            mCloseAction
                .setActionHandler(wrapWithLogger(a -> DialogUtils.showCloseConfirmation(saveAndCloseAction, mDialog)));
            mCancelAction.setActionHandler(wrapWithLogger(a -> DialogUtils.showCancelConfirmation(mDialog)));
        } else {
            mCloseAction.setActionHandler(wrapWithLogger(a -> silentClose()));
            mCancelAction.setActionHandler(wrapWithLogger(a -> silentClose()));
        }
    }

    /**
     * Logs the event's action command with the dialog mode before running the wrapped handler.
     */
    private Consumer<ActionEvent> wrapWithLogger(Consumer<ActionEvent> actionHandler) {
        return e -> {
            QuickTextEditorActions.logAction(e.getActionCommand(), mMode);
            actionHandler.accept(e);
        };
    }

    /**
     * The handlers that call this drop the true it returns.
     */
    private boolean silentClose() {
        DebugUtilities.printTrace("Closing Quick Text Editor without prompting user, no changes were detected.");
        dispose();
        return true;
    }

    /**
     * Calling close after the dialog is already disposed does nothing.
     */
    public void close() {
        dispose();
    }
}
