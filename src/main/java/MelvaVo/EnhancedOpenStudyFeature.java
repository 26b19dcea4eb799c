/*
 * A Feature that gives each frame a SeriesFilterFrameExtender under the name "Enhanced Open Study"
 * and returns true from requiresPacs.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;

public class EnhancedOpenStudyFeature extends Feature {
  @Override
  public FrameExtender createFrameExtender(AbstractMainFrame theFrame) {
      return new SeriesFilterFrameExtender(theFrame);
  }
  
  @Override
  public String getName() {
    return "Enhanced Open Study";
  }
  
  @Override
  public boolean requiresPacs() {
    return true;
  }
}
