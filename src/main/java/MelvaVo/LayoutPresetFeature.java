/*
 * Registers the layout presets as a feature that needs no PACS and adds nothing to any frame.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;

/**
 * The smart series and image layout presets. Their actions and shortcuts are registered by
 * {@link ViewerActions} for every frame, so no frame is extended here.
 */
public class LayoutPresetFeature extends Feature {

    @Override
    public String getName() {
        return "Layout Presets";
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame mainFrame) {
        // No frame kind is checked; every frame gets null.
        return null;
    }
}
