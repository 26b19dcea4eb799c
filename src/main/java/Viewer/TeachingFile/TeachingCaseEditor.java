/*
 * Hosts one teaching case as a frame: its images sit in a key image viewing area, with a details
 * panel and a collections panel to the right. Both panels are built with one shared access policy
 * before initFrameExtenders and initialize run, so any layout built through removeToolbar finds
 * them set. The frame state lives in TeachingCaseModel, and the title is recomputed from that
 * model's case and dirty flag by refreshCaseState. The controller is fetched from the session
 * state each time it is needed. The package-private methods let that code load a case into the
 * panels, write it back for sending, and clear it afterwards. buildClosingMetadata lets workflow
 * closing ask whether unsent images should be sent or dropped.
 */
package Viewer.TeachingFile;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.DefaultKeyHandler;

import ReportViewerXml.Order;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.BaseImageFrame;
import Viewer.Gui.Mainframe.MainframeToolBar;
import Viewer.Gui.ViewingArea.ImageContextMenu;
import Viewer.Gui.ViewingArea.KeyImageViewingArea;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingAreaBase;
import Viewer.KeyImage.KeyImageSeries;
import Viewer.Session.ViewSessionBase;
import Viewer.StudyInfo.Series;

import com.syrobex.datamodels.teachingfile.AccessLevel;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.datamodels.teachingfile.TeachingCollection;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The teaching case editor: the images of the case being edited, with its details and the
 * collections it belongs to beside them. What it holds is kept in a TeachingCaseModel; the
 * TeachingCaseEditorController acts on both.
 */
public class TeachingCaseEditor extends BaseImageFrame
{
    private final TeachingFileSessionState sessionState;
    private final TeachingFileManager manager;
    /**
     * The model is created with the frame and is never replaced; markSaved resets its case rather
     * than making a new model.
     */
    private final TeachingCaseModel caseModel = new TeachingCaseModel();
    private CaseDetailsPanel detailsPanel;
    private CaseCollectionsPanel collectionsPanel;

    TeachingCaseEditor(TeachingFileSessionState sessionState)
    {
        super(FrameType.TEACHING_CASE_EDITOR, sessionState);
        this.sessionState = sessionState;
        // The same manager is passed to both panels, and the access policy later uses it to decide
        // hasRelatedObjects.
        this.manager = sessionState.getTeachingState();
        // A single policy instance serves both panels, so they apply the same rules when the case
        // access level changes.
        AccessLevelChangeHandler accessPolicy = createAccessPolicy();
        this.detailsPanel = new CaseDetailsPanel(manager, sessionState, accessPolicy);
        this.collectionsPanel = new CaseCollectionsPanel(manager, accessPolicy);
        this.initFrameExtenders();
        this.initialize();
        this.pack();
        // pack runs first, so whatever restoreBounds sets is not overwritten by the packed
        // preferred size.
        this.restoreBounds();
        // No case is in the model yet, so the first title reads "Teaching Case Editor - New Case".
        refreshCaseState();
    }

    @Override
    protected ViewingAreaBase createViewingAreaFactory()
    {
        return new KeyImageViewingArea(this)
        {
            @Override
            protected String getName()
            {
                return "TeachingCase ViewingArea";
            }
        };
    }

    @Override
    protected ViewSessionBase createSession()
    {
        // This session creates no views of its own in initViews; it only installs a key handler
        // for this frame.
        return new ViewSessionBase(this)
        {
            @Override
            protected void initViews()
            {
                keyListener = new DefaultKeyHandler(frame);
            }
        };
    }

    @Override
    protected String getTitlePrefix()
    {
        return "Teaching Case Editor";
    }

    @Override
    protected String getIconResource()
    {
        return "/Viewer/Gui/Icons/case-frame-icon.png";
    }

    @Override
    protected ImageContextMenu createDataFilterSupplier()
    {
        return new MainframeToolBar(this, "Teaching Case Tools");
    }

