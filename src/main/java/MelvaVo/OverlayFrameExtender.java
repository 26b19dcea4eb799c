/*
 * Adds a per-view overlay to a viewing frame: the constructor registers a provider, with the value
 * 700, on the frame's viewing area factory, and the provider returns a single ScrollerControl for
 * each image view.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;

import java.util.Collections;
import java.util.List;

public class OverlayFrameExtender extends FrameExtender {
   OverlayFrameExtender(ViewingFrame viewingFrame) {
      super(viewingFrame.getSession());
      viewingFrame.getViewingAreaFactory().addInstance(createOverlayProvider(), 700);
   }

   private static final int preferredHeight = 700;

   private ImageListSource createOverlayProvider() {
      return new ImageListSource() {
         public List<ReferenceLine> collectItems(final ImageView imageView) {
            return Collections.singletonList(new ScrollerControl(imageView));
         }
      };
   }
}
