/*
 * Static helpers that create, find and drive Fovia volume reslices inside the viewer. A source
 * dataset wraps one image-grid group of an ordinary dataset and is reused from the series set when
 * a match exists; volume datasets are reslices over such a source, and their plane, zoom, filter
 * and transfer function live on their volume. Most view operations cast the view's dataset to
 * FoviaVolumeDataset, change the volume, often through a new ReslicePlaneController, and then call
 * refreshView to repaint, notify listeners and re-sync. MPR setup builds one main view plus axial,
 * sagittal and coronal reslices of a shared source, and custom reconstructions and tool copying
 * carry settings and measurements between datasets.
 */
package Viewer.View3D.Fovia;

import MelvaVo.ReformatDataset;
import MelvaVo.ReslicePlaneController;
import MelvaVo.LocalSeries;
import MelvaVo.ResliceTransformFactory;
import MelvaVo.AdvancedVisualizationSessionState;
import MelvaVo.RegistrationDataFeature;
import MelvaVo.SpatialTransform;

import StringUtilities.StringCheck;

import Viewer.Event.StudySelectionEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageGridGroupings;
import Viewer.Imaging.Dataset.ImageUpdateEvent;
import Viewer.Imaging.Dataset.SliceLocator;
import Viewer.Imaging.MeasurementTools.MeasurementRegistry;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Layout.LayoutManagerUtilities;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.SeriesSet;
import Viewer.StudyInfo.InternalStudySource;
import Viewer.StudyInfo.Series;
import Viewer.Util.Log;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.ImageGridGrouping;
import com.syrobex.lib.imaging.transform.OrientationFilter;
import com.syrobex.lib.imaging.transform.VectorOrientation;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.viewer.advancedvisualization.mpr.MprModeState;
import com.syrobex.viewer.advancedvisualization.mpr.MprModeStateImpl;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.VolumeLoaderManager;
import com.syrobex.volumerendering.lib.client.VolumeRenderDataProvider;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import java.util.List;
import java.util.Map;

public class FoviaViewHelper {

    /**
     * Series names given to the three reconstruction reslices that createMprModes builds.
     */
    private static final String AXIAL_LABEL = "AXIAL RECONSTRUCTION";
    private static final String SAGITTAL_LABEL = "SAGITTAL RECONSTRUCTION";
    private static final String CORONAL_LABEL = "CORONAL RECONSTRUCTION";
    /**
     * Absolute tolerance used by isClose, so setZoom ignores zoom changes smaller than this.
     */
    private static final float FLOAT_TOLERANCE = .001f;
    /**
     * Evaluates to 1.0, the cosine of a zero angle, and is passed as the threshold to
     * VectorOrientation.isParallel in areParallel.
     */
    private static final double COS_ZERO = Math.cos(0.0);

    /**
     * The resolver must be registered with the frame's viewer session. It makes slice stacks over
     * a FoviaVolumeDataset get their transforms from this factory.
     */
    public static ResliceTransformFactory createFoviaController(ViewingFrame viewingFrame) {
        // Wiring order: the accessor goes into the factory, and the factory into the resolver. The
        // same factory instance is installed through the resolver and also returned to the caller.
        FoviaDatasetAccessor foviaDatasetAccessor = new FoviaDatasetAccessor(viewingFrame);
        ResliceTransformFactory controller = new ResliceTransformFactory(viewingFrame.getSession().getSeriesSet(),
                foviaDatasetAccessor);
        FoviaSliceResolver resolver = new FoviaSliceResolver(controller);
        viewingFrame.getViewerSession().setImageRefFactory(resolver);
        return controller;
    }

    /**
     * The new reslice is built over sourceDataSet rather than a copy of it, which is how
     * createMprModes puts three reslices over one source.
     */
    public static FoviaVolumeDataset createReslice(FoviaSourceDataset sourceDataSet, String id, String name,
            SeriesSet seriesSet, SeriesSource seriesSource) {
        return FoviaVolumeDataset.create(seriesSet, sourceDataSet, id, name, seriesSource);
    }

    public static FoviaSourceDataset getDatasetFor(ImageDataset dataSet, ImageId startImageId, SeriesSet seriesSet,
            VolumeLoaderManager manager) {
        return getOrCreateDataset(dataSet, startImageId, seriesSet, manager, true);
    }

