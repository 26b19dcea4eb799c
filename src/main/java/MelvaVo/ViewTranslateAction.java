/*
 * Command that, on each apply, passes its fixed x and y offsets to modifyWindowLevel on a series'
 * current image view, with false as the third argument.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;

public class ViewTranslateAction extends ImageViewCommand {
    private final double offsetX;
    private final double offsetY;

    public ViewTranslateAction(final ImageView source, final double offsetX, final double offsetY) {
        super(source);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void apply(final SeriesView view) {
        view.getCurrentImageView().modifyWindowLevel(offsetX, offsetY, false);
    }
}
