/*
 * Builds and runs the Swing editor for one sequence protocol. It shows a name and description
 * panel, a two-tab step preview for no priors and with priors, an action bar with save and cancel,
 * and an embedded step library under a vertical split. Edits in the information panel or in either
 * preview model go through small listener classes into contentChanged, which marks the protocol
 * edited, recomputes the validity message and refreshes the buttons. The library's editing
 * listener toggles mLibraryIsEditing and refreshes the buttons too. On save, the edited item
 * provider rebuilds a wrapper from the current panel and preview contents, starting from the
 * original wrapper when there is one.
 */
package com.syrobex.viewer.layout.protocol.manager.protocoleditor;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.ValueValidator;

import Viewer.Util.LogicalModality;

import com.syrobex.lib.guiutilities.dnd.DropEnabler;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.tools.lib.concurrent.easyasync.EasyAsync.AsyncFunction;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapperBuilder;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinitionBuilder;
import com.syrobex.viewer.layout.protocol.StudyMatchCriteria;
import com.syrobex.viewer.layout.protocol.catalog.StepInformationLookup;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.manager.EditedItemProvider;
import com.syrobex.viewer.layout.protocol.manager.EditorActionsController;
import com.syrobex.viewer.layout.protocol.manager.PreviewFactories;
import com.syrobex.viewer.layout.protocol.manager.ProtocolManagerEditingListener;
import com.syrobex.viewer.layout.protocol.manager.ProtocolManagerUtils;
import com.syrobex.viewer.layout.protocol.manager.TabbedPaneOverlayLayout;
import com.syrobex.viewer.layout.protocol.manager.dnd.DnDStepLibrary;
import com.syrobex.viewer.layout.protocol.manager.dnd.DnDStepPreview;
import com.syrobex.viewer.layout.protocol.manager.steplibrary.StepLibraryController;
import com.syrobex.viewer.layout.protocol.persistence.ModalityRepositoryManager;
import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;
import com.syrobex.viewer.layout.protocol.ui.preview.ProtocolDefinitionPreview;
import com.syrobex.viewer.layout.protocol.ui.preview.ProtocolDefinitionPreviewFactory;
import com.syrobex.viewer.layout.protocol.ui.preview.ProtocolDefinitionPreviewModel;
import com.syrobex.viewer.layout.protocol.ui.preview.ProtocolDefinitionPreviewModel.ProtocolDefinitionPreviewModelListener;
import com.syrobex.viewer.layout.protocol.ui.preview.ProtocolDefinitionPreviewModelFactory;
import com.syrobex.viewer.layout.protocol.ui.preview.TabbedProtocolDefinitionPreview;
import com.syrobex.viewer.layout.protocol.ui.preview.TabbedProtocolDefinitionPreviewModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;

public class ProtocolEditorController {

    private static final String TOP_LABEL = "Protocol Editor";
    /**
     * Initial divider location of the vertical split in pixels, so the information panel, previews
     * and action bar get this height and the step library takes the rest.
     */
    private static final int TOP_CONTAINER_HEIGHT = 250;

    /**
     * Empty when a new protocol is being created; this decides which branch
     * getSequenceProtocolDefinitionWrapper takes and how the information panel is seeded.
     */
    private final Optional<SequenceProtocolDefinitionWrapper> mOriginalSequenceProtocolDefinitionWrapper;
    private final JPanel mProtocolEditorPanel;
    private final ProtocolInformationPanel mInformationPanel;
    private final StepLibraryController mStepLibraryController;
    private final ProtocolEditorSelectionManager mSelectionManager;
    private final ProtocolManagerEditingListener mLibraryEditingListener;

    /**
     * Package-visible so the nested helper classes, which hold only a controller reference, can
     * reach the preview and the action bar directly.
     */
    final TabbedProtocolDefinitionPreview mProtocolPreview;
    final EditorActionsController<SequenceProtocolDefinitionWrapper> mEditorActionsController;
    private final ModalityRepositoryManager mRepositoryManager;