    /**
     * Splits the dataset into image grid groups and starts from the group that holds startImageId.
     * Returns null, after logging, when the grouping yields no groups at all.
     */
    public static FoviaSourceDataset getOrCreateDataset(ImageDataset dataSet, ImageId startImageId,
            SeriesSet seriesSet, VolumeLoaderManager manager, boolean create) {
        ImageGridGrouping grouping = ImageGridGroupings.createGrouping(dataSet);
        if (grouping.getNumberOfGroups() < 1) {
            Log.error("No suitable sub-datasets found for Dataset " + dataSet);
            return null;
        }
        List<ImageId> subDatasetIds = grouping.getGroupContaining(startImageId);
        // Any non-null description counts as a reconstruction problem with the chosen group, and
        // the largest group is then used instead. For example, if the start image lies in a
        // 3-image group that is reported, a 200-image group in the same dataset is picked. The
        // largest group is not checked again.
        if (getDatasetDescription(dataSet, subDatasetIds) != null) {
            subDatasetIds = grouping.getLargestGroup();
        }
        return findOrCreateDataset(dataSet, subDatasetIds, seriesSet, manager);

    }

    /**
     * Null when the session has no AdvancedVisualizationSessionState feature, so callers must
     * check the result before using it.
     */
    public static VolumeLoaderManager getVolumeLoaderManager(ViewerSession session) {
        AdvancedVisualizationSessionState loaderSession = getLoaderSession(session);
        if (loaderSession == null) {
            return null;
        }
        return loaderSession.getVolumeLoaderManager();
    }

    /**
     * Reuse comes before creation. A matching source dataset already in the series set comes back
     * with an extra view reference, and only a newly created one gets the loader manager attached.
     */
    private static FoviaSourceDataset findOrCreateDataset(ImageDataset dataset, List<ImageId> imageIds,
            SeriesSet seriesSet, VolumeLoaderManager manager) {
        FoviaSourceDataset datasetInfo = findExistingDataset(dataset, imageIds, seriesSet);
        if (datasetInfo == null) {
            datasetInfo = createDataset(dataset, imageIds, seriesSet);
            datasetInfo.setLoaderManager(manager);
        }
        return datasetInfo;
    }

    @VisibleForTesting
    public static FoviaSourceDataset createDataset(ImageDataset dataset, List<ImageId> imageIds,
            SeriesSet seriesSet) {
        // Each new source dataset gets a fresh random series instance UID, so creating twice over
        // the same images gives two distinct series. findExistingDataset is the step that prevents
        // that duplication.
        String resliceSeriesInstanceUid = Uid.getRandomUid();
        return FoviaSourceDataset.create(seriesSet, resliceSeriesInstanceUid, dataset, imageIds);
    }

    private static FoviaSourceDataset findExistingDataset(ImageDataset dataset, List<ImageId> imageIds,
            SeriesSet seriesSet) {
        // Only the first dataset of each series is examined, and the first match in series-list
        // order wins.
        for (Series series : seriesSet.getSeriesList()) {
            ImageDataset otherDataset = series.getDataset(0);
            if (otherDataset instanceof FoviaSourceDataset) {
                FoviaSourceDataset foviaDataSet = (FoviaSourceDataset) otherDataset;
                if (foviaDataSet.matchesDataset(dataset, imageIds)) {
                    // The caller now shares this dataset, so its view reference count is raised
                    // before it is handed out.
                    foviaDataSet.getStudySeries().addViewReference();
                    return foviaDataSet;
                }
            }
        }
        return null;
    }

    /**
     * A view that is not over a FoviaVolumeDataset reports MPR_AVERAGE instead of failing.
     * Otherwise the filter is read from a freshly created render data provider.
     */
    public static FilterType getFilterType(ImageView imageView) {
        if (!hasFoviaDataset(imageView)) {
            return FilterType.MPR_AVERAGE;
        }
        return getFoviaDataset(imageView).createRenderDataProvider().getFilterType();
    }

    /**
     * Precondition: the view must hold a FoviaVolumeDataset, or the cast in getFoviaDataset
     * throws.
     */
    public static void setFilterType(FilterType filterType, ImageView imageView) {
        getFoviaDataset(imageView).setFilterType(filterType);
    }

