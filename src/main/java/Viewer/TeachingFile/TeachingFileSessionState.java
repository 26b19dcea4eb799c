/*
 * Per-session state for the teaching-file feature. It registers the action descriptors when it is
 * created and builds the teaching case editor frame and its controller on first access. Each
 * accessor checks that it runs on the Swing event dispatch thread and calls initialize first, so
 * the frame is built once and then reused. Bounds tracking inherited from BoundsTrackingFeature
 * uses the "/TeachingFile" window state.
 */
package Viewer.TeachingFile;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.ActionCategories;

import Viewer.Feature.BoundsTrackingFeature;
import Viewer.Gui.Mainframe.BaseImageFrame;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorLayoutApi;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;

import java.util.Collections;
import java.util.List;

public class TeachingFileSessionState extends BoundsTrackingFeature {

    private final TeachingFileFeature feature;
    private TeachingCaseEditorController teachingPanel;
    private TeachingCaseEditor teachingFrame;

    public TeachingFileSessionState( ViewerSession session, TeachingFileFeature feature ) {
        super( session, session.getWindowManager()
                .getWindowState( "/TeachingFile" ) );
        session.getActionRegistry().registerDescriptor(
                TeachingFileFeature.ADD_IMAGE_DESCRIPTOR, ActionCategories.teaching );
        session.getActionRegistry().registerDescriptor(
                TeachingFileFeature.EDITOR_DESCRIPTOR, ActionCategories.teaching );
        session.getActionRegistry().registerDescriptor(
                TeachingFileFeature.ADD_SERIES_DESCRIPTOR, ActionCategories.teaching );
        session.getActionRegistry().registerDescriptor(
                TeachingFileFeature.CREATE_COLLECTION_DESCRIPTOR, ActionCategories.teaching );
        this.feature = feature;
    }


    private void initialize() {
        EventQueueUtilities.ensureEventDispatcherThread();
        // isBoundsEnabled doubles as the initialized flag, so the editor frame is created and registered
        // with the session only once.
        if( isBoundsEnabled() ){// already initialized
            return;
        }
        // The flag is set before the frame is built, so any nested initialize call made during
        // construction returns at once.
        enableBounds();
        teachingFrame = new TeachingCaseEditor( this );
        // The controller needs the frame's virtual monitor layout, so the frame has to be created
        // first.
        teachingPanel = createPanel( teachingFrame);
        mSession.addDialog( teachingFrame );
    }


    @Override
    protected BaseImageFrame getBoundsTarget() {
        EventQueueUtilities.ensureEventDispatcherThread();
        initialize();
        return teachingFrame;
    }

    TeachingFileFeature getFeature() {
        return feature;
    }

    /**
     * Reports whether the case manager has anonymization enabled; getTeachingState initializes the
     * editor first.
     */
    boolean hasActiveSession() {
        return getTeachingState().isAnonymizationEnabled();
    }

    public TeachingCaseEditorController getTeachingPanel() {
        EventQueueUtilities.ensureEventDispatcherThread();
        initialize();
        return teachingPanel;
    }

    public TeachingFileManager getTeachingState() {
        EventQueueUtilities.ensureEventDispatcherThread();
        initialize();
        // The manager is the feature session registered for the TeachingFileViewFeature, not this
        // state object.
        return (TeachingFileManager) mSession.getFeatureSession( feature.getSession() );
    }

    public List<ClosingMetadata> confirmClosing( UniversalWorkflowItemId uuid, List<Series> series ) {
        // If the editor was never created, no closing metadata is produced, and the frame is not
        // built just for closing.
        if( !isBoundsEnabled() ){
            return Collections.EMPTY_LIST;
        }
        // At this point getBoundsTarget returns the existing frame, since initialization has
        // already happened.
        return getBoundsTarget().buildClosingMetadata( uuid, series );
    }


    private static TeachingCaseEditorController createPanel( TeachingCaseEditor frame ) {
        VirtualMonitorLayoutApi monitorLayout = frame.getViewer().getVirtualMonitor();
        return new TeachingCaseEditorController( frame, monitorLayout );
    }
}
