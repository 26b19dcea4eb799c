/*
 * Viewing area titled "Key Images" whose default series views show the key image series from the
 * frame's viewer session. The code casts that session to KeyImageFrameState, so any other session
 * type fails here with a ClassCastException.
 */
package Viewer.KeyImage;

import Viewer.Gui.Mainframe.BaseImageFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;

public class KeyImageViewingArea extends Viewer.Gui.ViewingArea.KeyImageViewingArea {
    public KeyImageViewingArea(BaseImageFrame frame) {
        super(frame);
    }

    @Override
    protected String getName() {
        return "Key Images";
    }

    @Override
    protected SeriesView createDefaultSeriesView(ViewingArea area, int i) {
        return this.createSeriesView(area, i, ((KeyImageFrameState)this.frame.getViewerSession()).getKeyImageSeries());
    }
}
