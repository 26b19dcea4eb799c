/*
 * Feature that needs no PACS and gives each viewer-type ViewingFrame a
 * MammoAdvancedLayoutFrameExtender, while any other frame gets null. Its display name comes from
 * localized resources.
 */
package Viewer.Layout;

import Viewer.Feature.Feature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;

public class MammoAdvancedLayoutFeature extends Feature {

    @Override
    public boolean requiresPacs() {
        return false;
    }

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame frame) {
        if ((frame instanceof ViewingFrame) && (frame.getFrameType() == FrameExtender.FrameType.VIEWER)) {
            return new MammoAdvancedLayoutFrameExtender((ViewingFrame) frame);
        } else {
            return null;
        }
    }

    @Override
    public String getName() {
        return LayoutLocalization.getLocalizedString(
                "MammoAdvancedLayoutFeature.MammoAdvancedLayoutManagement.Feature.Name");
    }
}
