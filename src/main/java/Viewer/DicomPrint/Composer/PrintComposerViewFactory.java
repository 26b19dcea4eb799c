/*
 * Viewing area factory for the print composer that builds its views on top of the key image
 * viewing area. The default series view shows the session's key image series. Each image view is
 * placed in a layout slot at the given slice index, hides its overlay and has the composer state
 * reapply its true-size setting whenever the view is reshaped. The grid size comes only from the
 * series view description. Drag and drop is handled by the composer frame's own source and target
 * listeners.
 */
package Viewer.DicomPrint.Composer;

import Viewer.Gui.Mainframe.BaseImageFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.LayoutSlot;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingContext;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.TrueSizeZoomElement;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.KeyImage.KeyImageViewingArea;
import Viewer.Layout.Grid;
import Viewer.Layout.SeriesViewDescription;
import Viewer.MouseHandler.ImageDropTarget;
import Viewer.MouseHandler.ViewingAreaDragAndDropSourceListener;
import Viewer.Util.ValueSource;

/**
 * Specializes the view factory for the print composer by:
 * <ul>
 * <li>sizing image views from the composer state
 * <li>disabling the overlay
 * <li>taking the grid from the series view description
 * </ul>
 */
public class PrintComposerViewFactory extends KeyImageViewingArea {
    public PrintComposerViewFactory(BaseImageFrame frame) {
        super(frame);
    }

    @Override
    protected String getName() {
        return "PrintComposer ViewingArea";
    }

    @Override
    protected SeriesView createDefaultSeriesView(ViewingArea viewingArea, int index) {
        // The frame's viewer session must be a PrintComposerFrameState, otherwise the cast throws
        // ClassCastException.
        return createSeriesView(viewingArea, index, ((PrintComposerFrameState) frame.getViewerSession()).getKeyImageSeries());
    }

    @Override
    public ImageView createImageView(SeriesView seriesView, SeriesViewDescription description, SliceRenderer renderer, int index) {
        // The layout slot pairs the description with the renderer, and the slice index chooses
        // which image of the series the slot shows.
        ViewingContext context = new LayoutSlot(description, renderer);
        context.setSliceIndex(index);

        ImageView view = new ImageView(this, seriesView, context) {
            @Override
            public void reshape(int x, int y, int width, int height) {
                // Runs after every size or position change, so the true-size setting always
                // matches the view's current bounds.
                super.reshape(x, y, width, height);
                PrintComposerFrameState state = (PrintComposerFrameState) frame.getViewerSession();
                state.applyTrueSizeToView(this);
            }

            @Override
            protected ValueSource<Double> getWindowWidthValue() {
                // The window width value comes from the viewport zoom calculated for this view and
                // the composer state.
                return TrueSizeZoomElement.viewportZoom(this, (PrintComposerFrameState) frame.getViewerSession());
            }
        };

        view.setFocusable(true);
        view.getSliceDisplay().setOverlayVisible(false);

        return view;
    }

    @Override
    public Grid createGridFor(SeriesViewDescription description, ImageDataset dataset) {
        // Takes rows and columns from the description and ignores the dataset, so the print layout
        // decides the grid whatever the image count.
        return new Grid(description.getNumberOfRows(), description.getNumberOfColumns());
    }

    @Override
    public ViewingAreaDragAndDropSourceListener createDragAndDropListener(ViewingArea viewingArea) {
        return new PrintComposerFrame.PrintComposerDragAndDropSourceListener(viewingArea);
    }

    @Override
    public ImageDropTarget createMouseHandler(ViewingArea viewingArea) {
        PrintComposerFrame composerFrame = (PrintComposerFrame) frame;
        // The target listener is an inner class of the frame, so it is created on the frame
        // instance; a frame of any other type makes the cast throw.
        return composerFrame.new PrintComposerDragAndDropTargetListener(viewingArea);
    }
}