    /**
     * False after construction and set true by the first contentChanged call; nothing shown sets
     * it back, so save stays disabled until some change is reported.
     */
    boolean mProtocolWasEdited;
    private boolean mProtocolIsValid;
    /**
     * Mirrors the step library's editing state as reported through LibraryEditingListener; while
     * true, both save and cancel are disabled.
     */
    boolean mLibraryIsEditing;

    public ProtocolEditorController(ModalityRepositoryManager repositoryManager, boolean safeFullLibrary,
            Optional<SequenceProtocolDefinitionWrapper> wrapper, ValueValidator nameValidator,
            AsyncReturn<SequenceProtocolDefinitionWrapper> callback, int deselectedBorderThicness) {
        mRepositoryManager = repositoryManager;
        mOriginalSequenceProtocolDefinitionWrapper = wrapper;

        // The information panel must exist before buildEditorActionsController runs, because that
        // call reads its error message through computeValidityErrorMessage.
        mInformationPanel = buildProtocolInfoPanel(wrapper, nameValidator);
        mStepLibraryController =
                StepLibraryController.createEmbedded(mRepositoryManager, safeFullLibrary, deselectedBorderThicness);
        // Keep this listener in a field, since it is registered on the library here and drives
        // refreshButtonAvailability whenever library editing starts or stops.
        mLibraryEditingListener = createLibraryEditingListener();
        mStepLibraryController.addEditingListener(mLibraryEditingListener);

        // The preview must also exist before the action controller is built, since for mammography
        // the validity message reads both tab models.
        mProtocolPreview = buildProtocolPreview(
                mRepositoryManager, wrapper.map(SequenceProtocolDefinitionWrapper::getProtocolDefinition),
                PreviewFactories.BACKGROUND_COLOR);
        // Ties selection in the library browser to selection in the preview, and reports library
        // item selections to the step library controller.
        mSelectionManager = new ProtocolEditorSelectionManager(mStepLibraryController.getBrowser(), mProtocolPreview);
        mSelectionManager.addLibraryItemSelectionListener(mStepLibraryController.createStepSelectionListener());

        mEditorActionsController = buildEditorActionsController(callback);

        // Created after the action controller so buildUi can place that controller's component;
        // buildUi then fills this panel.
        mProtocolEditorPanel = ProtocolManagerUtils.createTopPanel(TOP_LABEL);

        ProtocolDefinitionPreviewModel.ProtocolDefinitionPreviewModelListener previewListener =
                createProtocolPreviewListener();
        ProtocolPreviewActions actions = createProtocolPreviewActions(previewListener);
        buildUi(actions, mRepositoryManager.getStepInformationLookup());
        // Listeners are attached only after the UI is built, so building the initial state does
        // not count as an edit.
        addValidationListeners(previewListener);

        // Initial validity comes from the information panel alone; save stays disabled anyway
        // until a change sets mProtocolWasEdited.
        mProtocolIsValid = mInformationPanel.getProtocolInformation().isValid();
        mProtocolWasEdited = false;
        mLibraryIsEditing = false;
        refreshButtonAvailability();
    }

    public JPanel getComponent() {
        return mProtocolEditorPanel;
    }

