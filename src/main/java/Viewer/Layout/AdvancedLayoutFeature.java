/*
 * Declares the advanced layout feature, which only viewer-type viewing frames receive. When a
 * session's feature state is created, the feature registers three actions with the session's
 * action registry: the advanced layout toggle, capture of the current layout as a protocol, and
 * editing of the current layout protocol. The frame extender this class creates later binds
 * handlers to those same command strings.
 */
package Viewer.Layout;

import MelvaVo.ActionCategories;
import MelvaVo.Icons;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

import java.awt.event.KeyEvent;

public class AdvancedLayoutFeature extends Feature {

   private static final String captureLayoutMenuLabel = LayoutLocalization.getLocalizedString("AdvancedLayoutFeature.CaptureLayout.MenuItem.Label");
   private static final String editLayoutMenuLabel = LayoutLocalization.getLocalizedString("AdvancedLayoutFeature.EditCurrentLayoutProtocol.Label");
   private static final String advancedLayoutMenuLabel = LayoutLocalization.getLocalizedString("AdvancedLayoutFeature.AdvancedLayoutManagement.Label");

   /**
    * The command string must match the one AdvancedLayoutActionListener checks and the one
    * AdvancedLayoutFrameExtender passes to createAction. Unlike the two protocol descriptors, this
    * descriptor passes true as its last argument.
    */
   private static final ActionDescriptor advancedLayoutDescriptor = new ActionDescriptor(
         "ADVANCED-LAYOUT",
         advancedLayoutMenuLabel, Icons.getIcon( "advanced-layout.png"), advancedLayoutMenuLabel,
         KeyEvent.VK_UNDEFINED, true);

   /**
    * The edit and capture descriptors share an icon file name and differ only in command, label
    * and, for capture, icon.
    */
   private static final ActionDescriptor editLayoutDescriptor = new ActionDescriptor(
         "EDIT_LAYOUT_PROTOCOL",
         editLayoutMenuLabel, Icons.getIcon( "advanced-layout.png"), editLayoutMenuLabel,
         KeyEvent.VK_UNDEFINED, false);
   private static final ActionDescriptor captureLayoutDescriptor = new ActionDescriptor(
         "CAPTURE_LAYOUT_PROTOCOL",
         captureLayoutMenuLabel, Icons.getIcon( "capture.png"), captureLayoutMenuLabel,
         KeyEvent.VK_UNDEFINED, false);

   public AdvancedLayoutFeature() {
   }

   @Override
   public boolean requiresPacs() {
      return false;
   }

   @Override
   public FrameExtender createFrameExtender(AbstractMainFrame frame) {
      // Both checks must pass, so a viewing frame of another frame type gets no extender. A null
      // return means this feature adds nothing to that frame.
      if (frame instanceof ViewingFrame && frame.getFrameType() == FrameType.VIEWER) {
         return new AdvancedLayoutFrameExtender((ViewingFrame) frame);
      }
      return null;
   }

   @Override
   public String getName() {
      return LayoutLocalization.getLocalizedString("AdvancedLayoutFeature.AdvancedLayoutManagement.Feature.Name");
   }

   @Override
   public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
      // Descriptors are registered before the base state is created. The toggle goes under the
      // view category and both protocol actions go under utilities, matching the menus that the
      // frame extender fills.
      session.getActionRegistry().registerDescriptor(advancedLayoutDescriptor, ActionCategories.view);
      session.getActionRegistry().registerDescriptor(captureLayoutDescriptor, ActionCategories.utilities);
      session.getActionRegistry().registerDescriptor(editLayoutDescriptor, ActionCategories.utilities);
      return super.createFeatureSessionState(session);
   }
}
