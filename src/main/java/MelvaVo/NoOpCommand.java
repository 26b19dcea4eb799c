/*
 * Its apply ignores the series view it is given, so sending this command to linked views leaves
 * them unchanged.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;

/**
 * Changes nothing on the other views: used where linked views follow by other means, such as
 * linked stacking.
 */
public class NoOpCommand extends ImageViewCommand {

    public NoOpCommand(final ImageView source) {
        super(source);
    }

    @Override
    public void apply(final SeriesView view) {
        // nothing to repeat
    }
}
