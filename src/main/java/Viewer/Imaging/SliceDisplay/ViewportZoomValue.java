/*
 * Takes the zoom base as the width of the image size that the print-composer state computes for
 * the view's viewing area, divided by the view width. It returns null when the view width is zero
 * or less.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.DicomPrint.Composer.PrintComposerFrameState;
import Viewer.Gui.ViewingArea.ImageView;

class ViewportZoomValue extends ZoomValue {

    private final ImageView view;
    private final PrintComposerFrameState state;


    public ViewportZoomValue(ImageView view, PrintComposerFrameState state){
        this.view = view;
        this.state = state;
    }

    @Override
    protected Double calculateZoom() {
        double width = state.computeImageSize(view.getViewingArea()).getWidth();
        double viewportWidth = view.getWidth();
        if (viewportWidth <= 0){
            return null;
        }
        return width/viewportWidth;
    }

}