    /**
     * Rebuilds the wrapper on every call from the current screen state: modality from the
     * repository manager, name and description from the panel, steps from the no-priors tab and
     * comparison steps from the with-priors tab.
     */
    public SequenceProtocolDefinitionWrapper getSequenceProtocolDefinitionWrapper() {
        if (mOriginalSequenceProtocolDefinitionWrapper.isPresent()) {
            // Editing an existing protocol starts from its definition, so fields not set here are
            // left as the builder takes them from the original.
            SequenceProtocolDefinition newProtocolDefinition =
                    SequenceProtocolDefinitionBuilder
                            .builder(mOriginalSequenceProtocolDefinitionWrapper.get().getProtocolDefinition())
                            .setModality(mRepositoryManager.getModality())
                            .setName(mInformationPanel.getProtocolInformation().getName())
                            .setDescription(mInformationPanel.getProtocolInformation().getDescription())
                            .setSteps(getSteps(mProtocolPreview.getNoPriorProtocolPreview()))
                            .setComparisonSteps(getSteps(mProtocolPreview.getWithPriorsProtocolPreview()))
                            .build();
            // The original wrapper is the base, with only its protocol definition replaced.
            return SequenceProtocolDefinitionWrapperBuilder.builder(mOriginalSequenceProtocolDefinitionWrapper.get())
                    .setProtocolDefinition(newProtocolDefinition)
                    .build();
        } else {
            // A new protocol gets a fresh StudyMatchCriteria, and its wrapper is marked private.
            SequenceProtocolDefinition newProtocolDefinition =
                    SequenceProtocolDefinitionBuilder.builder()
                            .setModality(mRepositoryManager.getModality())
                            .setName(mInformationPanel.getProtocolInformation().getName())
                            .setDescription(mInformationPanel.getProtocolInformation().getDescription())
                            .setStudyMatchCriteria(new StudyMatchCriteria())
                            .setSteps(getSteps(mProtocolPreview.getNoPriorProtocolPreview()))
                            .setComparisonSteps(getSteps(mProtocolPreview.getWithPriorsProtocolPreview()))
                            .build();
            return SequenceProtocolDefinitionWrapperBuilder.builder(newProtocolDefinition)
                    .setIsPrivate(true)
                    .build();
        }
    }

    /**
     * Maps the preview model's steps to their definitions in model order; an empty tab yields an
     * empty list.
     */
    private static List<StepDefinition> getSteps(ProtocolDefinitionPreview preview) {
        return preview.getModel().getSteps().stream()
                .map(step -> step.getStepDefinition())
                .collect(Collectors.toList());
    }

    /**
     * The same preview listener goes on both tab models, so a change in either tab runs
     * contentChanged once per model event.
     */
    private void addValidationListeners(ProtocolDefinitionPreviewModel.ProtocolDefinitionPreviewModelListener previewListener) {
        ProtocolInformationPanel.ProtocolInformationListener infoListener = createProtocolInformationListener();
        mInformationPanel.addListener(infoListener);

        mProtocolPreview.getNoPriorProtocolPreview().getModel().addModelListener(previewListener);
        mProtocolPreview.getWithPriorsProtocolPreview().getModel().addModelListener(previewListener);
    }

    private ProtocolInformationPanel.ProtocolInformationListener createProtocolInformationListener() {
        return new InformationChangeListener(this);
    }

    private ProtocolManagerEditingListener createLibraryEditingListener() {
        return new LibraryEditingListener(this);
    }

    /**
     * Returns null when there is nothing to report; contentChanged treats null as valid. For
     * modalities other than LogicalModality.MAMMOGRAPHY, only the information panel's message
     * counts. For that modality, an empty tab adds a message. For example, with panel message "X"
     * and both tabs empty, the result is: X "With Priors" and "No Priors" protocols must contain at
     * least one step. With only With Priors empty, it is: X, "With Priors" protocol must contain
     * at least one step.
     */
    private String computeValidityErrorMessage() {
        String modalityErrorMessage = mInformationPanel.getProtocolInformation().getErrorMessage();

        // Outside mammography the panel's message is returned as is, null included, and empty tabs
        // are allowed.
        if (!LogicalModality.MAMMOGRAPHY.equals(mRepositoryManager.getModality())) {
            return modalityErrorMessage;
        }

        ProtocolDefinitionPreviewModel withoutPriorPreview =
                mProtocolPreview.getNoPriorProtocolPreview().getModel();
        ProtocolDefinitionPreviewModel withPriorPreview =
                mProtocolPreview.getWithPriorsProtocolPreview().getModel();

        StringBuffer modalityErrorBuffer = new StringBuffer();

        if (modalityErrorMessage != null) {
            modalityErrorBuffer.append(modalityErrorMessage);
        }

        // Shared sentence tail appended after each tab name below.
        String entityName = "must contain at least one step.";

        // Both tabs empty gives one combined message joined to any panel text with a space; the
        // single-tab cases below join with a comma instead.
        if ((withoutPriorPreview.size() == 0) && (withPriorPreview.size() == 0)) {
            if (modalityErrorBuffer.length() != 0) {
                modalityErrorBuffer.append(" ");
            }
            String entityNames = "\"With Priors\" and \"No Priors\" protocols";
            modalityErrorBuffer.append(entityNames + " " + entityName);
        } else {
            // The with-priors tab is checked first; when both tabs have steps, nothing is
            // appended.
            if (withPriorPreview.size() == 0) {
                if (modalityErrorBuffer.length() != 0) {
                    modalityErrorBuffer.append(", ");
                }
                modalityErrorBuffer.append("\"With Priors\" protocol" + " " + entityName);
            } else if (withoutPriorPreview.size() == 0) {
                if (modalityErrorBuffer.length() != 0) {
                    modalityErrorBuffer.append(", ");
                }
                modalityErrorBuffer.append("\"No Priors\" protocol" + " " + entityName);
            }
        }

        // Null when neither the panel nor the tab checks added text, which contentChanged reads as
        // valid.
        return modalityErrorBuffer.toString().isEmpty() ? null : modalityErrorBuffer.toString();
    }

