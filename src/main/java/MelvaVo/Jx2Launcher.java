/*
 * Registers the JX2 feature, whose per-session state is a Jx2Feature. No frame extender is
 * created, so its work is done by the order listener that Jx2Feature registers.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;

/**
 * Feature for the JX2 RIS integration.
 */
public class Jx2Launcher extends LaunchFeature {
  public static final String FEATURE_ID = "JX2";

  public Jx2Launcher() {
    super(FEATURE_ID);
  }

  @Override
  public FeatureSessionState createFeatureSessionState(final ViewerSession session) {
    // The feature name is passed as the path argument of Jx2Feature.
    return new Jx2Feature(session, getName());
  }

  @Override
  public String getName() {
    return "JX2 Integration";
  }

  @Override
  protected FrameExtender createDefaultFrameExtender(final LaunchSessionState featureState, final ViewingFrame mainFrame) {
    return null;
  }
}
