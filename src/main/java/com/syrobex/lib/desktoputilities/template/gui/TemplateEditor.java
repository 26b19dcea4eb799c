/*
 * Builds and shows a modal dialog for editing a report template. The dialog holds a validated name
 * field, an optional Personal/Global scope selector, an HTML editor with a quick-text side panel,
 * and Save/Cancel buttons. show() must run on the event dispatch thread. It wires the editor and a
 * TemplateEditorModel to three Runnables (save-and-close, cancel, discard), and a controller turns
 * them into the Actions behind the buttons and the window-close handler. Saving runs the caller's
 * update task on a glass-pane executor and closes the dialog on success. Cancel and discard close
 * silently when the model cannot save, and otherwise ask the user to confirm.
 */
package com.syrobex.lib.desktoputilities.template.gui;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.GuiUtilities;

import com.google.common.base.Supplier;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateUtils;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.lib.desktoputilities.editor.DefaultEditorPanelFactory;
import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorPanel;
import com.syrobex.lib.desktoputilities.editor.EditorToolbarUtils;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.EditorWrapperFactory;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.editor.htmleditor.EditorCommand;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditor;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditorWrapperFactory;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.persistence.exception.DefaultPersistenceExceptionType;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceTaskExceptionHandler;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextHandler;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextComponentsFactory;
import com.syrobex.lib.desktoputilities.quicktext.gui.control.QuickTextControlModel;
import com.syrobex.lib.desktoputilities.quicktext.gui.control.QuickTextControlView;
import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateItemAbilities;
import com.syrobex.lib.desktoputilities.util.DialogUtils;
import com.syrobex.lib.desktoputilities.util.task.CloseWindowResultHandler;
import com.syrobex.lib.desktoputilities.util.task.GuiTaskExecutors;
import com.syrobex.lib.desktoputilities.util.ui.WindowPreferenceUtils;
import com.syrobex.lib.desktoputilities.validation.UniqueValueValidator;
import com.syrobex.lib.desktoputilities.validation.ui.ValidatingTextField;
import com.syrobex.lib.desktoputilities.validation.ui.ValueChangedListener;
import com.syrobex.lib.guiutilities.rx.component.RxComponent;
import com.syrobex.lib.guiutilities.rx.view.extender.SidePanelViewExtender;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.concurrent.task.ExecutableTask;
import com.syrobex.tools.lib.concurrent.task.TaskExecutor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.WindowConstants;

public class TemplateEditor {

    /**
     * Name under which the dialog is registered with WindowPreferenceUtils.
     */
    private static final String WINDOW_NAME_FOR_PREFERENCES = "ReportTemplateEditor";
    /**
     * Default dialog size in pixels (1000 by 700), passed to WindowPreferenceUtils as the initial
     * dimension.
     */
    private static final int DIALOG_DEFAULT_WIDTH = 1000;
    private static final int DIALOG_DEFAULT_HEIGHT = 700;

    /**
     * The dialog's content pane: header, editor and footer stacked in a BorderLayout.
     */
    private final JComponent mEditorComponent;

    /**
     * Private, so instances come only from show(). The panel is built once here from the
     * save-and-close and cancel actions.
     */
    private TemplateEditor(
            final TemplateEditorModel model,
            final TemplateEditorActions actions,
            final JComponent editorPanel,
            final UniqueValueValidator nameValidator) {
        mEditorComponent = buildEditor(actions.getSaveAndCloseAction(), actions.getCancelAction(), editorPanel,
                nameValidator, model);
    }

    /**
     * Convenience overload. It builds a template whose HTML content is generated from the document
     * model and whose document-model id is that model's name, then delegates to the other show().
     * No name is set on the builder here.
     */
    public static void show(
            final TemplateDocumentModel templateModel,
            final TemplateItemAbilities templateItemAbilities,
            final ExecutableTask<MultiMethodReportTemplate, Void> updateAction,
            final PreferenceNodeInterface preferences,
            final Repository<MultiMethodReportTemplate> reportRepository,
            final Frame parentWindow,
            final DictionaryProvider dictionaryProvider,
            final QuickTextComponentsFactory quickTextSideScreens,
            boolean isDose) throws EditorException {
        MultiMethodReportTemplate initialContent = new MultiMethodReportTemplateBuilder()
                .setContent(MultiMethodReportTemplateUtils.buildHtmlTemplate(templateModel))
                .setDocumentModelId(templateModel.getName())
                .build();
        show(initialContent, templateItemAbilities, updateAction, preferences, reportRepository, parentWindow,
                dictionaryProvider, quickTextSideScreens, isDose);
    }