    private ProtocolDefinitionPreviewModel.ProtocolDefinitionPreviewModelListener createProtocolPreviewListener() {
        return new PreviewModelChangeListener(this);
    }

    private EditedItemProvider<SequenceProtocolDefinitionWrapper> createEditedItemProvider() {
        return new EditedItemSource(this);
    }

    /**
     * Every information or preview model event lands here. There is no comparison with the
     * original, so an edit that restores the old content still counts as edited.
     */
    final void contentChanged() {
        mProtocolWasEdited = true;

        // A null message clears the status line; otherwise the message is shown and validity is
        // dropped before the buttons are refreshed.
        String errorMessage = computeValidityErrorMessage();
        if (errorMessage == null) {
            mProtocolIsValid = true;
            mEditorActionsController.clearEditStatus();
        } else {
            mProtocolIsValid = false;
            mEditorActionsController.setEditStatus(errorMessage);
        }
        refreshButtonAvailability();
    }

    /**
     * Cancel depends only on library editing. Save needs all three conditions, for example a valid
     * but unchanged protocol leaves save disabled.
     */
    final void refreshButtonAvailability() {
        mEditorActionsController.enableCancelButton(!mLibraryIsEditing);
        mEditorActionsController.enableSaveButtons(!mLibraryIsEditing && mProtocolIsValid && mProtocolWasEdited);
    }

    /**
     * Public and static so other views can build the same two-tab drag-and-drop preview; it uses
     * the selected-step border color and the localized empty-tab label.
     */
    public static TabbedProtocolDefinitionPreview buildProtocolPreview(ModalityRepositoryManager repositoryManager,
            Optional<SequenceProtocolDefinition> sequenceProtocolDefinition, Color backgroundColor) {
        String emptyLabel = LayoutProtocolLocalization.getString("InteractiveProtocolDefinitionPreview.NoSteps.Label");
        ProtocolDefinitionPreviewFactory previewFactory =
                buildDragAndDropProtocolPreviewFactory(repositoryManager, backgroundColor,
                        PreviewFactories.STEP_SELECTED_BORDER_COLOR, Optional.of(emptyLabel));

        TabbedProtocolDefinitionPreviewModel previewModel =
                buildTabbedProtocolDefinitionPreviewModel(repositoryManager, sequenceProtocolDefinition);
        return TabbedProtocolDefinitionPreview.build(previewModel, previewFactory);
    }

