/*
 * Declares the remote feature: it needs a PACS, registers three action descriptors (check for
 * update, edit bookmarks, new session) in each viewer session's action registry, and attaches a
 * RemoteFrameExtender to suitable main frames. The descriptor ids are the same strings that
 * RemoteFrameExtender passes to createAction.
 */
package MelvaVo;

import static java.awt.event.KeyEvent.VK_B;
import static java.awt.event.KeyEvent.VK_C;
import static java.awt.event.KeyEvent.VK_CONTROL;
import static java.awt.event.KeyEvent.VK_N;
import static java.awt.event.KeyEvent.VK_SHIFT;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

public class RemoteFeature extends Feature {

   /**
    * Labels are resolved once at class load, and each one serves as both the name and the
    * description of its descriptor.
    */
   private static final String editBookmarksLabel = RemoteLocalization.getLocalizedString("RemoteFrameExtender.EditBookmarks.MenuItem");
   private static final String checkUpdateLabel = RemoteLocalization.getLocalizedString("RemoteFrameExtender.CheckUpdate.MenuItem");
   private static final String newSessionLabel = RemoteLocalization.getLocalizedString("RemoteFrameExtender.NewSession.MenuItem");
   /**
    * Its id matches "NEW-SESSION" in RemoteFrameExtender.extendMenu; its shortcut is Ctrl+Shift+N.
    */
   private static final ActionDescriptor newSessionAction = new ActionDescriptor(
         "NEW-SESSION",
         newSessionLabel,
         Icons.getIcon("new-window.png"),
         newSessionLabel,
         0,
         false,
         ShortcutKeysSequence.create(VK_CONTROL, VK_SHIFT, VK_N));
   /**
    * Its id matches "CHECK-FOR-UPDATE" in the RemoteFrameExtender constructor.
    */
   private static final ActionDescriptor checkUpdateAction = new ActionDescriptor(
         "CHECK-FOR-UPDATE",
         checkUpdateLabel,
         Icons.getIcon("upgrade.png"),
         checkUpdateLabel,
         VK_C,
         false);
   /**
    * Its id matches "EDIT-BOOKMARKS" in the RemoteFrameExtender constructor.
    */
   private static final ActionDescriptor editBookmarksAction = new ActionDescriptor(
         "EDIT-BOOKMARKS", editBookmarksLabel,
         Icons.getIcon("edit-bookmarks.png"),
         editBookmarksLabel,
         VK_B,
         false);

   @Override
   public boolean requiresPacs() {
      return true;
   }

   @Override
   public String getName() {
      return RemoteLocalization.getLocalizedString("RemoteFeature.FeatureName");
   }

   @Override
   public FrameExtender createFrameExtender(AbstractMainFrame frame) {
      // AbstractMainFrame and AbstractMainframe are distinct types; only AbstractMainframe
      // instances get an extender, and any other frame gets null.
      if (!(frame instanceof AbstractMainframe)) {
         return null;
      }
      return new RemoteFrameExtender( (AbstractMainframe) frame);
   }

   @Override
   public FeatureSessionState createFeatureSessionState(ViewerSession viewerSession) throws FeatureException {

      // Runs for each new session, filing update and bookmark actions under utilities and the
      // new-session action under file before the base state is built.
      viewerSession.getActionRegistry().registerDescriptor(checkUpdateAction, ActionCategories.utilities);
      viewerSession.getActionRegistry().registerDescriptor(editBookmarksAction, ActionCategories.utilities);
      viewerSession.getActionRegistry().registerDescriptor(newSessionAction, ActionCategories.file);
      return super.createFeatureSessionState(viewerSession);
   }

}
