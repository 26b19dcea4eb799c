/*
 * Adds teaching-file actions to the menus and toolbar of viewing frames. The constructor creates
 * one TeachingFileActionHandler and asks the frame for four actions by command name, all routed to
 * that handler. extendMenu and extendToolBar wrap these shared actions in new menu items or
 * buttons on each call.
 */
package Viewer.TeachingFile;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.Action;
import javax.swing.JToolBar;
import Viewer.Feature.ToolBarCategory;

public class TeachingFrameExtender extends FrameExtender {

    private TeachingFileFeature feature;
    private TeachingFileActionHandler actionHandler;
    private Action addImageAction;
    private Action editorAction;
    private Action addSeriesAction;
    private Action createCollectionAction;

    public TeachingFrameExtender(ViewingFrame frame, TeachingFileFeature feature) {
        super( frame.getSession() );
        this.feature = feature;

        actionHandler = new TeachingFileActionHandler( feature );
        // initActions can be overridden and is called from this constructor, so a subclass
        // override runs before that subclass's own field initializers and constructor body.
        initActions( frame );
    }

    /**
     * Only the add-image and editor actions follow the mode; the series and collection actions
     * keep the state the frame gave them.
     */
    public void enableComponents( boolean archiveMode ) {
        addImageAction.setEnabled( archiveMode );
        editorAction.setEnabled( archiveMode );
    }

    protected TeachingFileActionHandler getHandler() {
        return actionHandler;
    }

    protected void initActions( ViewingFrame frame ) {
       addImageAction = frame.createAction("ADD_TEACHING_CASE_IMAGE", actionHandler );
       editorAction = frame.createAction("TEACHING_CASE_EDITOR_FRAME", actionHandler );
       addSeriesAction = frame.createAction("ADD_TEACHING_CASE_SERIES", actionHandler );
       createCollectionAction = frame.createAction("CREATE_TEACHING_COLLECTION", actionHandler );
    }

    private TeachingFileSessionState getSessionState() {
        return (TeachingFileSessionState)getSession().getFeatureSession( feature );
    }

    public boolean extendMenu( MenuType type, MinimalMenuInterface menu ) {

        // MENU_TYPE_7 gets all four actions, while MENU_TYPE_18 and MENU_TYPE_25 get only the two
        // add actions; any other type adds nothing and returns false.
        if( type == FeatureMenuType.MENU_TYPE_7 ){
            menu.add( createMenuItem( addImageAction ) );
            menu.add( createMenuItem( addSeriesAction ) );
            menu.add( createMenuItem( editorAction ) );
            menu.add( createMenuItem( createCollectionAction) );
            return true;
        }
        if( type == FeatureMenuType.MENU_TYPE_18 || type == FeatureMenuType.MENU_TYPE_25){
            menu.add( createMenuItem( addImageAction ) );
            menu.add( createMenuItem( addSeriesAction ) );
            return true;
        }
        return false;
    }

    public boolean extendToolBar( ToolBarCategory category, JToolBar toolBar ) {
        // The EDITORS toolbar gets the add-image and editor buttons followed by a separator; other
        // categories are left alone.
        if( category == ToolBarCategory.EDITORS){
            toolBar.add( createButton( addImageAction ) );
            toolBar.add( createButton( editorAction ) );
            toolBar.addSeparator();
            return true;
        }
        return false;
    }
}
