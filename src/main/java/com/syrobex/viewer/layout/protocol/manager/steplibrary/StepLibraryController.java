/*
 * Builds the step library screen: a browser of step thumbnails beside a fixed-width detail pane,
 * framed by the library action bar, and swaps it for a step editor when a step is opened. Every
 * repository change handled here (delete, update, promote, new) calls refreshContent again rather
 * than patching the browser, and onRefreshContent hands the step map, keyed by access type, to the
 * browser. When the actions mode is not NONE, selecting a step replaces the detail pane with that
 * step's detail view. The editor controller field is set by showEditor and cleared by the next
 * showLibrary, which closes it first. The stand-alone factory leaves loading to the caller, while
 * the embedded one loads content at once.
 */
package com.syrobex.viewer.layout.protocol.manager.steplibrary;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinitionAnonymizer;
import com.syrobex.viewer.layout.protocol.catalog.StepInformationLookup;
import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.manager.AbstractLibraryController;
import com.syrobex.viewer.layout.protocol.manager.LibraryActionsController.LibraryActionsMode;
import com.syrobex.viewer.layout.protocol.manager.LibraryItemModel;
import com.syrobex.viewer.layout.protocol.manager.LibraryItemModel.LibraryItemSelectionListener;
import com.syrobex.viewer.layout.protocol.manager.ProtocolManagerUtils;
import com.syrobex.viewer.layout.protocol.manager.stepeditor.StepEditorController;
import com.syrobex.viewer.layout.protocol.persistence.ModalityRepositoryManager;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepository.AccessType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class StepLibraryController extends AbstractLibraryController<StepDefinition> {

    private static final String TOP_LABEL = "Step Library";
    private static final String DRAG_MESSAGE = "Drag and drop step thumbnails to your protocol.";
    public static final Dimension DETAIL_PANE_STEP_DIMENSION = new Dimension(150, 150);
    /**
     * Used as both preferred and minimum width of the detail pane, so the split pane divider
     * cannot squeeze it narrower than this.
     */
    public static final int DETAIL_PANE_WIDTH = 350;

    private final JComponent mLibrarySubPanel;
    private JComponent mDetailPanelContainer; // initialized in constructor
    private final StepLibraryBrowser mStepLibraryBrowser;
    /**
     * Passed to createEmptyProtocolStep when a new step is opened with no definition.
     */
    private final int mNumberOfMonitors;
    /**
     * Non-null only while an editor is showing; showLibrary closes and clears it.
     */
    private StepEditorController mStepEditorController;

    /**
     * NON_PROTOCOL mode registers the selection listener in the constructor, and the empty message
     * gives the browser no drag hint; content is not refreshed here.
     */
    public static StepLibraryController createStandAlone(ModalityRepositoryManager modalityRepositoryManager,
            boolean browseOnly, int numberOfMonitors) {
        return new StepLibraryController(modalityRepositoryManager, browseOnly,
                LibraryActionsMode.NON_PROTOCOL, "", numberOfMonitors);
    }

    /**
     * NONE mode means no selection listener, so the detail pane is never updated; refreshContent
     * runs before returning so the browser is filled at creation.
     */
    public static StepLibraryController createEmbedded(ModalityRepositoryManager modalityRepositoryManager,
            boolean editMode, int numberOfMonitors) {
        StepLibraryController controller = new StepLibraryController(modalityRepositoryManager, editMode,
                LibraryActionsMode.NONE, DRAG_MESSAGE, numberOfMonitors);
        controller.refreshContent();
        return controller;
    }

    private StepLibraryController(ModalityRepositoryManager modalityRepositoryManager, boolean browseOnly,
            LibraryActionsMode mode, String message, int numberOfMonitors) {
        super(modalityRepositoryManager, modalityRepositoryManager.getStepRepository(), browseOnly, mode, "Step");
        mNumberOfMonitors = numberOfMonitors;

        // The message becomes the browser's hint text, empty for the stand-alone library.
        mStepLibraryBrowser = new StepLibraryBrowser<>(modalityRepositoryManager.getStepInformationLookup(), message);

        // Only modes other than NONE update the detail pane on selection; the embedded library
        // skips this.
        if (mode != LibraryActionsMode.NONE) {
            mStepLibraryBrowser.getSelectionManager().addSelectionListener(createStepSelectionListener());
        }

        // Must follow the browser's creation because the panel embeds the browser component; it
        // also assigns mDetailPanelContainer.
        mLibrarySubPanel = createStepLibraryPanel();

        // The editor field is still null here, so this only delegates to the superclass to show
        // the library panel.
        showLibrary();
    }

    @Override
    protected JComponent getLibraryComponent() {
        return mLibrarySubPanel;
    }

    @Override
    protected void onDeleteItem(StepDefinition stepDefinition) {
        refreshContent();
    }

    @Override
    protected void onUpdateItem(StepDefinition stepDefinition) {
        refreshContent();
    }

    @Override
    protected void onPromoteItem(StepDefinition stepDefinition) {
        refreshContent();
    }

    @Override
    protected void onNewItem(StepDefinition stepDefinition) {
        refreshContent();
    }

    @Override
    protected LibraryItemModel<StepDefinition> getSelectedItem() {
        return mStepLibraryBrowser.getSelectedItem();
    }

    public StepLibraryBrowser getBrowser() {
        return mStepLibraryBrowser;
    }

    @Override
    protected void showEditor(StepDefinition stepDefinition, AsyncReturn<StepDefinition> onSaved) {
        // A null definition means a new step: an empty step sized by the monitor count; otherwise
        // the definition must be a BasicStepDefinition or the cast throws ClassCastException.
        BasicProtocolStep step;
        if (stepDefinition != null) {
            step = ((BasicStepDefinition)stepDefinition).getStep();
        } else {
            step = BasicStepDefinition.createEmptyProtocolStep(mNumberOfMonitors);
        }
        // The onSaved callback is handed to the editor, which decides when it fires.
        mStepEditorController = new StepEditorController(step, getRepositoryManager(),
                userHasPublicProtocolPrivilege(), onSaved);
        showEditor(mStepEditorController.getComponent());
    }

    @Override
    protected void showLibrary() {
        // Closing before the superclass swaps views shuts the editor down once and drops the
        // reference so a later call does not close it again.
        if (mStepEditorController != null) {
            mStepEditorController.close();
            mStepEditorController = null;
        }
        super.showLibrary();
    }

    public void showEmbeddedEditor(StepDefinition stepDefinition, AsyncReturn<StepDefinition> onSaved) {
        getLibraryActions().showEditor(stepDefinition, false, onSaved);
    }

    /**
     * A cleared selection shows an empty panel; a new selection shows the lookup's detail pane for
     * that item; both re-enable the actions.
     */
    public LibraryItemSelectionListener<StepDefinition> createStepSelectionListener() {
        return new LibraryItemSelectionListener<StepDefinition>() {

            @Override
            public void selectionCleared() {
                setDetailPanel(new JPanel());
                enableActions(true);
            }

            @Override
            public void libraryItemSelected(LibraryItemModel<StepDefinition> membershipManager) {
                StepInformationLookup stepInformationLookup = getRepositoryManager().getStepInformationLookup();
                setDetailPanel(stepInformationLookup.getStepDetailPane(membershipManager.getItem()));
                enableActions(true);
            }
        };
    }

    @Override
    public void enableActions(boolean enabled) {
        super.enableActions(enabled);
        mStepLibraryBrowser.getComponent().setEnabled(true);
    }

    @Override
    protected void disableActions() {
        super.disableActions();
        // Also disables the browser so its thumbnails cannot be used while actions are off.
        mStepLibraryBrowser.getComponent().setEnabled(false);
    }

    private JComponent createStepLibraryPanel() {
        mDetailPanelContainer = ProtocolManagerUtils.createTopPanel("Step Details");
        mDetailPanelContainer.setPreferredSize(new Dimension(DETAIL_PANE_WIDTH, 0));
        mDetailPanelContainer.setMinimumSize(new Dimension(DETAIL_PANE_WIDTH, 0));

        // split view containing the browser and the detail panel
        JSplitPane splitBrowserDetails = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true,
                mStepLibraryBrowser.getComponent(), mDetailPanelContainer);
        // Resize weight 1 gives all extra width to the browser, so the detail pane keeps its width
        // when the window grows.
        splitBrowserDetails.setResizeWeight(1);

        return ProtocolManagerUtils.createTopPanel(TOP_LABEL, getLibraryActions().getComponent(), splitBrowserDetails);
    }

    final void setDetailPanel(Component component) {
        // Replaces the old content with the new component in the centre; validate lays the
        // container out again so the change shows.
        mDetailPanelContainer.removeAll();
        mDetailPanelContainer.add(component, BorderLayout.CENTER);
        mDetailPanelContainer.validate();
    }


    @Override
    protected void onRefreshContent(Map<AccessType, Collection<StepDefinition>> itemMap) {
        // Either access type may be missing from the map; a missing one is traced as 0, and the
        // full map still goes to the browser.
        Collection<StepDefinition> publicSteps = itemMap.get(AccessType.PUBLIC);
        Collection<StepDefinition> privateSteps = itemMap.get(AccessType.PRIVATE);

        DebugUtilities.printTrace("Displaying refreshed steps, public: "
                + (publicSteps == null ? 0: publicSteps.size()) + ", private: "
                + (privateSteps == null ? 0 : privateSteps.size()));
        mStepLibraryBrowser.refresh(itemMap);
    }

    @Override
    protected Collection<LibraryItemModel<StepDefinition>> getSelectedItems() {
        // The browser holds at most one selection, so this is either empty or a one-item list.
        if (getSelectedItem() == null) {
            return Collections.emptyList();
        }
        return CollectionUtilities.finalList(getSelectedItem());
    }

    @Override
    protected StepDefinition setName(StepDefinition item, String name) {
        throw new UnsupportedOperationException("Rename step is not yet implemented");
    }

    @Override
    public StepDefinition duplicateItem(StepDefinition definition) {
        return duplicateStepDefinition(definition);
    }

    @Override
    protected StepDefinition anonymizeItem(StepDefinition definition) {
        // Only BasicStepDefinition carries a step to anonymize; any other type throws
        // IllegalStateException.
        if (!(definition instanceof BasicStepDefinition)) {
            throw new IllegalStateException();
        }

        BasicProtocolStep step = ((BasicStepDefinition)definition).getStep();
        return new BasicStepDefinition(SequenceProtocolDefinitionAnonymizer.anonymizeStep(getRepositoryManager(), step, false));
    }

    /**
     * Static so other code can copy a step without a controller; the step goes through the
     * BasicProtocolStep copy constructor and is wrapped in a new definition, and non-basic
     * definitions throw IllegalStateException.
     */
    public static StepDefinition duplicateStepDefinition(StepDefinition stepDefinition) {
        if (!(stepDefinition instanceof BasicStepDefinition)) {
            throw new IllegalStateException();
        }

        BasicStepDefinition basicStepDefinition = (BasicStepDefinition)stepDefinition;
        BasicProtocolStep existingStep = basicStepDefinition.getStep();
        return new BasicStepDefinition(new BasicProtocolStep(existingStep));
    }
}
