/*
 * Drives the orthogonal MPR action of a viewing frame. Listeners on frame and session events keep
 * the action enabled only while the relevant dataset is non-empty and passes DatasetValidator;
 * otherwise the tooltip carries the reason. Running the action picks the spatial group of images
 * around the current image and reconstructs two computed volumes from it. It then chooses two grid
 * cells beside the selected one and loads each volume there as an internal series, scrolled to the
 * current absolute location. The frame-closed listener removes the three registrations made in the
 * constructor.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.GuiUtilities;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import Viewer.Event.ImageViewChangeEvent;
import Viewer.Event.SourceStringEvent;
import Viewer.Event.StringListEvent;
import Viewer.Gui.Mainframe.FrameClosedListener;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewLinkListener;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Handler.BaseActionHandler;
import Viewer.Imaging.Dataset.AbstractSeriesDataset;
import Viewer.Imaging.Dataset.ComputedVolumeDataset;
import Viewer.Imaging.Dataset.DatasetValidator;
import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageGridGroupings;
import Viewer.Imaging.Dataset.SliceLocator;
import Viewer.Imaging.Dataset.SpatialGridSet;
import Viewer.Imaging.Dataset.VolumeDescriptor;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.Layout.Grid;
import Viewer.Layout.GridSize;
import Viewer.StudyInfo.InternalStudySource;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesReaderException;
import Viewer.StudyInfo.SeriesSet;
import Viewer.Util.Log;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.ImageGridGrouping;

import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.List;

import javax.swing.Action;

public class OrthoMprActionHandler
extends BaseActionHandler
implements EventListener {
    private final ViewingFrame mainFrame;
    private final Action orthoMprAction;

    /**
     * The action is created with this object as its handler and starts disabled until an event
     * reports a valid dataset.
     */
    OrthoMprActionHandler(ViewingFrame viewingFrame) {
        this.mainFrame = viewingFrame;
        this.orthoMprAction = viewingFrame.createAction("ORTHOGONAL-MPR", this);
        this.setOrthoMprEnabled(false);
        this.mainFrame.addListener(ImageViewChangeEvent.class, this);
        this.mainFrame.addListener(SourceStringEvent.class, this);
        this.mainFrame.getSession().addListener(StringListEvent.class, this);
        // Removes exactly the three listeners added above when the frame closes.
        this.mainFrame.addFrameClosedListener(new FrameClosedListener(){

            @Override
            public void frameClosed(ViewingFrame viewingFrame) {
                viewingFrame.removeListener(ImageViewChangeEvent.class, OrthoMprActionHandler.this);
                viewingFrame.removeListener(SourceStringEvent.class, OrthoMprActionHandler.this);
                viewingFrame.getSession().removeListener(StringListEvent.class, OrthoMprActionHandler.this);
            }
        });
    }

    public Action getOrthoMprAction() {
        return this.orthoMprAction;
    }

    private void setOrthoMprEnabled(boolean enabled) {
        this.orthoMprAction.setEnabled(enabled);
    }

    @Override
    public void executeAction(ActionEvent actionEvent) {
        this.runOrthoMpr();
    }

    private void runOrthoMpr() {
        ImageDataset imageDataset = this.getCurrentDataset();
        ImageId imageId = this.getCurrentImageView().getCurrentImageId();
        ImageGridGrouping imageGridGrouping = ImageGridGroupings.createGrouping(imageDataset);
        // Takes the group of images that share a spatial grid with the current image; a non-null
        // result from checkGroup means the group fails validation.
        List<ImageId> list = imageGridGrouping.getGroupContaining(imageId);
        // fall back to the largest group when the current one cannot be reconstructed
        if (DatasetValidator.checkGroup(imageDataset, list) != null) {
            list = imageGridGrouping.getLargestGroup();
        }
        // Both reconstructions share this volume geometry, built from the chosen images.
        VolumeDescriptor volumeDescriptor = SpatialGridSet.create(imageDataset.getSeriesHeader(), list);
        AbstractSeriesDataset[] orthoVolumes = this.buildOrthoVolumes(imageDataset, list, volumeDescriptor);
        // Target cells are computed before anything is loaded, from the layout and selection as
        // they stand now.
        int[] gridLocations = this.computeGridLocations();
        // The location is captured before new series are placed, so both new views can be moved to
        // it.
        AbsoluteLocation absoluteLocation = this.getCurrentImageView().getSliceDisplay().getCurrentAbsoluteLocation();
        this.showOrthoVolumes(orthoVolumes, gridLocations, absoluteLocation);
    }

    /**
     * Null when there is no current image view.
     */
    private ImageDataset getCurrentDataset() {
        ImageView imageView = this.getCurrentImageView();
        return imageView == null ? null : imageView.getDataset();
    }

    private ImageView getCurrentImageView() {
        return this.mainFrame.getViewingArea().getSelectedSeriesView().getCurrentImageView();
    }

    /**
     * Returns the primary and alternate reconstructions in that order, matched by index to the two
     * grid locations. On any exception it logs, sends a minor internal notification and returns an
     * empty array, so showOrthoVolumes places nothing.
     */
    private AbstractSeriesDataset[] buildOrthoVolumes(ImageDataset imageDataset, List<ImageId> list, VolumeDescriptor volumeDescriptor) {
        try {
            AbstractSeriesDataset primaryVolume = ComputedVolumeDataset.createDatasetForGroup(imageDataset, list, volumeDescriptor);
            AbstractSeriesDataset alternateVolume = ComputedVolumeDataset.createAlternateDatasetForGroup(imageDataset, list, volumeDescriptor);
            return new AbstractSeriesDataset[]{primaryVolume, alternateVolume};
        }
        catch (Exception exception) {
            Log.logException("OrthoVolume construction failed", exception);
            ErrorReporter.getInstance().reportFlagged(this.mainFrame.getSession(), "Reconstruction failed for series: " + imageDataset.getSeriesHeader().getSeriesDescription(), null, NotificationSeverity.MINOR, NotificationType.INTERNAL, "IV_15");
            return new AbstractSeriesDataset[0];
        }
    }

    /**
     * Volume i goes to cell gridLocations[i]; a negative location releases that volume without
     * loading it. The series' view reference is released in finally whether loading succeeds or
     * not. A SeriesReaderException ends the loop as an IllegalStateException.
     */
    private void showOrthoVolumes(AbstractSeriesDataset[] orthoVolumes, int[] gridLocations, AbsoluteLocation absoluteLocation) {
        for (int i = 0; i < orthoVolumes.length; ++i) {
            AbstractSeriesDataset orthoVolume = orthoVolumes[i];
            if (gridLocations[i] < 0) {
                Log.error("Invalid grid location " + gridLocations[i] + " computed for ortho volume " + orthoVolume.getSeriesHeader().getSeriesDescription());
                orthoVolume.release();
                continue;
            }
            SeriesSet seriesSet = this.mainFrame.getSession().getSeriesSet();
            Series series = seriesSet.makeSeries(orthoVolume.getSeriesHeader(), InternalStudySource.INTERNAL);
            try {
                seriesSet.loadSeries(series, orthoVolume, 1, false);
                this.mainFrame.getViewerSession().addSeries(series);
                if (gridLocations[i] >= 0) {
                    this.mainFrame.getLayoutManager().getLayoutStrategy().putSeriesAtLocation(gridLocations[i], series, 0, PersistentImageId.NOT_USED, null, ViewingGridElementContext.SYSTEM);
                    this.displayInElement(this.mainFrame.getViewingArea().getSeriesViewAt(gridLocations[i]), absoluteLocation);
                }
            }
            catch (SeriesReaderException seriesReaderException) {
                throw new IllegalStateException("Unexpected Exception.", seriesReaderException);
            }
            finally {
                series.releaseViewReference();
            }
        }
    }

    /**
     * Does nothing for a missing view; otherwise it moves the view to the slice that SliceLocator
     * finds for the captured location, applied as a displacement.
     */
    private void displayInElement(SeriesView seriesView, AbsoluteLocation absoluteLocation) {
        if (seriesView == null) {
            return;
        }
        SliceStack sliceStack = seriesView.getDisplayedDataset();
        ViewLinkListener.applyDisplacement(seriesView, SliceLocator.findSliceDefault(sliceStack.getSeries(), sliceStack.getSortedImages(), absoluteLocation, null));
    }

    /**
     * ImageViewChangeEvent uses its own viewing area's dataset. SourceStringEvent always disables the
     * action. Any other event uses the selected series view, or the empty dataset when none is
     * selected.
     */
    @Override
    public void eventReceived(EventObject eventObject) {
        if (eventObject instanceof ImageViewChangeEvent) {
            this.updateActionState(((ImageView)eventObject.getSource()).getViewingArea().getDataset());
        } else if (eventObject instanceof SourceStringEvent) {
            this.updateActionState(DatasetDefaults.getInstance());
        } else {
            SeriesView seriesView = this.mainFrame.getViewingArea().getSelectedSeriesView();
            this.updateActionState(seriesView == null ? DatasetDefaults.getInstance() : seriesView.getDataset());
        }
    }

    /**
     * An empty dataset gets a fixed reason; otherwise a null reason from validate means the
     * dataset is usable. Any non-null reason disables the action and becomes the tooltip body
     * under a fixed title.
     */
    private void updateActionState(ImageDataset imageDataset) {
        String disabledReason;

        if (imageDataset.isEmpty()) {
            disabledReason = "Empty viewport.";
        } else {
            disabledReason = DatasetValidator.validate(imageDataset);
        }
        boolean enabled = disabledReason == null;
        this.setOrthoMprEnabled(enabled);

        String description;
        
        if (enabled) {
            description = "Create Orthogonal MPR series";
        } else {
            String title = "MPR creation disabled";
            description = GuiUtilities.getToolTip(title, disabledReason);
        }
        // ShortDescription is the Action key Swing shows as the tooltip.
        this.orthoMprAction.putValue("ShortDescription", description);
    }

    /**
     * One-row and one-column grids use the cells beside the selection. Other grids take the cell next to the
     * selection in the same column and the cell in the next or previous column. Example: in a 2x2
     * grid, selected 0 gives {1, 2} and selected 3 gives {2, 1}.
     */
    private int[] computeGridLocations() {
        ViewingArea viewingArea = this.mainFrame.getViewingArea();
        Grid grid = viewingArea.getLayout().getGrid();
        GridSize gridSize = grid.getGridSize();
        int rows = gridSize.getRows();
        int firstLocation;
        int secondLocation;
        if (rows == 1) {
            return this.defaultLocations();
        }
        if (gridSize.getColumns() == 1) {
            return this.fallbackLocations();
        }
        int selectedIndex = viewingArea.getSelectedIndex();
        int[] locations = new int[2];
        locations[0] = firstLocation = this.adjacentIndex(selectedIndex, rows);
        locations[1] = secondLocation = this.offsetLocation(selectedIndex, rows, grid.getNumberOfCells());
        System.out.println("Location = {" + firstLocation + ", " + secondLocation + "} of " + gridSize);
        return locations;
    }

    /**
     * Steps one column across in column-major order: forward by rows when that stays inside the
     * grid, otherwise back by rows. Example: 3 rows, 6 cells, index 4 gives 1.
     */
    private int offsetLocation(int index, int rows, int cellCount) {
        return index + rows < cellCount ? index + rows : index - rows;
    }

    /**
     * Steps within the column: down one, unless index is in the last row, then up one. Example: 3
     * rows, index 5 (5 % 3 == 2) gives 4.
     */
    private int adjacentIndex(int index, int rows) {
        return index % rows == rows - 1 ? index - 1 : index + 1;
    }

    /**
     * Picks neighbours in a single line of cells, with -1 meaning no cell. Examples: selected 0 of
     * 3 cells gives {1, 2}; selected 0 of 1 gives {-1, -1}; selected 1 of 2 gives {0, -1};
     * selected 3 of 4 gives {2, 1}; selected 1 of 4 gives {0, 2}.
     */
    private int[] defaultLocations() {
        ViewingArea viewingArea = this.mainFrame.getViewingArea();
        int selectedIndex = viewingArea.getSelectedIndex();
        int cellCount = viewingArea.getCellCount();
        int[] locations = selectedIndex == 0 ? new int[]{cellCount > 1 ? 1 : -1, cellCount > 2 ? 2 : -1} : (cellCount == 2 ? new int[]{0, -1} : (selectedIndex == cellCount - 1 ? new int[]{selectedIndex - 1, selectedIndex - 2} : new int[]{selectedIndex - 1, selectedIndex + 1}));
        return locations;
    }

    private int[] fallbackLocations() {
        return this.defaultLocations();
    }
}