    /**
     * Re-orients the reslice plane, then resets the view around it. Zoom goes back to 1.0 and the
     * cursor moves to the middle slice; integer division means 7 images gives position 3. The
     * source image is marked modified and the view gets a synced refresh. The new location is then
     * pushed to the viewing area, and the scroller is hidden and shown again.
     */
    public static void setOrientation(ViewOrientation orientation, ImageView imageView) {
        FoviaVolumeDataset foviaDataset = getFoviaDataset(imageView);
        ReslicePlaneController render = new ReslicePlaneController(foviaDataset.getVolume(),
                foviaDataset.getSourceDataset());
        render.setOrientation(orientation);

        imageView.zoomIn(1.0);
        StackPosition position = new StackPosition(imageView.getDataset().getImageCount() / 2);
        imageView.getSliceState().getImageCursor().moveTo(position);
        imageView.getSliceDisplay().markSourceImageModified();
        refreshView(imageView, true);

        // Read after the refresh, so the location reflects the new plane and the middle slice.
        AbsoluteLocation location = imageView.getSliceDisplay().getCurrentAbsoluteLocation();
        getMainFrame(imageView).getViewingArea().setLocationFromView(imageView, location);

        imageView.hideScroller();
        imageView.showScroller();
    }

    /**
     * Orients the reslice plane to match one source image. That image's row and column vectors are
     * mapped through the registration transform between the two frames of reference and
     * normalized. They then serve as the plane's axes through resliceLocation. Nothing changes
     * when no registration transform exists between the frames.
     */
    private static void alignToReslice(ViewingFrame mainframe, AbsoluteLocation resliceLocation,
            FoviaVolumeDataset reslice, ImageId sourceVolumeImageId, ImageDataset sourceVolume) {
        SpatialTransform patientToPixel = RegistrationDataFeature.getTransform(mainframe,
                sourceVolume.getFrameOfReference(), reslice.getFrameOfReference());
        if (patientToPixel == null) {
            return;
        }
        ImageParameters sourceParams = sourceVolume.getImageParameters(sourceVolumeImageId);
        ImageGrid imageGrid = sourceParams.getImageGrid();
        Coordinate4D pixelRow = imageGrid.getPixelRowVector();
        Coordinate4D imageColumnVector = imageGrid.getImageColumnVector();
        Coordinate4D pRow = patientToPixel.transformVector(pixelRow).normalizeSpatialLength();
        Coordinate4D pColumn = patientToPixel.transformVector(imageColumnVector).normalizeSpatialLength();

        new ReslicePlaneController(reslice.getVolume(), reslice.getSourceDataset()).setPlaneFromPoints(
                resliceLocation.getCoordinate4D(), pRow, pColumn);
    }

    /**
     * Works like setOrientation, with three differences. The orientation comes from dataset's
     * image that matches the source's first SOP. The cursor is then moved to absoluteLocation when
     * setSliceLocation accepts it. The rendering refresh runs only when isSynced is true.
     * Precondition: dataset must hold that start image id, because its image parameters are read.
     */
    public static void applyReslice(ImageDataset dataset, ImageView imageView, AbsoluteLocation absoluteLocation,
            boolean isSynced) {
        FoviaVolumeDataset foviaDataset = getFoviaDataset(imageView);
        FoviaSourceDataset sourceDataset = foviaDataset.getSourceDataset();
        ImageId startImageId = sourceDataset.getSopRange().getFirstImageId();

        ViewOrientation orientation = getOrientation(dataset, startImageId);
        ReslicePlaneController render = new ReslicePlaneController(foviaDataset.getVolume(),
                foviaDataset.getSourceDataset());
        render.setOrientation(orientation);

        imageView.zoomIn(1.0);
        StackPosition position = new StackPosition(imageView.getDataset().getImageCount() / 2);
        imageView.getSliceState().getImageCursor().moveTo(position);
        try {
            setSliceLocation(imageView, absoluteLocation);
        } catch (Throwable e) {
        }
        imageView.getSliceDisplay().markSourceImageModified();
        refreshView(imageView, isSynced);

        AbsoluteLocation location = imageView.getSliceDisplay().getCurrentAbsoluteLocation();
        ViewingFrame mainframe = getMainFrame(imageView);
        mainframe.getViewingArea().setLocationFromView(imageView, location);
        imageView.hideScroller();
        imageView.showScroller();

        ImageDataset sourceVolume = findSubDataset(dataset, orientation, imageView.getViewingArea()
                .getViewingArea());
        if (sourceVolume != null) {
            alignToReslice(mainframe, absoluteLocation, foviaDataset, startImageId, sourceVolume);
        }
    }

