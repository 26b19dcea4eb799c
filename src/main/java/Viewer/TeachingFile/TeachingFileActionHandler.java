/*
 * Routes teaching-file action commands from a frame to the editor controller or dialogs for that
 * frame's session. executeAction compares the command string against five known names, and any
 * other command does nothing. The editor controller comes from the session state registered for
 * this feature. The case manager comes from the session registered for the feature's view feature.
 */
package Viewer.TeachingFile;

import MelvaVo.EventSourceFrames;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.BaseActionHandler;

import com.syrobex.datamodels.teachingfile.TeachingCase;

import java.awt.event.ActionEvent;

public class TeachingFileActionHandler extends BaseActionHandler {

    private TeachingFileFeature feature;

    public TeachingFileActionHandler( TeachingFileFeature feature ) {
        this.feature = feature;
    }

    public void executeAction( java.awt.event.ActionEvent e ) {
        ViewingFrame frame = EventSourceFrames.getWorkspaceFrame( e );
        // Adding an image and adding a series share one path and differ only in the addSeries
        // flag.
        if( e.getActionCommand().equals( "ADD_TEACHING_CASE_IMAGE" ) ){
            addImages( frame, false );
        }else if( e.getActionCommand().equals( "ADD_TEACHING_CASE_SERIES" ) ){
            addImages( frame, true );
        }else if( e.getActionCommand().equals( "TEACHING_CASE_EDITOR_FRAME" ) ){
            showEditor( frame );
        }else if( e.getActionCommand().equals( "EDIT-TEACHING-FILE-CASE" ) ){
            editCase( frame );
        }else if(e.getActionCommand().equals( "CREATE_TEACHING_COLLECTION" ) ){
            showCollectionDialog( frame );
        }
    }

    private void showCollectionDialog( ViewingFrame frame ) {
        TeachingFileManager teachingCase = getCase( frame );
        new SendCollectionDialog( frame, teachingCase ).show();
    }

    private TeachingFileManager getCase( ViewingFrame frame ) {
        // The lookup key is feature.getSession(), the TeachingFileViewFeature, not the feature
        // itself as in getTeachingPanel.
        return (TeachingFileManager) frame.getSession().getFeatureSession( feature.getSession() );
    }

    void showEditor( final ViewingFrame frame ) {
        getTeachingPanel( frame ).refreshEditor();
    }

    void addImages( final ViewingFrame frame, boolean addSeries ) {
        getTeachingPanel( frame ).addImageToCase( frame, addSeries );
    }

    void editCase(final ViewingFrame frame ) {
        final TeachingCase tc = getCase( frame ).getCaseFromFrame( frame );
        // The callback is empty, so nothing runs here when editing completes.
        getTeachingPanel(frame).openTeachingCase( frame, tc, new CaseEditorCallback(){
            public void onComplete() {
            }
        } );
    }

    private TeachingCaseEditorController getTeachingPanel( ViewingFrame frame ) {
        // The session state builds the editor frame on first access, so any of these actions can
        // trigger that initialization.
        return ((TeachingFileSessionState)frame.getSession().getFeatureSession( this.feature )).getTeachingPanel();
    }
}
