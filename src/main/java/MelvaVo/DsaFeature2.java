package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;

/**
 * Always-enabled companion of DsaFeature. The DSA action and its frame extender belong to
 * DsaFeature, so this feature adds no frame extender of its own.
 */
public class DsaFeature2 extends Feature {

  @Override
  public String getName() {
    return "DSA2";
  }

  @Override
  public boolean requiresPacs() {
    return false;
  }

  @Override
  public FrameExtender createFrameExtender(AbstractMainFrame mainFrame) {
    return null;
  }
}
