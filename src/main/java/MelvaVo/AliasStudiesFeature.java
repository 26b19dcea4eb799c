/*
 * Adds a thumbnail extender to viewer frames as a feature that needs a PACS. When a data source
 * finishes initializing, the feature checks that it offers a workflow item resolver and fails with
 * a FeatureException if it does not. It creates a ThumbnailAliasedStudiesExtender only for frames
 * that are ViewingFrame instances of viewer type, and returns null for any other frame.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.thumbnails.ThumbnailLocalization;

public class AliasStudiesFeature extends Feature {

    @Override
    public String getName() {
        return ThumbnailLocalization.localize("AliasStudiesFeature.AliasStudies.Feature.Name");
    }

    @Override
    public boolean requiresPacs() {
        return true;
    }

    @Override
    public void onDataSourceInitFinalized(DataSource dataSource) throws FeatureException {
        // The resolver itself is discarded; only its presence is checked.
        dataSource.getWorkflowItemResolver()
            .orElseThrow(() -> new FeatureException(
                            "The PACS does not support OrderLinkingService2 which is required to obtain aliased study group information."));
    }

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame frame) {
        if (isViewerFrame(frame)) {
            return new ThumbnailAliasedStudiesExtender((ViewingFrame) frame);
        }
        return null;
    }

    private static boolean isViewerFrame(AbstractMainFrame frame) {
        return frame instanceof ViewingFrame && frame.getFrameType() == FrameType.VIEWER;
    }

}