    private static ImageDataset findSubDataset(ImageDataset dataset, ViewOrientation orientation,
            ViewingArea dapViewingArea) {
        return null;
    }

    /**
     * The orientation depends only on the start image's slice normal, so a dataset with mixed
     * orientations is judged by that one image.
     */
    public static ViewOrientation getOrientation(ImageDataset dataset, ImageId startImageId) {
        ImageParameters startParams = dataset.getImageParameters(startImageId);
        Coordinate4D normalVector = startParams.getNormalVector();
        return ViewOrientation.getViewOrientationFromSliceNormal(normalVector);
    }

    /**
     * The cursor moves only when the located position is valid and the display is not already at
     * location, which avoids a redundant move and sync toggle. When it does move, the stack is
     * made interactive first and sync is toggled afterwards.
     */
    public static void setSliceLocation(ImageView imageView, AbsoluteLocation location) {
        SliceStack s = imageView.getSliceState();
        StackPosition pos = SliceLocator.findSliceInDataset(imageView.getDataset(), s.getSortedImages(), location,
                imageView.getCurrentImageId(), OrientationFilter.ACCEPT_ALL);
        if (s.getSortedImages().isValidPosition(pos) && !(imageView.getSliceDisplay().getCurrentAbsoluteLocation().equals(location))) {
            s.setInteractive(true);
            s.getImageCursor().moveTo(pos);
            imageView.getViewingArea().getViewingArea().toggleSync();
        }
    }

    /**
     * Both the change and the refresh are skipped when the new zoom is within FLOAT_TOLERANCE of
     * the current one. For example, 1.0 against 1.0005 differs by 0.0005 and is ignored, while 1.0
     * against 1.002 is applied.
     */
    public static void setZoom(double newZoom, ImageView imageView) {
        FoviaVolumeDataset foviaDataset = getFoviaDataset(imageView);
        double currentZoom = foviaDataset.getVolume().getZoom();

        if (isClose(newZoom, currentZoom)) {
            return;
        }

        foviaDataset.getVolume().setZoom(newZoom);
        refreshView(imageView, true);
    }

    public static double getZoom(ImageView imageView) {
        return getFoviaDataset(imageView).getVolume().getZoom();
    }

    /**
     * The scale comes from a new ReslicePlaneController over the volume and its source; no
     * controller is kept between calls.
     */
    public static double getScale(ImageView imageView) {
        FoviaVolumeDataset foviaDataset = getFoviaDataset(imageView);
        ReslicePlaneController render = new ReslicePlaneController(foviaDataset.getVolume(),
                foviaDataset.getSourceDataset());
        return render.getScale();
    }

    /**
     * Any filter other than the two View3D types, such as MPR_AVERAGE, is switched to
     * VIEW3D_PARALLEL before the transfer function is set. An existing VIEW3D_PERSPECTIVE mode is
     * kept as it is.
     */
    public static void setTransferFunction(View3DTransferFunction transferFunction, ImageView imageView) {
        FoviaVolumeDataset foviaDataset = getFoviaDataset(imageView);
        FilterType filterType = foviaDataset.createRenderDataProvider().getFilterType();
        if (filterType != FilterType.VIEW3D_PARALLEL && filterType != FilterType.VIEW3D_PERSPECTIVE) {
            foviaDataset.setFilterType(FilterType.VIEW3D_PARALLEL);
        }
        foviaDataset.setTransferFunction(transferFunction);
    }