    /**
     * Builds a whole tabbed model but returns a view of only one side, with priors when withPriors
     * is true and without otherwise.
     */
    public static ProtocolDefinitionPreview buildProtocolDefinitionPreview(ModalityRepositoryManager repositoryManager,
            Optional<SequenceProtocolDefinition> sequenceProtocolDefinition, Color backgroundColor,
            Color stepViewColor, boolean withPriors, Optional<String> emptyLabel) {

        ProtocolDefinitionPreviewFactory previewFactory =
                buildDragAndDropProtocolPreviewFactory(repositoryManager, backgroundColor, stepViewColor, emptyLabel);

        TabbedProtocolDefinitionPreviewModel previewModel =
                buildTabbedProtocolDefinitionPreviewModel(repositoryManager, sequenceProtocolDefinition);
        if (withPriors) {
            return previewFactory.createView(previewModel.getWithPriorsModel());
        }
        return previewFactory.createView(previewModel.getWithoutPriorModel());
    }

    /**
     * Tab models come from a mutable model factory backed by the modality's step repository, so
     * the previews can be edited.
     */
    private static TabbedProtocolDefinitionPreviewModel buildTabbedProtocolDefinitionPreviewModel(
            ModalityRepositoryManager repositoryManager,
            Optional<SequenceProtocolDefinition> sequenceProtocolDefinition) {
        ProtocolDefinitionPreviewModelFactory modelFactory = PreviewFactories.buildMutableProtocolPreviewModelFactory(
                repositoryManager.getStepRepository());
        return new TabbedProtocolDefinitionPreviewModel(sequenceProtocolDefinition, modelFactory);
    }

    /**
     * Step views use the given colors. Drops are accepted through two enablers, from
     * DnDStepPreview and DnDStepLibrary, plus DnDStepPreview's drag-move enabler.
     */
    private static ProtocolDefinitionPreviewFactory buildDragAndDropProtocolPreviewFactory(
            ModalityRepositoryManager repositoryManager, Color backgroundColor, Color stepViewColor,
            Optional<String> emptyLabel) {
        StepInformationLookup stepInformationLookup = repositoryManager.getStepInformationLookup();
        ProtocolDefinitionPreviewFactory previewFactory =
                PreviewFactories.buildInteractiveProtocolPreviewFactory(
                        PreviewFactories.buildStepViewFactory(stepInformationLookup, backgroundColor, stepViewColor),
                        CollectionUtilities.finalList(new DropEnabler[]{
                                DnDStepPreview.createDropEnabler(),
                                DnDStepLibrary.createDropEnabler(stepInformationLookup)}),
                        DnDStepPreview.createDragMoveEnabler(), backgroundColor, emptyLabel);
        return previewFactory;
    }

    private void buildUi(ProtocolPreviewActions actions, StepInformationLookup stepInformationLookup) {
        // The action panel's flag is true only for LogicalModality.MAMMOGRAPHY.
        JPanel previewActionPanel =
                ProtocolPreviewActionPanel.build(actions, mRepositoryManager.getModality() == LogicalModality.MAMMOGRAPHY);

        // The preview action panel is added with the OVERLAY constraint, so
        // TabbedPaneOverlayLayout places it over the tab pane, not beside it.
        JPanel tabbedPanel = new JPanel(new TabbedPaneOverlayLayout());
        tabbedPanel.add(mProtocolPreview);
        tabbedPanel.add(previewActionPanel, TabbedPaneOverlayLayout.OVERLAY);

        // Information panel on top, tabs with their overlay in the middle, editor actions at the
        // bottom, all with a 5-pixel inset.
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        topPanel.add(mInformationPanel.getComponent(), BorderLayout.NORTH);
        topPanel.add(tabbedPanel, BorderLayout.CENTER);
        JComponent editorActions = mEditorActionsController.getComponent();
        editorActions.setBorder(new EmptyBorder(5, 0, 0, 0));
        topPanel.add(editorActions, BorderLayout.SOUTH);

        // Continuous layout redraws both halves while the divider is dragged; the step library
        // fills the lower half.
        JSplitPane center = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        center.setContinuousLayout(true);
        center.setDividerLocation(TOP_CONTAINER_HEIGHT);
        center.setTopComponent(topPanel);
        center.setBottomComponent(createBottomPartOfSplitPane(stepInformationLookup));

        mProtocolEditorPanel.add(center, BorderLayout.CENTER);
        // The panel was created and may already be shown before these children are added, so it is
        // validated to lay them out.
        mProtocolEditorPanel.validate();
    }

