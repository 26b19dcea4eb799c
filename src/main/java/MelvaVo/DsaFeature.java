/*
 * Plugs the DSA tool into the viewer. It registers its action descriptor when a session's feature
 * state is created and attaches a DsaFrameExtender to viewing frames.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

public class DsaFeature extends Feature{
  private static final String actionLabel = DsaMessages.getMessage("DsaFeature.DigitalSubtractionAngiography.Action.Label");
  static final String ACTION_NAME = "DSA";
  /**
   * Registered under the name "DSA" with the X key as its shortcut.
   */
  private static final ActionDescriptor ACTION_DESCRIPTOR = new ActionDescriptor(ACTION_NAME, actionLabel, Icons.getIcon("dsa.png"), actionLabel, 0, false, ShortcutKeysSequence.create(KeyEvent.VK_X));

  @Override
  public boolean requiresPacs() { return false; }

  @Override
  public FrameExtender createFrameExtender(AbstractMainFrame mainFrame) {
    // Only viewing frames get the DSA extender; any other main frame type receives null and so
    // gets no DSA support from this feature.
    if (mainFrame instanceof ViewingFrame) {
      return new DsaFrameExtender((ViewingFrame)mainFrame);
    }
    return null;
  }

  @Override
  public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
    // Registers the action under the manipulation category for this session before the default
    // session state is created.
    session.getActionRegistry().registerDescriptor(ACTION_DESCRIPTOR, ActionCategories.manipulation);
    return super.createFeatureSessionState(session);
  }

  @Override
  public String getName()
  {
    // The display name is looked up in the message bundle on each call.
    return DsaMessages.getMessage("DsaFeature.DSA.Feature.Name");
  }
}