    /**
     * Builds the four MPR views in the frame. The main proxy goes in mainViewIndex with its
     * display parameters reset, and new axial, sagittal and coronal reslices share its source. All
     * four views exist before the shared location is set and the last non-empty slot is selected.
     */
    public static MprModeState createMprModes(FoviaVolumeDataset foviaProxyForMain, int coronalViewIndex,
            int sagittalViewIndex, int axialViewIndex, int mainViewIndex, ViewingFrame viewingFrame) {
        FoviaSourceDataset sourceDataset = foviaProxyForMain.getSourceDataset();
        SeriesSet seriesSet = viewingFrame.getSession().getSeriesSet();

        ImageView major = createView(foviaProxyForMain, mainViewIndex, false, true, viewingFrame);
        ImageView axial = createReconstructionView(viewingFrame, axialViewIndex, sourceDataset, AXIAL_LABEL,
                ViewOrientation.AXIAL, seriesSet);
        ImageView sagittal = createReconstructionView(viewingFrame, sagittalViewIndex, sourceDataset, SAGITTAL_LABEL,
                ViewOrientation.SAGITTAL, seriesSet);
        ImageView coronal = createReconstructionView(viewingFrame, coronalViewIndex, sourceDataset, CORONAL_LABEL,
                ViewOrientation.CORONAL, seriesSet);
        // The shared location is the main view's image midpoint in world coordinates, tagged with
        // its frame of reference.
        ImageParameters imageParameters = major.getSliceDisplay().getImageParameters();
        AbsoluteLocation location = new AbsoluteLocation(imageParameters.getFrameOfReference(),
                imageParameters.getMidpointWorld());
        major.getViewingArea().getViewingArea().setLocationFromView(major, location);
        viewingFrame.getViewingArea().selectSeriesAt(major.getViewingArea().getViewingArea().findLastNonEmptyIndex());
        return new MprModeStateImpl(axial, sagittal, coronal, major);
    }

    /**
     * Unlike createMprModes, this fills the four slots with DatasetDefaults and a default view
     * description, without resetting display parameters. It then wraps them in a state object.
     */
    public static MprModeState createMprModeState(ViewingArea viewingArea, int coronalViewIndex,
            int sagittalViewIndex, int axialViewIndex, int mainViewIndex) {
        ImageView major = getViewForArea(viewingArea, mainViewIndex);
        ImageView axial = getViewForArea(viewingArea, axialViewIndex);
        ImageView sagittal = getViewForArea(viewingArea, sagittalViewIndex);
        ImageView coronal = getViewForArea(viewingArea, coronalViewIndex);

        viewingArea.selectSeriesAt(major.getViewingArea().getViewingArea().findLastNonEmptyIndex());
        return new MprModeStateImpl(axial, sagittal, coronal, major);
    }

    /**
     * Each reconstruction gets a new random series UID and the INTERNAL source. Its orientation is
     * applied before the filter is forced to MPR_AVERAGE.
     */
    private static ImageView createReconstructionView(ViewingFrame frame, int viewIndex,
            FoviaSourceDataset sourceDataset, String label, ViewOrientation orientation, SeriesSet seriesSet) {
        String seriesInstanceUid = Uid.getRandomUid();
        FoviaVolumeDataset dataset = createReslice(sourceDataset, seriesInstanceUid, label, seriesSet,
                InternalStudySource.INTERNAL);
        ImageView view = createView(dataset, viewIndex, false, true, frame);
        setOrientation(orientation, view);
        setFilterType(FilterType.MPR_AVERAGE, view);
        // Releases a view reference on the new series once its view is set up; findExistingDataset
        // raises the same count when it shares a dataset.
        dataset.getStudySeries().releaseViewReference();
        return view;
    }

    private static ImageView getViewForArea(ViewingArea viewingArea, int viewIndex) {
        return createViewInArea(DatasetDefaults.getInstance(), viewIndex, false, false,
                (ViewingFrame) viewingArea.getMainFrame(), new SeriesViewDescription());
    }

    /**
     * The layout picks the view description from the slot index and from the modality and image
     * count of the dataset's series.
     */
    public static ImageView createView(ImageDataset dataset, int viewIndex, boolean isSync, boolean f,
            ViewingFrame viewingFrame) {
        SeriesViewDescription viewConfiguration = LayoutManagerUtilities.resolveViewDescription(viewingFrame,
                viewIndex, dataset.getStudySeries().getModality(), dataset.getStudySeries().getNumberOfImages());
        return createViewInArea(dataset, viewIndex, isSync, f, viewingFrame, viewConfiguration);
    }

    /**
     * Places the series in the slot by UID and series number, with no persistent start image. Only
     * the first image view of that slot is used. Its dataset's display parameters are reset when f
     * is true, and the study series is registered with the viewer session.
     */
    private static ImageView createViewInArea(ImageDataset dataset, int viewIndex, boolean isSync, boolean f,
            ViewingFrame viewingFrame, SeriesViewDescription viewConfiguration) {
        ViewingArea viewingArea = viewingFrame.getViewingArea();
        viewingArea.setImageAt(viewIndex, dataset.getSeriesKey().getSeriesUid(), dataset.getSeriesKey().getSeriesNumber(),
                PersistentImageId.NOT_USED, viewConfiguration, ViewingGridElementContext.SYSTEM);
        ImageView imageView = viewingArea.getSeriesViewAt(viewIndex).getImageView(0);
        if (f) {
            imageView.getSliceDisplay().getDataset().resetDisplayParameters();
        }
        viewingFrame.getViewerSession().addSeries(dataset.getStudySeries());
        return imageView;

    }

