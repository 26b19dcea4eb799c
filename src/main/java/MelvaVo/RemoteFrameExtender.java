/*
 * Adds the remote feature's menu items to a main frame. The update-check and bookmark actions are
 * built once per frame in the constructor, while the new-session action is built each time the
 * file menu is extended. extendMenu adds an item only for viewing frames and returns whether it
 * added one for the requested menu type.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.MultiInstanceManager;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.BaseActionHandler;
import Viewer.Handler.NewSessionHandler;
import Viewer.Session.SessionManager;

import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.viewer.launcher.BookmarkFrame;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class RemoteFrameExtender extends FrameExtender {

   final AbstractMainframe frame;

   private final Action checkUpdateAction;
   private final Action editBookmarksAction;

   public RemoteFrameExtender(AbstractMainframe frame) {
      super(frame.getSession());
      this.frame = frame;
      checkUpdateAction = frame.createAction("CHECK-FOR-UPDATE", new CheckForUpdateHandler(this));
      editBookmarksAction = frame.createAction("EDIT-BOOKMARKS", createEditBookmarksHandler());
      // Evaluated only once, at construction: the update check is enabled only in the primary
      // session.
      checkUpdateAction.setEnabled(SessionManager.getInstance().isPrimarySession(this.frame.getSession()));
   }

   @Override
   public boolean extendMenu(MenuType type, MinimalMenuInterface container) {
      // Frames that are not ViewingFrame instances get no items.
      if (!(frame instanceof ViewingFrame)) {
         return false;
      }
      if ( type == FeatureMenuType.FILE ) {
         container.add(new ScalableMenuItem(frame.createAction("NEW-SESSION", new NewSessionHandler())));
         return true;
      }
      else if( type == FeatureMenuType.UPDATES && !MultiInstanceManager.isMultiUserMode() ) {
         container.add(new ScalableMenuItem(checkUpdateAction));
         return true;
      }
      else if (type == FeatureMenuType.BOOKMARKS) {
         container.add(new ScalableMenuItem(editBookmarksAction));
         return true;
      }
      return false;
   }

   private ActionHandler createEditBookmarksHandler() {
      return new BaseActionHandler() {
         @Override
         public void executeAction(ActionEvent e) {

            // Shows the single shared bookmark window centered on this frame and raises it each
            // time the action runs.
            BookmarkFrame f = BookmarkFrame.getInstance();
            GuiUtilities.centerWindowOnParent(frame, f);
            f.show();
            f.toFront();
         }
      };
   }

}