    /**
     * Wraps the step library component in a BorderLayout panel so it fills the lower split area.
     */
    private Component createBottomPartOfSplitPane(StepInformationLookup stepInformationLookup) {

        JPanel result = new JPanel(new BorderLayout());
        result.add(mStepLibraryController.getComponent(), BorderLayout.CENTER);
        return result;
    }

    /**
     * Seeds the status line with the current validity message, which may be null. This is why the
     * information panel and preview must be built first.
     */
    private EditorActionsController<SequenceProtocolDefinitionWrapper> buildEditorActionsController(
            AsyncReturn<SequenceProtocolDefinitionWrapper> callback) {
        EditorActionsController<SequenceProtocolDefinitionWrapper> result =
                EditorActionsController.create(callback, createEditedItemProvider());
        result.setEditStatus(computeValidityErrorMessage());
        return result;
    }

    /**
     * An existing wrapper supplies its id, name and description. A new protocol gets no id, an
     * empty description and a generated name the validator accepts.
     */
    private static ProtocolInformationPanel buildProtocolInfoPanel(
            Optional<SequenceProtocolDefinitionWrapper> sequenceProtocolDefinition, ValueValidator nameValidator) {
        ProtocolInformation info;
        if (sequenceProtocolDefinition.isPresent()) {
            info = new ProtocolInformation(sequenceProtocolDefinition.get().getProtocolDefinitionId(),
                    sequenceProtocolDefinition.get().getProtocolDefinition().getName(),
                    sequenceProtocolDefinition.get().getProtocolDefinition().getDescription(), nameValidator);
        } else {
            String name = NameGenerator.generateValidName("Untitled", nameValidator);
            info = new ProtocolInformation(Optional.empty(), name, "", nameValidator);
        }
        return new ProtocolInformationPanel(info);
    }

    /**
     * The preview actions share the selection manager, open steps through the embedded editor,
     * toggle button visibility and report changes through the same preview listener as the tab
     * models.
     */
    private ProtocolPreviewActions createProtocolPreviewActions(
            ProtocolDefinitionPreviewModel.ProtocolDefinitionPreviewModelListener previewListener) {
        StepEditorFunction editorCreator =
                new StepEditorFunction(this);
        return new ProtocolPreviewActionsImpl(
                mSelectionManager, editorCreator,
                new ButtonVisibilityHandler(this), previewListener);
    }

    /**
     * A step the repository already knows is duplicated first, so the embedded editor works on a
     * copy, not the library item. A null or unknown step is passed through unchanged.
     */
    final void showEmbeddedStepEditor(StepDefinition stepDefinition, AsyncReturn<StepDefinition> callback) {
        StepDefinition toEdit = stepDefinition;
        if (toEdit != null && mRepositoryManager.getStepRepository().isKnownItem(stepDefinition)) {
            toEdit = mStepLibraryController.duplicateItem(stepDefinition);
        }
        mStepLibraryController.showEmbeddedEditor(toEdit, callback);
    }

    /**
     * Switches preview selection and action-button visibility together from one boolean; the
     * Function result is always null.
     */
    static class ButtonVisibilityHandler implements Function<Boolean, Object> {
        final ProtocolEditorController mController;

        ButtonVisibilityHandler(ProtocolEditorController protocolEditorController) {
            this.mController = protocolEditorController;
        }

        @Override
        public Object apply(Boolean enabled) {
            this.mController.mProtocolPreview.setUserSelectionEnabled(enabled);
            this.mController.mEditorActionsController.setButtonsVisible(enabled);
            return null;
        }
    }

    /**
     * Supplies the action controller with the edited protocol on demand; each call rebuilds the
     * wrapper from the current screen state.
     */
    static class EditedItemSource implements EditedItemProvider<SequenceProtocolDefinitionWrapper> {
        final ProtocolEditorController mController;