    /**
     * Precondition for every caller: the view's dataset must be a FoviaVolumeDataset, or a
     * ClassCastException is thrown.
     */
    private static FoviaVolumeDataset getFoviaDataset(ImageView imageView) {
        return (FoviaVolumeDataset) imageView.getDataset();
    }

    /**
     * getOrCreateDataset treats any non-null result from ReformatDataset.reconstructionProblem as
     * a reason to switch to the largest group.
     */
    private static String getDatasetDescription(ImageDataset dataset, List<ImageId> subDatasetIds) {
        return ReformatDataset.reconstructionProblem(dataset, subDatasetIds);
    }

    public static AdvancedVisualizationSessionState getLoaderSession(ViewerSession session) {
        return session.getFeature(AdvancedVisualizationSessionState.class);
    }

    /**
     * When isSync is true, the panel is repainted and the Fovia rendering refreshed, and that step
     * needs a FoviaVolumeDataset. The remaining steps run for any dataset: listeners get an image
     * update event, the view redraws, sync is toggled, and a study selection event for the series
     * is fired on the session.
     */
    public static void refreshView(ImageView imageView, boolean isSync) {
        if (isSync) {
            imageView.getViewingArea().getViewingArea().repaintPanel();
            FoviaVolumeDataset dataset = getFoviaDataset(imageView);
            dataset.refreshRendering();
        }
        ImageDataset imageDataset = imageView.getSliceDisplay().getImageDataset();
        imageDataset.getListeners().fireImageUpdateEvent(new ImageUpdateEvent());
        imageView.refreshView();
        imageView.getViewingArea().getViewingArea().toggleSync();
        imageView.getMainframe().getSession()
                .fireHandleEvent(new StudySelectionEvent(imageDataset.getSeriesKey()));
    }

    private static boolean isClose(double first, double second) {
        return Math.abs(first - second) < FLOAT_TOLERANCE;
    }

    public static boolean isView3DFilter(FilterType filterType) {
        return filterType.equals(FilterType.VIEW3D_PERSPECTIVE) || filterType.equals(FilterType.VIEW3D_PARALLEL);
    }

    /**
     * Throws for anything but a FoviaVolumeDataset. Returns true only for the VIEW3D_PARALLEL and
     * VIEW3D_PERSPECTIVE filters, so an MPR_AVERAGE reslice counts as not reformatted.
     */
    public static boolean isFoviaReformatted(FoviaVolumeDataset dataset) {
        if (!isFoviaDataset(dataset)) {
            throw new IllegalStateException("Dataset is not reformatted");
        }
        return isView3DFilter(dataset.createRenderDataProvider().getFilterType());
    }

    /**
     * The hasFoviaDataset guard means the exception in isFoviaReformatted is never reached from
     * here.
     */
    public static boolean isFoviaView(ImageView imageView) {
        if (!hasFoviaDataset(imageView)) {
            return false;
        }
        return isFoviaReformatted(getFoviaDataset(imageView));
    }

    public static boolean hasFoviaDataset(ImageView imageView) {
        return isFoviaDataset(imageView.getDataset());
    }

    public static boolean isFoviaDataset(ImageDataset dataset) {
        return dataset instanceof FoviaVolumeDataset;
    }

    public static ViewingFrame getMainFrame(ImageView imageView) {
        return (ViewingFrame) imageView.getViewingArea().getViewingArea().getMainFrame();
    }

    /**
     * Copies zoom, pan, flips, rotation, window level and colour-map inversion. Any other display
     * settings on the target stay as they were.
     */
    public static void copyDisplayParameters(DisplayParameters fromDisplayParameters,
            DisplayParameters toDisplayParameters) {
        toDisplayParameters.setRelativeZoomFactor(fromDisplayParameters.getRelativeZoomFactor());
        toDisplayParameters.setPan(fromDisplayParameters.getPanX(), fromDisplayParameters.getPanY());
        toDisplayParameters.setFlipX(fromDisplayParameters.getFlipX());
        toDisplayParameters.setFlipY(fromDisplayParameters.getFlipY());
        toDisplayParameters.setRotationAngle(fromDisplayParameters.getRotationAngle());
        toDisplayParameters.setWindowLevel(fromDisplayParameters.getWindowLevel());
        toDisplayParameters.getColourmapParameters().setInvert(
                fromDisplayParameters.getColourmapParameters().isInverted());
    }

