/*
 * Extends the viewing-frame teaching actions for the teaching-file viewer with an Edit Teaching
 * Case item. A listener on TeachingFileLoadEvent enables that item only when the loaded case can
 * be modified by the session's user. enableComponents disables it whenever PACS mode is off.
 */
package Viewer.TeachingFile;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.Icons;
import MelvaVo.ScalableMenuItem;
import MelvaVo.TeachingFileLoadEvent;

import Viewer.Feature.FeatureMenuType;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.teachingfile.TeachingCase;

import java.awt.event.KeyEvent;
import java.util.EventObject;

public class TeachingFileViewerExtender extends TeachingFrameExtender {

    private EventListener caseListener;
    ScalableMenuItem editAction;

    public TeachingFileViewerExtender( ViewingFrame frame, TeachingFileFeature session ) {
        super( frame, session );
        // The TeachingFrameExtender constructor has already run initActions, so editAction exists
        // before any load event reaches the listener.
        registerCaseListener( frame );
    }

    private void registerCaseListener( final ViewingFrame frame ) {
        caseListener = new EventListener(){
            public void eventReceived( EventObject event ) {
                if( event instanceof TeachingFileLoadEvent ){
                    TeachingFileLoadEvent tfEvent = (TeachingFileLoadEvent) event;
                    TeachingCase currentCase = tfEvent.getTeachingCase();
                    String currentUser = frame.getSession().getUsername();
                    // The item's enabled state simply follows isModifiableBy for the current
                    // username.
                    if( currentCase.isModifiableBy( currentUser ) ){
                        editAction.setEnabled( true );
                    }else{
                        editAction.setEnabled( false );
                    }
                }
            }
        };
        frame.addListener( TeachingFileLoadEvent.class, caseListener);
    }

    public void enableComponents( boolean pacsMode ) {
        super.enableComponents(pacsMode);
        // When pacsMode is true, editAction keeps whatever state the last load event set; only
        // false forces it off.
        if( !pacsMode ){
            editAction.setEnabled( false );
        }
    }

    /**
     * The TeachingFrameExtender constructor calls this before this class's constructor body runs;
     * editAction has no field initializer, so the value set here survives.
     */
    protected void initActions( ViewingFrame frame ) {
        super.initActions( frame );
        editAction = new ScalableMenuItem( "EDIT-TEACHING-FILE-CASE", "Edit Teaching Case",
                                             Icons.getIcon("case-frame.png"), KeyEvent.VK_UNDEFINED, getHandler() );

    }

    public boolean extendMenu( MenuType type, MinimalMenuInterface menu ) {
        boolean result = super.extendMenu( type, menu );
        // MENU_TYPE_7 gets the base class's four items followed by the edit item.
        if( type == FeatureMenuType.MENU_TYPE_7 ){
            menu.add( editAction );
            result = true;
        }
        return result;
    }
}
