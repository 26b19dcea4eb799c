/*
 * Registers the launch feature that creates one JointLegacySessionState per viewer session and a
 * launch extender for each viewing frame. The feature is offered only to users whose privileges
 * include PrivilegeSet.JLV.
 */
package MelvaVo;

import static com.syrobex.lib.logging.DebugUtilities.printTrace;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchFrameExtender;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;

import java.util.List;

/**
 * Feature for launching the Joint Legacy Viewer.
 */
public class JointLegacyLauncher extends LaunchFeature {
  static final String FEATURE_ID = "JointLegacyViewer";
  static final String FEATURE_NAME = "Joint Legacy Viewer";

  public JointLegacyLauncher() {
    super(FEATURE_ID);
  }

  @Override
  public FeatureSessionState createFeatureSessionState(final ViewerSession session) throws FeatureException {
    return new JointLegacySessionState(session, getFeaturePath());
  }

  @Override
  protected FrameExtender createDefaultFrameExtender(final LaunchSessionState featureState, final ViewingFrame mainFrame) {
    // The cast holds because the featureState passed in is the JointLegacySessionState created by
    // createFeatureSessionState. The frame extender is wrapped in a LaunchFrameExtender.
    final JointLegacyFrameExtender extender = new JointLegacyFrameExtender(mainFrame, (JointLegacySessionState) featureState);

    return new LaunchFrameExtender(mainFrame, extender);
  }

  @Override
  public boolean isAvailableFor(final ViewerSession session) {
    final List<Privilege> privileges = getPrivileges(session);
    final boolean hasRequiredPrivilege = privileges.contains(PrivilegeSet.JLV);

    // The trace wording only changes between "has" and "does not have". The returned value is the
    // privilege check itself.
    final String preposition = hasRequiredPrivilege ? "has" : "does not have";
    printTrace(getName() + ": User " + preposition + " privilege to use " + getName() + ".");

    return hasRequiredPrivilege;
  }

  @Override
  public String getName() {
    return FEATURE_NAME;
  }
}
