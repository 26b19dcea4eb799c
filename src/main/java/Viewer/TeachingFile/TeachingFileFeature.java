/*
 * Declares the teaching-file feature. It holds four action descriptors, a display name, a PACS
 * requirement and a factory that picks a frame extender for each kind of frame. The session state
 * created here registers the descriptors. The extenders and TeachingFileActionHandler use the same
 * command strings, so those strings must stay in step. The feature keeps the
 * TeachingFileViewFeature whose session supplies the case manager.
 */
package Viewer.TeachingFile;

import MelvaVo.Icons;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

public class TeachingFileFeature extends Feature {
	private static final String ADD_IMAGE_LABEL = "Add Teaching Case Image";
	private static final String EDITOR_LABEL = "Show Teaching Case Editor";
	private static final String ADD_SERIES_LABEL = "Add Teaching Case Series";
	private static final String CREATE_COLLECTION_LABEL = "Create Teaching Collection";

    /**
     * Uses mnemonic A and a shortcut sequence built from the Control and Space keys.
     */
    static final ActionDescriptor ADD_IMAGE_DESCRIPTOR = new ActionDescriptor(
            "ADD_TEACHING_CASE_IMAGE",
            	ADD_IMAGE_LABEL
            ,
            Icons.getIcon("add-case.png"),
            ADD_IMAGE_LABEL
            , 
            KeyEvent.VK_A, false,
            ShortcutKeysSequence.create(
                    KeyEvent.VK_CONTROL,
                    KeyEvent.VK_SPACE
            )
    );

    /**
     * This descriptor gets an empty shortcut sequence, while the two below pass none at all.
     */
    static final ActionDescriptor EDITOR_DESCRIPTOR = new ActionDescriptor(
            "TEACHING_CASE_EDITOR_FRAME",
            	EDITOR_LABEL
            ,
            Icons.getIcon("case-frame.png"),
            	EDITOR_LABEL
            ,
            KeyEvent.VK_F, false,
            ShortcutKeysSequence.create()
    );

    static final ActionDescriptor ADD_SERIES_DESCRIPTOR = new ActionDescriptor(
            "ADD_TEACHING_CASE_SERIES",
            	ADD_SERIES_LABEL
            ,
            Icons.getIcon("add-series.png"),
            	ADD_SERIES_LABEL,
            KeyEvent.VK_UNDEFINED, false);

    static final ActionDescriptor CREATE_COLLECTION_DESCRIPTOR = new ActionDescriptor(
            "CREATE_TEACHING_COLLECTION",
            	CREATE_COLLECTION_LABEL
            ,
            Icons.getIcon("add-collection.png"),
            	CREATE_COLLECTION_LABEL
            ,
            KeyEvent.VK_UNDEFINED, false);

    private TeachingFileViewFeature session;

    public TeachingFileFeature( TeachingFileViewFeature session ) {
        this.session = session;
    }

    public boolean requiresPacs() {
        return true;
    }

    public String getName() {
        return "Edit Teaching Files";
    }

    /**
     * The checks run in order. A viewing frame gets TeachingFrameExtender unless it is the
     * teaching-file viewer, which gets TeachingFileViewerExtender. So the TEACHING_CASE_EDITOR
     * test is reached only by frames that are not viewing frames. Search frames get the search
     * extender, and every other frame gets null.
     */
    public FrameExtender createFrameExtender( AbstractMainFrame mainFrame ) {
        FrameType frameType = mainFrame.getFrameType();
        if( mainFrame instanceof ViewingFrame &&  (frameType != FrameType.TEACHING_FILE_VIEWER )){
            return new TeachingFrameExtender( (ViewingFrame)mainFrame, this );
        }else if ( mainFrame instanceof ViewingFrame && frameType == FrameType.TEACHING_FILE_VIEWER ){
            return new TeachingFileViewerExtender( (ViewingFrame)mainFrame, this );
        }else if( frameType == FrameType.TEACHING_CASE_EDITOR ){
            return new TeachingCaseEditorExtender( mainFrame.getSession() );
        }else if( mainFrame instanceof SearchFrame ){
            return new TeachingFileSearchExtender( (SearchFrame)mainFrame, this );
        }
        return null;
    }

    /**
     * A new state is created for each viewer session, and its constructor registers the four
     * descriptors with that session's action registry.
     */
    public FeatureSessionState createFeatureSessionState( final ViewerSession session ) {
        return new TeachingFileSessionState( session, this );
    }

    public TeachingFileViewFeature getSession() {
        return session;
    }
}