    /**
     * Clones the current reslice into a visible CUSTOM RECONSTRUCTION series over the same source.
     * Plane, filter, transfer function, display parameters and measurements are copied, and the
     * new series is registered with the data filter handler.
     */
    public static void createCustomReconstruction(ImageView imageView) {
        FoviaVolumeDataset foviaProxyForMain = getFoviaDataset(imageView);

        ViewingFrame viewingFrame = (ViewingFrame) imageView.getViewingArea().getViewingArea().getMainFrame();

        FoviaVolumeDataset customReconstruction = FoviaVolumeDataset.create(viewingFrame.getSession().getSeriesSet(),
                foviaProxyForMain.getSourceDataset(), Uid.getRandomUid(),
                "CUSTOM RECONSTRUCTION", InternalStudySource.INTERNAL_VISIBLE);
        copyReconstructionSettings(foviaProxyForMain, customReconstruction);

        // The target slot is the last non-empty one in the view's area. The custom view is placed
        // there first and read back from the slot, so its display parameters and measurements can
        // be filled in.
        int customIndex = imageView.getViewingArea().getViewingArea().findLastNonEmptyIndex();
        createView(customReconstruction, customIndex, false, true, viewingFrame);
        ImageView customView = viewingFrame.getViewingArea().getSeriesViewAt(customIndex).getImageView(0);
        FoviaViewHelper.copyDisplayParameters(imageView.getDisplayParameters(),
                customView.getSliceDisplay().getDisplayParameters());
        MeasurementRegistry measurements = imageView.getSliceState().getMeasurements();
        customView.getSliceState().getMeasurements().addAllFrom(measurements);
        registerReslice(viewingFrame, customReconstruction);
        // The view reference is released only after registration, matching the order in
        // createReconstructionView.
        customReconstruction.getStudySeries().releaseViewReference();

        // Finally the main proxy is placed back into the same slot.
        createView(foviaProxyForMain, customIndex, false, true, viewingFrame);

    }

    /**
     * Copies measurement tools from sourceDataset's images onto the matching slices of a Fovia
     * reslice. When checkResliceCompatibility gives a reason, it logs a warning and returns, and
     * only images inside the reslice's source subset are considered.
     */
    public static void copyTools(SliceStack sourceDataset, SliceStack resliceDataset) {
        FoviaVolumeDataset foviaVolume = (FoviaVolumeDataset) resliceDataset.getSeries();
        FoviaSourceDataset foviaSource = foviaVolume.getSourceDataset();
        String impossibleReason = checkResliceCompatibility(foviaVolume, foviaSource);
        if (!StringCheck.isStringBlank(impossibleReason)) {
            DebugManager.getDefault().printWarning(
                    "Cannot copy tools to Fovia reslice dataset because " + impossibleReason);
            return;
        }
        MeasurementRegistry fromRegistry = sourceDataset.getMeasurements();
        MeasurementRegistry toRegistry = resliceDataset.getMeasurements();
        List<ImageId> imageIds = fromRegistry.getImageIdsWithTools();
        List<ImageId> imageIdsForSubDataset = Lists.newArrayList();
        for (ImageId imageId : imageIds) {
            if (foviaSource.containsImage(imageId)) {
                imageIdsForSubDataset.add(imageId);
            }
        }
        // The first source image's normal stands for the whole subset when reslice slices are
        // filtered by orientation.
        Coordinate4D patientNormal = foviaSource.getImageParameters(foviaSource.getFirstImageId()).getNormalVector();

        OrientationFilter f = createOrientationFilter(patientNormal);

        // The full source-to-reslice image map is built before any tool is added, so a missing
        // slice throws before toRegistry has changed.
        Map<ImageId, ImageId> imageIdMap = Maps.newHashMap();
        for (ImageId id : imageIdsForSubDataset) {
            ImageParameters imageParameters = sourceDataset.getSeries().getImageParameters(id);

            // Each source image is matched by its world-space midpoint, with no current-image
            // hint, and only slices parallel to the source normal are accepted.
            AbsoluteLocation location = new AbsoluteLocation(imageParameters.getFrameOfReference(),
                    imageParameters.getMidpointWorld());

            StackPosition correspondingPosition = SliceLocator.findSliceInDataset(foviaVolume, resliceDataset.getSortedImages(),
                    location, null, f);
            // A negative index means no parallel slice matched the midpoint, and this aborts the
            // whole copy.
            if (correspondingPosition.getIndex() < 0) {
                throw new IllegalStateException("Attempting to copy tools from image: " + id
                        + " which does not exist in reslice subset");
            }
            // The stack position becomes an image id through the reslice's sorted images, because
            // toRegistry keys its tools by image id.
            ImageId resliceImage = resliceDataset.getSortedImages().getImageAt(correspondingPosition);
            imageIdMap.put(id, resliceImage);
        }

        for (ImageId id : imageIdMap.keySet()) {
            ImageId toImageId = imageIdMap.get(id);

            for (MeasurementTool copyMe : fromRegistry.getToolsWithShared(id, false)) {
                // Each tool is added as the result of copy() rather than as the source registry's
                // instance.
                MeasurementTool newMeasureTool = copyMe.copy();
                toRegistry.addTool(toImageId, newMeasureTool);
            }

        }
    }

