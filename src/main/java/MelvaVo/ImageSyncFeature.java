/*
 * Declares a feature that needs no PACS connection and hands each viewing frame to an
 * OverlayFrameExtender; frames of any other kind get no extender.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Gives each image view of a viewing frame the scroller overlay that follows its stack position.
 */
public class ImageSyncFeature extends Feature {

  @Override
  public String getName() {
    // A fixed display name that is not localized.
    return "Image Sync";
  }

  @Override
  public boolean requiresPacs() {
    return false;
  }

  @Override
  public FrameExtender createFrameExtender(AbstractMainFrame mainFrame) {
    // Only viewing frames show image views; any other frame gets no extender.
    if (mainFrame instanceof ViewingFrame) {
      return new OverlayFrameExtender((ViewingFrame) mainFrame);
    }
    return null;
  }
}
