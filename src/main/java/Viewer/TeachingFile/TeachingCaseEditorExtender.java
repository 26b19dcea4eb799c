/*
 * Adds teaching-case editor controls to a frame through the base frame extender. These are a Clear
 * Teaching Case menu item, send and remove actions described by the overridden text, tooltip and
 * icon getters, and an F key that hides the editor frame. All actions go through one
 * TeachingCaseEditorActionHandler.
 */
package Viewer.TeachingFile;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.EventSourceFrames;
import MelvaVo.Icons;
import MelvaVo.KeyBinder;
import MelvaVo.ScalableMenuItem;

import Viewer.Feature.AbstractActionFrameExtender;
import Viewer.Feature.FeatureMenuType;
import Viewer.Gui.Mainframe.BaseImageFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class TeachingCaseEditorExtender extends AbstractActionFrameExtender {

    private ScalableMenuItem clearAction;
    private TeachingCaseEditorActionHandler actionHandler = new TeachingCaseEditorActionHandler();
    private KeyListener keyListener = createAction();


    public TeachingCaseEditorExtender( ViewerSession session ) {
        super( session );
        // This call runs after the field initializers, so getActionHandler() already returns the
        // handler when clearAction is built.
        initActions();
    }

    protected void initActions() {
        super.initActions();
        clearAction = new ScalableMenuItem( "CLEAR_TEACHING_CASE","Clear Teaching Case",
                                           Icons.getIcon( "null.png" ), KeyEvent.VK_C, getActionHandler() );
    }

    public boolean extendMenu( MenuType type, MinimalMenuInterface menu ) {
        boolean result = super.extendMenu( type, menu );
        // Only MENU_TYPE_4 gets the clear item, and it then returns true even if the base added
        // nothing; other menu types return the base result.
        if( type == FeatureMenuType.MENU_TYPE_4 ){
            menu.add( clearAction );
            return true;
        }
        return result;
    }


    private KeyListener createAction() {
        return new KeyAdapter() {
            public void keyPressed( KeyEvent e ) {
                // The event's main frame is cast to BaseImageFrame; on F the frame saves its
                // bounds before hiding.
                BaseImageFrame frame = (BaseImageFrame)EventSourceFrames.getMainFrame( e );
                if(e.getKeyCode() == KeyEvent.VK_F){
                    frame.saveBoundsAndHide();
                }
            }
        };
    }

    protected ActionHandler getActionHandler() {
        return actionHandler;
    }

    protected String getDefaultText() {
        return "SEND_TEACHING_CASE_TO_PACS";
    }

    protected String getDefaultTooltip() {
        return "Send Teaching Case Image(s) to PACS";
    }

    protected String getDefaultIconName() {
        return "send-to-pacs.png";
    }

    protected String getPrimaryText() {
        return "REMOVE_TEACHING_CASE_IMAGE";
    }

    protected String getPrimaryTooltip() {
        return "Remove Teaching Case Image";
    }

    protected ImageIcon getPrimaryIcon() {
        return Icons.getIcon("del-image.png");
    }

    protected String getSecondaryText() {
        return "REMOVE_ALL_TEACHING_CASE_IMAGES";
    }

    protected String getSecondaryTooltip() {
        return "Remove All Teaching Case Images";
    }

    protected ImageIcon getSecondaryIcon() {
        return Icons.getIcon("del-all-images.png");
    }


    public void registerKeyListener( KeyBinder keyBinder ) {
        // F with no modifiers is bound to the listener, which checks the key code again itself.
        keyBinder.bind( KeyStroke.getKeyStroke( KeyEvent.VK_F, 0 ), keyListener );

    }

    /**
     * Both base actions follow the same flag; clearAction is not touched.
     */
    void setControlsEnabled( boolean archiveMode ) {
        firstAction.setEnabled( archiveMode );
        secondAction.setEnabled( archiveMode );
    }
}