    private static OrientationFilter createOrientationFilter(final Coordinate4D normal) {
        return new NormalOrientationFilter(normal);
    }

    /**
     * Returns null when the reslice can take tools. Otherwise it returns the first failed reason,
     * checked in this order: image counts differ (for example 120 source images against 100
     * reslice images), the slab thickness is nonzero, or the first images' normals are not
     * parallel.
     */
    private static String checkResliceCompatibility(FoviaVolumeDataset foviaVolume, FoviaSourceDataset foviaSource) {
        if (foviaVolume.getImageCount() != foviaSource.getImageCount()) {
            return "the number of images in source dataset and reslice dataset do not match";
        }
        if (foviaVolume.getSlabThickness() != 0) {
            return "the fovia reslice has a thickness greater than 0";
        }
        ImageId vRef = foviaVolume.getSeriesHeader().getImageId(0);
        ImageId sRef = foviaSource.getSeriesHeader().getImageId(0);
        if (!areParallel(foviaVolume.getImageParameters(vRef).getNormalVector(),
                foviaSource.getImageParameters(sRef).getNormalVector())) {
            return "the image planes are not parallel";
        }
        return null;
    }

    /**
     * Shared with NormalOrientationFilter; the threshold passed is COS_ZERO, which is 1.0.
     */
    static boolean areParallel(Coordinate4D normal1, Coordinate4D normal2) {
        return VectorOrientation.isParallel(COS_ZERO, normal1, normal2);

    }

    /**
     * Copies the plane and filter type from one reslice volume to another. A copy of the transfer
     * function is carried over only when the source filter is VIEW3D_PARALLEL.
     */
    private static void copyReconstructionSettings(FoviaVolumeDataset fromDataset, FoviaVolumeDataset toDataset) {
        VolumeRenderDataProvider fromRenderDataProvider = fromDataset.createRenderDataProvider();
        LocalSeries fromVolume = fromDataset.getVolume();
        LocalSeries toVolume = toDataset.getVolume();
        toVolume.copyPlane(fromVolume);
        toDataset.setFilterType(fromRenderDataProvider.getFilterType());
        if (fromRenderDataProvider.getFilterType() == FilterType.VIEW3D_PARALLEL) {
            toDataset.setTransferFunction(fromRenderDataProvider.getTransferFunction().copy());
        }
    }

    public static FrameOfReference getFrameOfReference(ImageView imageView) {
        return imageView.getSliceDisplay().getImageParameters().getFrameOfReference();
    }

    /**
     * In the frame's data filter handler, groups the reslice's series UID under the series UID of
     * the image dataset that its source wraps.
     */
    public static void registerReslice(ViewingFrame viewingFrame, FoviaVolumeDataset reslice) {
        viewingFrame.getDataFilterHandler().addGroup(reslice.getSourceDataset().getWrappedReader().getStudySeries().getSeriesInstanceUid(),
                reslice.getSeriesHeader().getSeriesInstanceUid());
    }

    public static void releaseReslice(ViewingFrame viewingFrame, FoviaVolumeDataset foviaVolumeDataset) {

    }

}