    public static void show(
            MultiMethodReportTemplate initialContent,
            final TemplateItemAbilities templateItemAbilities,
            final ExecutableTask<MultiMethodReportTemplate, Void> updateAction,
            final PreferenceNodeInterface preferences,
            final Repository<MultiMethodReportTemplate> reportRepository,
            final Frame parentWindow,
            final DictionaryProvider dictionaryProvider,
            final QuickTextComponentsFactory quickTextSideScreens,
            boolean isDose) throws EditorException {
        // All Swing components below are created and shown from this method, so it requires the
        // event dispatch thread.
        EventQueueUtilities.ensureEventDispatcherThread();

        // The editor's enabled commands depend on isDose. The dictionary, the shortcut quick-text
        // provider and the preferences come from the caller.
        EditorWrapperFactory editorFactory = new HtmlBasedEditorWrapperFactory.Builder("Template Editor")
                .setDictionaryProvider(dictionaryProvider)
                .setQuickTextProvider(quickTextSideScreens.getShortcutQuickTextProvider())
                .setEnabledCommands(EditorCommand.determineEnabledEditorCommands(isDose))
                .setPreferences(preferences)
                .build();

        // Modal, so setVisible(true) below blocks until the dialog closes. DO_NOTHING_ON_CLOSE
        // leaves the title-bar close button to the windowClosing listener, which sends it through
        // the cancel action.
        final JDialog dialog = new JDialog(parentWindow, "Template Editor", true);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        EditorWrapper editorWrapper = editorFactory.createEditorWrapper();
        // The existing template names from the repository feed a case-insensitive validator, which
        // is also given the template's current name. The header's name field is created with the
        // same width limit of 35.
        Set<String> uniqueValues = MultiMethodReportTemplateUtils.extractTemplateNames(reportRepository.getContent());
        UniqueValueValidator validator = UniqueValueValidator.createCaseInsensitiveValidator(
                initialContent.getName(),
                uniqueValues, "name", "template",
                35, true);

        // This cast relies on the HTML wrapper factory above producing an HtmlBasedEditor. Both
        // the model and the quick-text handler operate on that editor.
        final HtmlBasedEditor htmlBasedEditor = (HtmlBasedEditor) editorWrapper.getEditor();
        final TemplateEditorModel model = new TemplateEditorModel(htmlBasedEditor, initialContent,
                validator, templateItemAbilities);

        // Executor tied to this dialog's glass pane. Only the save task uses it.
        final TaskExecutor taskExecutor = GuiTaskExecutors.newGlassPaneExecutor(dialog);

        final QuickTextHandler quickTextHandler = new QuickTextHandler.DefaultQuickTextHandler(htmlBasedEditor);

        RxComponent<QuickTextControlModel> quickTextControlComponent = quickTextSideScreens
                .buildQuickTextControlComponent();
        // Every insert event from the quick-text side panel is forwarded to the handler, which
        // inserts the text into the editor.
        quickTextControlComponent
                .getModel()
                .getInsertQuickTextEvents()
                .subscribe(quickTextHandler::insertQuickText);

        // building the editor (first creating the closable, then passing them to the controller (used by listeneres))
        final Runnable saveAndCloseAction = createSaveAndCloseTask(dialog, taskExecutor, model, updateAction);
        // Cancel receives the save Runnable so that its close confirmation can offer a Save choice
        // that runs it.
        final Runnable cancelAction = createEditorCloseTask(dialog, model, saveAndCloseAction,
                quickTextControlComponent);
        // Works like cancel, but uses the cancel confirmation, which is given no save action.
        final Runnable discardAction = createEditorDiscardTaks(dialog, model, quickTextControlComponent);
        final TemplateEditorController controller = new TemplateEditorController(saveAndCloseAction, cancelAction,
                discardAction);

        // The Actions wrap the controller's Runnables. In this class only save-and-close and
        // cancel are used, by the footer buttons and by windowClosing.
        final TemplateEditorActions actions = new TemplateEditorActions(model, controller);

        // Decorates the editor with a toolbar built from the preferences. The three boolean flags
        // are passed to EditorToolbarUtils exactly as given.
        EditorPanel editorPanel = DefaultEditorPanelFactory.buildDecoratedEditorPanel(
                editorWrapper,
                new EditorPanel.ToolbarFactory() {
                    @Override
                    public JComponent createToolbar(final EditorWrapper<? extends Editor> wrapper) {
                        return EditorToolbarUtils.createConfiguredToolBar(
                                wrapper, preferences, false, true, true).getToolbar();
                    }
                });

        // Places the quick-text control view beside the editor panel. The wrapper's component, not
        // the bare editor panel, becomes the center of the dialog.
        SidePanelViewExtender extendedComponentViewWrapper =
                QuickTextControlView.extendEditorWithQuickTextControl(
                        editorPanel.getComponent(),
                        quickTextControlComponent.getView(),
                        preferences);

        // Ties the quick-text component's lifetime to the side-panel wrapper. silentClose also
        // destroys it explicitly before disposing the dialog.
        quickTextControlComponent.bindLifetime(extendedComponentViewWrapper);

        final TemplateEditor templateEditor =
                new TemplateEditor(model, actions, extendedComponentViewWrapper.getComponent(), validator);
        // The close button runs the cancel action with a null event. It therefore gets the same
        // silent-close-or-confirm behavior as the Cancel button.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent windowEvent) {
                actions.getCancelAction().actionPerformed(null);
            }