        EditedItemSource(ProtocolEditorController protocolEditorController) {
            this.mController = protocolEditorController;
        }

        @Override
        public SequenceProtocolDefinitionWrapper getEditedItem() {
            return this.mController.getSequenceProtocolDefinitionWrapper();
        }

        @Override
        public SequenceProtocolDefinitionWrapper getCopyOfItem() {
            // Builds a second wrapper from a freshly rebuilt one, so the caller gets an instance
            // separate from the one getEditedItem returns.
            return SequenceProtocolDefinitionWrapperBuilder
                    .builder(this.mController.getSequenceProtocolDefinitionWrapper())
                    .build();
        }

        @Override
        public boolean wasItemEdited() {
            // Reads the controller's flag directly, so it reports true after any change since
            // construction.
            return this.mController.mProtocolWasEdited;
        }
    }

    /**
     * Forwards every information panel change to contentChanged, which revalidates and refreshes
     * the buttons.
     */
    static class InformationChangeListener implements ProtocolInformationPanel.ProtocolInformationListener {
        final ProtocolEditorController mController;

        InformationChangeListener(ProtocolEditorController protocolEditorController) {
            this.mController = protocolEditorController;
        }

        @Override
        public void informationChanged() {
            this.mController.contentChanged();
        }
    }

    /**
     * Records the library's editing state and refreshes the buttons at once, so save and cancel
     * lock while a step is being edited in the library.
     */
    static class LibraryEditingListener implements ProtocolManagerEditingListener {
        final ProtocolEditorController mController;

        LibraryEditingListener(ProtocolEditorController protocolEditorController) {
            this.mController = protocolEditorController;
        }

        @Override
        public void libraryIsEditing(boolean isEditing) {
            this.mController.mLibraryIsEditing = isEditing;
            this.mController.refreshButtonAvailability();
        }
    }

    /**
     * Tries baseName, then baseName2, baseName3 and so on, since i starts at 1 and is incremented
     * before use; a null validator result means the name is accepted. For example, if "Untitled"
     * and "Untitled2" are rejected, the result is "Untitled3". Once 100000 is reached and still
     * rejected, it throws IllegalStateException.
     */
    static class NameGenerator {
        public static String generateValidName(String baseName, ValueValidator validator) {
            String candidate = baseName;
            int i = 1;
            while (validator.validateValue(candidate) != null) {
                if (i < 100000) {
                    i++;
                    candidate = baseName + i;
                } else {
                    throw new IllegalStateException("Cannot generate a valid name for [" + baseName + "]");
                }
            }
            return candidate;
        }
    }

    /**
     * Extends the model adapter and overrides only modelChanged, so any model change, whatever its
     * kind, is treated as an edit.
     */
    static class PreviewModelChangeListener extends ProtocolDefinitionPreviewModel.ProtocolDefinitionPreviewModelAdapter {
        final ProtocolEditorController mController;

        PreviewModelChangeListener(ProtocolEditorController protocolEditorController) {
            this.mController = protocolEditorController;
        }

        @Override
        public void modelChanged(ProtocolDefinitionPreviewModel protocolDefinitionPreviewModel) {
            this.mController.contentChanged();
        }
    }

    /**
     * Lets the preview actions open a step in the library's embedded editor; the edited step comes
     * back through the given AsyncReturn.
     */
    static class StepEditorFunction implements AsyncFunction<StepDefinition, StepDefinition> {
        final ProtocolEditorController mController;

        StepEditorFunction(ProtocolEditorController protocolEditorController) {
            this.mController = protocolEditorController;
        }

        @Override
        public Cancellable apply(StepDefinition stepDefinition, AsyncReturn<StepDefinition> asyncReturn) {
            this.mController.showEmbeddedStepEditor(stepDefinition, asyncReturn);
            // Returns Cancellable.NULL_INSTANCE, not a handle tied to the opened editor.
            return Cancellable.NULL_INSTANCE;
        }
    }
}
