/*
 * Feature that needs a PACS and adds offline-study handling to frames. Every frame gets the
 * viewable-data filter. Only viewer-type ViewingFrames also get a frame extender.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;

public class MinimalOfflineStudyFeature extends Feature {

    public MinimalOfflineStudyFeature() {
    }

    @Override
    public String getName() {
        return MinimalOfflineStudyMessages.localize("MinimalOfflineStudyFeature.FeatureName"); //$NON-NLS-1$
    }

    @Override
    public boolean requiresPacs() {
        return true;
    }

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame abstractMainFrame) {
        // Added before the viewer check, so frames that return no extender still get the filter.
        abstractMainFrame.addViewableDataFilter(new OfflineStudyViewableFilter());
        if (isViewerFrame(abstractMainFrame)) {
            return new MinimalOfflineStudyFrameExtender((ViewingFrame) abstractMainFrame);
        }
        return null;
    }

    static boolean isViewerFrame(AbstractMainFrame abstractMainFrame) {
        // Both tests must pass: a ViewingFrame whose frame type is not VIEWER gets no extender.
        return abstractMainFrame instanceof ViewingFrame && abstractMainFrame.getFrameType() == FrameType.VIEWER;
    }

}