    /**
     * The images in the centre, the case details and its collections to the right.
     */
    @Override
    protected Component removeToolbar()
    {
        // The details panel is the top component and the collections panel the bottom one.
        JSplitPane sidePanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, detailsPanel, collectionsPanel);
        // A resize weight of 0.7 gives the top details panel 70% of any extra height and the
        // collections panel 30%, so 100 extra pixels become 70 and 30.
        sidePanel.setResizeWeight(0.7);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(getViewingArea().getPanel(), BorderLayout.CENTER);
        panel.add(sidePanel, BorderLayout.EAST);
        return panel;
    }

    TeachingCaseEditorController getController()
    {
        // The controller is held by the session state, not by this frame, so every caller gets
        // whatever the session holds at that moment.
        return sessionState.getTeachingPanel();
    }

    TeachingCaseModel getCaseModel()
    {
        return caseModel;
    }

    /**
     * The area whose virtual monitor lays out the case's images.
     */
    ViewingArea getViewer()
    {
        return getViewingArea();
    }

    SeriesView getCurrentSeriesView()
    {
        return getViewingArea().getSelectedSeriesView();
    }

    /**
     * Null when no view shows the series.
     */
    SeriesView findSeriesView(KeyImageSeries keySeries)
    {
        for (SeriesView view : getViewingArea().getSeriesViews()) {
            // The test is identity: a view matches only if it shows this very KeyImageSeries
            // object, not one that is merely equal to it.
            if (view.getDataset() == keySeries) {
                return view;
            }
        }
        return null;
    }

    boolean isOpen()
    {
        return isVisible();
    }

    boolean isAnonymizing()
    {
        return detailsPanel.isAnonymizeSelected();
    }

    /**
     * Shows the editor with the state of its case.
     */
    void resetEditor()
    {
        EventQueueUtilities.ensureEventDispatcherThread();
        // The cursor is reset to the default whenever the editor is reshown, whatever cursor was
        // set before.
        setCursor(Cursor.getDefaultCursor());
        refreshCaseState();
        // The title is refreshed before the frame is raised, so it never appears with the previous
        // case's name.
        bringToFront();
    }

    void importOrder(Order order)
    {
        detailsPanel.loadFromOrder(order);
    }

    /**
     * Shows an existing case, its details and the collections it belongs to.
     */
    void displayCollections(TeachingCase teachingCase, List collections)
    {
        // The panels are filled here, but the title comes from caseModel, whose case this method
        // does not set.
        detailsPanel.readFrom(teachingCase);
        collectionsPanel.setCollections(collections);
        resetEditor();
    }

    /**
     * Writes the details and the series of the editor into the case to submit.
     */
    void setCase(TeachingCase teachingCase)
    {
        detailsPanel.writeTo(teachingCase);
        // The series UIDs come from the model, plain series first and then one key image series
        // per study, in insertion order.
        teachingCase.setSeriesUids(caseModel.getSeriesUids());
    }

    Collection getSelectedCollections()
    {
        return collectionsPanel.getAddedModels();
    }

    Collection getExtraCollections()
    {
        return collectionsPanel.getNewCollections();
    }

    Collection getRemovedCollections()
    {
        return collectionsPanel.getRemovedModels();
    }

    /**
     * After a case is sent the editor starts a new one.
     */
    void markSaved()
    {
        // Setting the case to null makes the next title read "New Case".
        caseModel.setTeachingCase(null);
        detailsPanel.clearFields();
        collectionsPanel.clearCollections();
        getStatusbar().setStatusMessage("Teaching case sent.");
        refreshCaseState();
    }

    void refreshLayout()
    {
        // The panel is revalidated before it is repainted, so the repaint uses the recomputed
        // layout of the series views.
        getViewingArea().getPanel().revalidate();
        getViewingArea().getPanel().repaint();
        refreshCaseState();
    }

    /**
     * The title names the case being edited, or tells that a new one is.
     */
    void refreshCaseState()
    {
        TeachingCase teachingCase = caseModel.getTeachingCase();
        String caseName = teachingCase == null ? "New Case" : teachingCase.getDescription();
        // A dirty case described as "Knee" gives "Teaching Case Editor - Knee *", while a clean
        // new case gives "Teaching Case Editor - New Case".
        setTitle(getTitlePrefix() + " - " + caseName + (caseModel.isDirty() ? " *" : ""));
    }

    /**
     * Images added and not sent hold up the closing of an order: they are sent, or dropped.
     */
    @Override
    public List<ClosingMetadata> buildClosingMetadata(UniversalWorkflowItemId id, List<Series> series)
    {
        final TeachingCaseEditorController controller = getController();
        // An empty list means the editor holds nothing that would stop the close.
        if (!controller.hasUnsavedChanges()) {
            return Collections.emptyList();
        }
        CloseCommand command = new CloseCommand()
        {
            @Override
            public void save()
            {
                // Saving passes true to saveImagesAndMetaData, while the toolbar send action
                // passes false; both the save and the discard are handed to the event queue
                // utility.
                EventQueueUtilities.invokeNowOrLater(() -> controller.saveImagesAndMetaData(true));
            }

            @Override
            public void discard()
            {
                EventQueueUtilities.invokeNowOrLater(() -> controller.closeCase(false));
            }

            // Cancel does nothing here, so the case and its images stay as they are.
            @Override
            public void cancel()
            {
            }
        };
        List<ClosingMetadata> metadata = new ArrayList<ClosingMetadata>();
        metadata.add(new ClosingMetadata(ClosingMetadata.ClosingContext.TEACHING_CASE_IMAGE,
                "The Teaching Case Editor holds images that were not sent.", command));
        return metadata;
    }

    /**
     * A private case cannot stay in collections that others see: making the case private, once
     * confirmed, takes it out of them.
     */
    private AccessLevelChangeHandler createAccessPolicy()
    {
        return new AccessLevelChangeHandler()
        {
            @Override
            public boolean isValidTransition(AccessLevel original, AccessLevel newLevel)
            {
                // Only a move from some other level to PRIVATE needs checking; any other move, or
                // a case that is already private, passes at once.
                if (original == AccessLevel.PRIVATE || newLevel != AccessLevel.PRIVATE) {
                    return true;
                }
                List<TeachingCollection> shared = new ArrayList<TeachingCollection>();
                // The panel returns a raw list that is cast to TeachingCollection elements; the
                // rows of every listed collection that is not private are gathered.
                for (TeachingCollection collection : (List<TeachingCollection>) collectionsPanel.allCollections()) {
                    if (collection.getAccessLevel() != AccessLevel.PRIVATE) {
                        shared.add(collection);
                    }
                }
                if (shared.isEmpty()) {
                    return true;
                }
                if (!confirmAccessLevelChange(TeachingCaseEditor.this, newLevel, "Teaching Case",
                        "Teaching Collections", false)) {
                    // If the user declines, false is returned and the collections are left as they
                    // were.
                    return false;
                }
                for (TeachingCollection collection : shared) {
                    // These rows are removed only after the user has confirmed, so declining
                    // leaves every collection in place.
                    collectionsPanel.removeRow(collection);
                }
                return true;
            }

            @Override
            public Set getConflictingAccessLevels()
            {
                // Every access level is reported as conflicting, whatever the current level is.
                return AccessLevel.getAllAccessLevels();
            }

            @Override
            public Set getTargetAccessLevels()
            {
                return detailsPanel.getAccessLevels();
            }

            @Override
            public boolean hasRelatedObjects()
            {
                return manager.isUsingServerCapabilities();
            }

            @Override
            public AccessLevel getAccessLevel()
            {
                // The starting level is the default for the TEACHING_CASE object type, not the
                // level of the loaded case.
                return TeachingFileObjectType.TEACHING_CASE.getDefaultAccessLevel();
            }
        };
    }
}