            @Override
            public void windowOpened(WindowEvent windowEvent) {
                editorPanel.requestFocusInEditor();
            }
        });

        // Registers the dialog under the preference name above, with 1000x700 as the default size.
        WindowPreferenceUtils.initAndRegister(WINDOW_NAME_FOR_PREFERENCES, dialog,
                new Dimension(DIALOG_DEFAULT_WIDTH, DIALOG_DEFAULT_HEIGHT), parentWindow, preferences);

        dialog.setContentPane(templateEditor.getComponent());
        dialog.pack();
        dialog.setLocationRelativeTo(parentWindow);
        // The dialog is modal, so this call returns only after it has been closed.
        dialog.setVisible(true);
        editorPanel.requestFocusInEditor();
    }

    /**
     * Discard closes silently when the model cannot save. Otherwise it shows the cancel
     * confirmation over the dialog.
     */
    private static Runnable createEditorDiscardTaks(final JDialog dialog, final TemplateEditorModel model,
            final RxComponent<QuickTextControlModel> quickTextControlComponent) {
        return new Runnable() {
            @Override
            public void run() {
                if (silentClose(dialog, model, quickTextControlComponent)) {
                    return;
                }
                DialogUtils.showCancelConfirmation(dialog);
            }
        };
    }

    /**
     * Cancel and window-close close silently when the model cannot save. Otherwise they show a
     * close confirmation whose Save action runs saveAndCloseAction.
     */
    private static Runnable createEditorCloseTask(final JDialog dialog,
                                                  final TemplateEditorModel model,
                                                  final Runnable saveAndCloseAction,
                                                  final RxComponent<QuickTextControlModel> quickTextControlComponent) {
        return new Runnable() {
            @Override
            public void run() {
                if (silentClose(dialog, model, quickTextControlComponent)) {
                    return;
                }
                DialogUtils.showCloseConfirmation(makeAction(saveAndCloseAction, "Save"), dialog);
            }
        };
    }

    /**
     * The returned Runnable logs the save, then configures and runs the caller's update task. The
     * task takes its input from the model, closes the dialog on success through
     * CloseWindowResultHandler, and reports failures through a persistence error handler parented
     * to the dialog.
     */
    private static Runnable createSaveAndCloseTask(
            final JDialog dialog,
            final TaskExecutor taskExecutor,
            final TemplateEditorModel model,
            final ExecutableTask<MultiMethodReportTemplate, Void> updateAction) {

        return new Runnable() {

            @Override
            public void run() {
                // The log text is built from the task context's action name: for example, an
                // action name of "Create" yields "Create a report template".
                TemplateEditorUtils.logAction("Save", updateAction.getTaskContext().getActionName()
                        + " a report template");
                // Supplies the input as a supplier rather than a value, so the template is read
                // from the model when the task requests its input, not when this Runnable is
                // created.
                Supplier<MultiMethodReportTemplate> contentSupplier = new Supplier<MultiMethodReportTemplate>() {
                    @Override
                    public MultiMethodReportTemplate get() {
                        return model.getContentAsTemplate();
                    }
                };
                PersistenceTaskExceptionHandler handler = new PersistenceTaskExceptionHandler(
                        DefaultPersistenceExceptionType.DEFAULT_MESSAGES,
                        "Save template error", dialog);
                ExecutableTask<MultiMethodReportTemplate, Void> task = updateAction
                        .setInputSupplier(contentSupplier)
                        .setMessage("Saving template to PACS.")
                        .onSuccess(new CloseWindowResultHandler<Void>(dialog))
                        .onException(handler);
                // Runs on the glass-pane executor created in show(). The outcome returns to the
                // dialog only through the success and exception handlers set above.
                task.executeWith(taskExecutor);
            }
        };
    }

    private JComponent getComponent() {
        return mEditorComponent;
    }

    /**
     * Places the name/scope header at the top, the editor in the center and the Save/Cancel footer
     * at the bottom.
     */
    private static JComponent buildEditor(
            final Action saveAndClose,
            final Action cancel,
            final JComponent editorPanel,
            final UniqueValueValidator nameValidator,
            final TemplateEditorModel model) {
        JPanel editorPanelWrapper = new JPanel(new BorderLayout());
        editorPanelWrapper.add(buildEditorHeader(nameValidator, model), BorderLayout.NORTH);
        editorPanelWrapper.add(buildEditorPanel(editorPanel), BorderLayout.CENTER);
        editorPanelWrapper.add(buildEditorFooter(saveAndClose, cancel), BorderLayout.SOUTH);
        return editorPanelWrapper;
    }

    private static Component buildEditorPanel(JComponent editorPanel) {
        return GuiUtilities.addInsets(editorPanel, 0, 10, 0, 10);
    }

    /**
     * Lays out one row from left to right: the name field, a 20-pixel strut, the scope selector
     * (only when scope change is allowed), then horizontal glue. The glue has weight 1.0 and takes
     * the spare width, which keeps the other items at the left.
     */
    private static JComponent buildEditorHeader(UniqueValueValidator uniqueValueValidator, TemplateEditorModel model) {
        ValidatingTextField textField = new ValidatingTextField(model.getTemplateName(), uniqueValueValidator, "name",
                35);
        textField.setListener(new ValueChangedListener() {
            @Override
            public void valueChanged(String text) {
                // The model validates the name when asked whether it can save, so an invalid or
                // duplicate name keeps Save disabled.
                model.setTemplateName(text);
            }
        });
        JPanel rv = new JPanel(new GridBagLayout());
        GridBagBuilder bldr = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
        // Each add takes the next column. When the scope selector is skipped, the glue lands in
        // column 2 instead of column 3.
        int idx = 0;
        rv.add(textField.getComponent(), bldr.setLocation(idx++, 0).getConstraints());
        // The name field is created for every template but is editable only when renaming is
        // allowed.
        textField.setEditorEnabled(model.getTemplateItemAbilities().isRenameAllowed());
        rv.add(Box.createHorizontalStrut(20), bldr.setLocation(idx++, 0).getConstraints());
        if (model.getTemplateItemAbilities().isScopeChangeAllowed()) {
            rv.add(
                    createCategorySelectorPanel(model, textField.getTopInset()),
                    bldr.setLocation(idx++, 0).getConstraints());
        }
        rv.add(
                Box.createHorizontalGlue(),
                bldr.setLocation(idx++, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        return rv;
    }

    /**
     * The Personal and Global buttons share one ButtonGroup, so selecting one deselects the other,
     * and each click writes its scope to the model. The label uses top as its top inset, taken
     * from the name field's top inset.
     */
    private static JComponent createCategorySelectorPanel(final TemplateEditorModel model, int top) {
        final JRadioButton globalRadioButton = new JRadioButton("Global");
        globalRadioButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                model.setTemplateScope(TemplateEditorModel.Scope.GLOBAL);
            }
        });
        final JRadioButton personalRadioButton = new JRadioButton("Personal");
        personalRadioButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                model.setTemplateScope(TemplateEditorModel.Scope.PERSONAL);
            }
        });
        ButtonGroup radioGroup = new ButtonGroup();
        radioGroup.add(globalRadioButton);
        radioGroup.add(personalRadioButton);

        JPanel rv = new JPanel(new GridBagLayout());
        GridBagBuilder bldr = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
        int idx = 0;
        JLabel label = new JLabel("Category :");
        rv.add(label, bldr.setLocation(idx++, 0).setInsets(top, 0, 0, 0).getConstraints());
        rv.add(personalRadioButton, bldr.setLocation(idx++, 0).setInsets(1, 5, 0, 0).getConstraints());
        rv.add(globalRadioButton, bldr.setLocation(idx++, 0).setInsets(1, 0, 0, 0).getConstraints());

        // Preselects the button that matches the model's current scope. setSelected fires no
        // action event, so the model is not written here. Any other scope value leaves both
        // buttons unselected and disabled, so the user cannot change the scope.
        switch (model.getTemplateScope()) {
        case PERSONAL:
            personalRadioButton.setSelected(true);
            break;
        case GLOBAL:
            globalRadioButton.setSelected(true);
            break;
        default:
            personalRadioButton.setEnabled(false);
            globalRadioButton.setEnabled(false);
            break;
        }

        return rv;
    }

    /**
     * Builds one row: glue with weight 1.0 in column 0 pushes Save and Cancel to the right. Each
     * button takes its label and behavior from its Action.
     */
    private static JComponent buildEditorFooter(
            final Action saveAndClose,
            final Action cancel) {
        JPanel rv = new JPanel(new GridBagLayout());
        GridBagBuilder lyt = new GridBagBuilder();

        JButton save = new JButton(saveAndClose);
        JButton cncl = new JButton(cancel);

        // Spacing in pixels used for the button insets. Save has 0 on one side, while Cancel uses
        // the gap on all four sides.
        final int gap = 10;
        int idx = 0;
        rv.add(
                Box.createHorizontalGlue(),
                lyt.setAnchor(GridBagConstraints.WEST).setLocation(idx++, 0)
                        .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        rv.add(
                save,
                lyt.setAnchor(GridBagConstraints.EAST).setInsets(gap, gap, gap, 0).setLocation(idx++, 0)
                        .getConstraints());
        rv.add(
                cncl,
                lyt.setAnchor(GridBagConstraints.EAST).setInsets(gap, gap, gap, gap).setLocation(idx++, 0)
                        .getConstraints());

        return rv;
    }

    /**
     * Conditionally close the editor without confirmation question.
     * @param dialog The editor dialog to close if it didn't change.
     * @param model The model used to determine if the data was changed.
     * @param quickTextControlComponent The quick text component destroyed when the dialog closes.
     * @return true if the dialog was closed
     */
    static boolean silentClose(final JDialog dialog, final TemplateEditorModel model,
            final RxComponent<QuickTextControlModel> quickTextControlComponent) {
        // If the model can save, something needs the user's decision, so nothing is closed here
        // and the caller shows a confirmation.
        if (model.canSave()) {
            return false;
        }
        quickTextControlComponent.destroy();
        dialog.dispose();
        return true;
    }

    /**
     * Adapts a Runnable to a Swing Action with the given label, ignoring the event. The cancel
     * task uses it to give the close confirmation a Save choice.
     */
    static Action makeAction(final Runnable run, final String name) {
        return new AbstractAction(name) {
            @Override
            public void actionPerformed(ActionEvent e) {
                run.run();
            }
        };
    }
}
