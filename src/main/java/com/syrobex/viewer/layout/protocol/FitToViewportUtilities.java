/*
 * Sizes and positions mammography images so the breast area fills each series view and lines up
 * with the other views in a viewing area. doFitToViewport splits the given views into best-fit
 * views and the rest, and puts back the presentation settings of the rest. It then zooms each
 * best-fit view to its bounding box plus margins, matches sizes across the views, and pans so that
 * boxes sit on their anchor and oblique views share a top line. Bounding boxes are computed
 * lazily, once per current image, and cached in the dataset's render state, which every margin,
 * pan and zoom step reads. Box detection uses the pixel padding range when present, otherwise a
 * window derived from a sampled intensity histogram.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;

import MelvaVo.DatasetInspectors;
import MelvaVo.SeriesImageList;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Imaging.SliceDisplay.SliceViewContext;
import Viewer.Util.ImageAreaUtil;
import Viewer.Util.ImageSourceFactory;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.datamodels.dicom.mammography.MammographyViewInspector;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessorWrapper;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.UndersamplingUtils;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters.ImagePixelRangeInfo;
import com.syrobex.lib.rendering.jai.JaiSliceToScreenConverter;
import com.syrobex.lib.rendering.util.RenderingDicomUtils;
import com.syrobex.math.lib.Histogram;
import com.syrobex.viewer.dicomstorage.BoundingBoxProcessor;
import com.syrobex.viewer.dicomstorage.BoundingBoxProcessor.BoundingBoxSelectionStrategyId;
import com.syrobex.viewer.dicomstorage.BoundingBoxResult;
import com.syrobex.viewer.dicomstorage.PixelImage;
import com.syrobex.viewer.dicomstorage.PixelPredicate;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.math.Range;

public final class FitToViewportUtilities {

    /**
     * Section and key of the control-file flag that limits same-size reference views to those with
     * a reliable bounding box; the flag defaults to true when absent.
     */
    private static final String MELVAVO_CONTROL_FILE_SECTION = "MelvaVo";
    private static final String ENABLE_SERIES_VIEW_SELECTION_WITH_RELIABLE_BOUNDING_BOX = "enableSeriesViewSelectionWithReliableBoundingBox";
    /**
     * Screen pixels kept free around a fitted image: subtracted from the panel width, from the
     * height for top-aligned views, and the lowest allowed screen Y of an aligned box top.
     */
    private static final int FIXED_MARGIN = 8;
    /**
     * Vertical margins in pixels at unit image area, added to the bounding box; tomosynthesis
     * series with more than one image get both, 15 + 10 = 25.
     */
    private static final int MAMMO_2D_VERTICAL_IMAGE_MARGIN = 15;
    private static final int TOMO_3D_VERTICAL_IMAGE_MARGIN = 10;
    private static final int HORIZONTAL_IMAGE_MARGIN = 7;
    /**
     * View codes that count as no usable mammography view; such datasets get no best fit and, for
     * X-ray, no bounding box.
     */
    private static final ImmutableSet<MammographyViewCode> BAD_MAMMO_VIEW_CODES = ImmutableSet.of(
        MammographyViewCode.UNKNOWN, MammographyViewCode.BLANK);
    /**
     * Strategies whose bounding box is not trusted for same-size reference selection: the
     * processor's declared invalid strategies plus FullImage, which marks a box that was never
     * really detected.
     */
    private static final Set<BoundingBoxSelectionStrategyId> INVALID_STRATEGY_IDS;
    static {
        // A mutable copy is needed because FullImage is added before the set is frozen.
        Set<BoundingBoxSelectionStrategyId> invalidIds = Sets.newHashSet(BoundingBoxSelectionStrategyId.INVALID_STRATEGIES);
        invalidIds.add(BoundingBoxSelectionStrategyId.FullImage);
        INVALID_STRATEGY_IDS = CollectionUtilities.finalSet(invalidIds);
    }

    /**
     * Best fit applies to views with a known mammography view code, except spot and magnification
     * views, which are fitted separately through fitToViewportSpotMagImages.
     */
    public static boolean needsBestFit(ImageDataset imageDataset) {
        if (isSpotOrMag(imageDataset)) {
            return false;
        }
        // The view is read from the series image list of the dataset, so the same result holds for
        // every series view showing that dataset.
        MammographyView mammographyView = DatasetInspectors.getMammographyView(
            new SeriesImageList(imageDataset));
        return !BAD_MAMMO_VIEW_CODES.contains(mammographyView.getView());
    }

    /**
     * Spot or magnification means the view modifiers contain the S or M code.
     */
    private static boolean isSpotOrMag(ImageDataset imageDataset){
        MammographyView mammographyView = DatasetInspectors.getMammographyView(
            new SeriesImageList(imageDataset));
        return mammographyView.getModifiers().contains(MammographyViewCode.S)
            || mammographyView.getModifiers().contains(MammographyViewCode.M);
    }


    /**
     * Fits every series view of the area, not only the selected one.
     */
    public static void doFitToViewport(ViewingArea viewingArea) {
        doFitToViewport(viewingArea, false);
    }

    /**
     * Keeps the views that are attached, show a valid image and need best fit; the original order
     * is kept.
     */
    private static List<SeriesView> filterBestFitSeriesViews(List<SeriesView> seriesViews) {
        return seriesViews.stream()
            .filter(sv -> isValidSeriesView(sv))
            .filter(sv -> needsBestFit(sv.getDataset()))
            .collect(Collectors.toList());
    }

    /**
     * Both conditions are needed before reading display parameters or bounding boxes of the
     * current image.
     */
    private static boolean isValidSeriesView(SeriesView seriesView) {
        return seriesView.isAttached() && seriesView.getCurrentImageView().getSliceDisplay().hasValidImage();
    }

    /**
     * Views that are not valid are skipped and keep their current presentation.
     */
    private static void resetSeriesViews(Collection<SeriesView> seriesViews) {
        // Invalid SeriesViews for bestfit retain existing presentation inputs.
        for (SeriesView sv : seriesViews) {
            if (!isValidSeriesView(sv)) {
                continue;
            }
            DisplayParameters dp = sv.getCurrentImageView().getSliceDisplay().getSliceDisplayParameters();
            // The copy holds the anchor, flips, rotation and colour map as they were before
            // observeChanges, so they can be written back afterwards.
            DisplayParameters oldDp = new DisplayParameters(dp);
            // observeChanges may change display parameters; the setters below put the saved values
            // back, so the view keeps its orientation and colours.
            sv.getDisplayedDataset().observeChanges();
            // NOTE signals from Dprm prompt a reset in enlargenedView.
            // Firing a invalidate parent may be more appropriate
            dp.setAnchorPoint(oldDp.getAnchorPoint());
            dp.setFlipX(oldDp.getFlipX());
            dp.setFlipY(oldDp.getFlipY());
            dp.setRotationAngle(oldDp.getRotationAngle());
            // TODO apply pps as well when applicable.
            dp.setColourmapParameters(oldDp.getColourmapParameters());
        }
    }



    /**
     * With singleview set only the selected series view is fitted; with no selection the fit runs
     * on an empty list.
     */
    public static void doFitToViewport(ViewingArea viewingArea, boolean singleview) {
        doFitToViewport(viewingArea, getSeriesViews(viewingArea, singleview));
    }


    /**
     * Returns an empty list when singleview is set and nothing is selected.
     */
    private static List<SeriesView> getSeriesViews(ViewingArea viewingArea, boolean singleview) {
        if (singleview) {
            SeriesView sv = viewingArea.getSelectedSeriesView();
            return sv != null ? ImmutableList.of(sv) : ImmutableList.of();
        }
        return viewingArea.getSeriesViews();
    }

    /**
     * Control path: reset and spot/mag fit for non-best-fit views, then best fit, same size when
     * two or more views were fitted, bounding-box positioning, and finally releaseViews to show
     * the result.
     */
    public static void doFitToViewport(ViewingArea viewingArea, List<SeriesView> seriesViews) {
        // The split is a set difference, so each view lands in exactly one of the two groups.
        List<SeriesView> seriesViewsForBestFit = filterBestFitSeriesViews(seriesViews);
        Collection<SeriesView> seriesViewsForNoBestFit = CollectionUtilities.removeAll(seriesViews, seriesViewsForBestFit);
        // Reset must run before the spot/mag fit, since the fit zooms views whose presentation the
        // reset has just restored.
        resetSeriesViews(seriesViewsForNoBestFit);

        // fit spot and mag images to viewport
        fitToViewportSpotMagImages(seriesViewsForNoBestFit);

        // With an empty input both groups are empty, so this returns without fitting or releasing
        // views.
        if (seriesViews.isEmpty()) {
            if (!seriesViewsForNoBestFit.isEmpty()) {
                // release views if some series view have been reset
                viewingArea.releaseViews();
            }
            return;
        }

        // fit to viewport
        for (SeriesView sv : seriesViewsForBestFit) {
            doBestFit(sv);
        }
        // A single view keeps its own best-fit zoom, since there is nothing to match.
        if (seriesViewsForBestFit.size() > 1) {
            doSameSize(viewingArea);
        }

        // Positioning runs after every zoom is final, because pans are computed from the screen
        // mapping at the current zoom.
        positionBoundingBox(seriesViewsForBestFit);
        viewingArea.releaseViews();
    }

    /**
     * Rereads all series views of the area, not only those just fitted, so every best-fit view in
     * the area gets the same world size.
     */
    public static void doSameSize(ViewingArea viewingArea) {
        List<SeriesView> seriesViews = filterBestFitSeriesViews(viewingArea.getSeriesViews());
        if (!canDoSameSize(seriesViews)) {
            return;
        }

        // Zooms are applied to all best-fit views even when only the reliable ones are used to
        // pick the size.
        List<SeriesView> referenceSeriesViews = seriesViews;
        ControlFile controlFile = getControlFile(viewingArea);
        if (isSeriesViewSelectionWithReliableBoundingBoxEnabled(controlFile)) {
            referenceSeriesViews = selectSeriesViewsWithReliableBoundingBox(seriesViews);
        }

        // The largest world value among the reference views wins; when it is invalid, zooms stay
        // unchanged.
        findMaxWorldZoom(referenceSeriesViews).ifPresent(z -> applyWorldZoom(z, seriesViews));
    }

    /**
     * Computes the sameSize zoom factor for the ImageViews in the ViewingArea
     * @param viewingArea the ViewingArea
     * @return the sameSize zoom factor to be applied, if any
     */
    public static Optional<Double> getSameSizeZoom(ViewingArea viewingArea) {
        // Same selection as doSameSize, but only returns the zoom so the caller can apply it
        // later, for example with applyZoom.
        List<SeriesView> seriesViews = filterBestFitSeriesViews(viewingArea.getSeriesViews());
        if (!canDoSameSize(seriesViews)) {
            return Optional.empty();
        }

        List<SeriesView> referenceSeriesViews = seriesViews;
        ControlFile controlFile = getControlFile(viewingArea);
        if (isSeriesViewSelectionWithReliableBoundingBoxEnabled(controlFile)) {
            referenceSeriesViews = selectSeriesViewsWithReliableBoundingBox(seriesViews);
        }

        return findMaxWorldZoom(referenceSeriesViews);
    }

    /**
     * Rejects the Double.MIN_VALUE start value of findMaxWorldZoom, Double.MAX_VALUE, values
     * within 0.00001 of zero, NaN and infinities; callers fall back to zoom 1 or to no change.
     */
    private static boolean isInvalidZoomFactor(double zoomFactor) {
        return Double.MIN_VALUE == zoomFactor || Double.MAX_VALUE == zoomFactor
                || isEquals(zoomFactor, 0.0d) || Double.isNaN(zoomFactor) || Double.isInfinite(zoomFactor);
    }

    /**
     * Closed interval of width 0.00002 around b; for example 0.000005 counts as equal to 0.0.
     */
    private static boolean isEquals(double a, double b) {
        return a >= b - 0.00001 && a <= b + 0.00001;
    }

    private static ControlFile getControlFile(ViewingArea viewingArea) {
        return viewingArea.getMainFrame().getSession().getControlFile();
    }

    private static boolean isSeriesViewSelectionWithReliableBoundingBoxEnabled(ControlFile controlFile) {
        return controlFile.getBoolean(
                MELVAVO_CONTROL_FILE_SECTION,
                ENABLE_SERIES_VIEW_SELECTION_WITH_RELIABLE_BOUNDING_BOX,
                true);
    }

    /**
     * Find maximum size in linear world coordinates (not including linear resizing factor)
     * @param seriesViews list of SeriesViews to consider
     * @return maximum image world size
     */
    private static Optional<Double> findMaxWorldZoom(List<SeriesView> seriesViews) {
        // Starts at the smallest positive double, so an empty list or views with no positive value
        // leave it unchanged and the result is empty.
        double maxWorldZoomFactor = Double.MIN_VALUE;
        for (SeriesView sv : seriesViews) {
            SliceRenderer sr = sv.getCurrentImageView().getSliceDisplay();
            // Dividing the slice area by the current absolute zoom gives a per-view value that
            // applyWorldZoom later turns back into a zoom by dividing the area by it.
            double areaWithoutResizing = ImageAreaUtil.computeSliceArea(sr) / sr.getAbsoluteZoomFactor();
            if (areaWithoutResizing > maxWorldZoomFactor) {
                maxWorldZoomFactor = areaWithoutResizing;
            }
        }
        // For example, values 0.5 and 0.8 give Optional.of(0.8).
        return isInvalidZoomFactor(maxWorldZoomFactor) ? Optional.empty() : Optional.of(maxWorldZoomFactor);
    }

    /**
     * Selects the SeriesViews whose bounding box is reliable. When none of them has a reliable
     * bounding box, all given SeriesViews are returned.
     *
     * @param seriesViews list of SeriesViews to consider
     * @return SeriesViews with a reliable bounding box, or the given SeriesViews if there are none
     */
    private static List<SeriesView> selectSeriesViewsWithReliableBoundingBox(List<SeriesView> seriesViews) {
        // Reliability depends on the dataset's current image, so views sharing a dataset are kept
        // or dropped together.
        List<SeriesView> seriesViewsWithBoundingBox = seriesViews.stream()
                .filter(sv -> isReliableBoundingBox(sv.getDataset()))
                .collect(Collectors.toList());

        // Falling back to every view keeps same-size working when no box is reliable.
        return seriesViewsWithBoundingBox.isEmpty() ? seriesViews : seriesViewsWithBoundingBox;
    }

    /**
     * A box is reliable only when the image has a pixel padding range and its stored selection
     * strategy is not in INVALID_STRATEGY_IDS.
     */
    private static boolean isReliableBoundingBox(ImageDataset imageDs) {
        if (imageDs.getImageParameters(imageDs.getCurrentImage()).getPixelPaddingValueRange() == null) {
            return false;
        }

        // Reads the strategy cached with the bounding box in the render state for the current
        // image.
        BoundingBoxSelectionStrategyId strategyId = imageDs.getRenderState().getSelectionStrategy(imageDs.getCurrentImage());
        return !INVALID_STRATEGY_IDS.contains(strategyId);
    }

    /**
     * True only when every view has undersampling enabled; an empty collection gives true.
     */
    public static boolean canDoSameSize(Collection<SeriesView> seriesViews) {
        for (SeriesView sv : seriesViews) {
            if (!sv.getCurrentImageView().getSliceDisplay().isUndersamplingEnabled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets each view's absolute zoom to its slice area divided by the shared world value; for
     * example area 0.6 and world value 0.8 give zoom 0.75.
     */
    public static void applyWorldZoom(double worldZoomFactor, Collection<SeriesView> seriesViews) {
        for (SeriesView sv : seriesViews) {
            SliceRenderer sr = sv.getCurrentImageView().getSliceDisplay();
            // The world area does not take into account the resizing factor.
            double absoluteZoom = ImageAreaUtil.computeSliceArea(sr) / worldZoomFactor;
            // A zero, NaN or infinite ratio falls back to zoom 1 instead of leaving the view
            // unusable.
            if (isInvalidZoomFactor(absoluteZoom)) {
                sr.setAbsoluteZoomFactor(1);
                continue;
            }
            sr.setAbsoluteZoomFactor(absoluteZoom);
        }
    }

    /**
     * Applies a known world zoom, for example one from getSameSizeZoom, to the best-fit views
     * among the given ones.
     */
    public static void applyZoom(double zoomFactor, ViewingArea viewingArea, Collection<SeriesView> seriesViews) {
        if (canDoSameSize(seriesViews)) {
            // A copy is made because filterBestFitSeriesViews takes a List and the argument is any
            // Collection.
            applyWorldZoom(zoomFactor, filterBestFitSeriesViews(Lists.newArrayList(seriesViews)));
        }
        // Top alignment uses every best-fit view in the area as reference, so moved views line up
        // with views that were not moved.
        positionBoundingBox(filterBestFitSeriesViews(viewingArea.getSeriesViews()), seriesViews);
        viewingArea.releaseViews();
    }

    /**
     * Reference and moved views are the same set when fitting a whole group.
     */
    private static void positionBoundingBox(Collection<SeriesView> bestFitSeriesViews) {
        positionBoundingBox(bestFitSeriesViews, bestFitSeriesViews);
    }

    /**
     * Set both X and Y of Bounding Box to specific locations,
     * e.g. centered on anchor and no exact margins from top borders.
     * @param reference Series views used to compute translation;
     * @param viewsToMove Series Views to be translated ;
     */
    private static void positionBoundingBox(Collection<SeriesView> reference, Collection<SeriesView> viewsToMove) {
        // Starts above any real coordinate so the first top-aligned box sets the minimum.
        double topMostBBoxYCoordinate = Double.MAX_VALUE;
        List<ImageView> viewsRequiringTopAlignement = Lists.newArrayList();
        for (SeriesView sv : reference) {
            ImageView imageView = sv.getCurrentImageView();
            SliceRenderer sr = imageView.getSliceDisplay();
            // Views whose image has no cached bounding box are neither moved nor used for the top
            // line.
            if (sr.getImageDataset().getRenderState().getBounds(sr.getImageDataset().getCurrentImage()) == null) {
                continue;
            }
            // The anchor pan is applied first, so the top location read below already includes it.
            if (viewsToMove.contains(sv)) {
                Point2D anchorPan = getPanForBoundingBoxAnchoring(sr);
                imageView.pan(anchorPan.getX(), anchorPan.getY());
            }
            // Top alignment is only for views whose view code is in OBLIQUE_VIEW_CODES2; other
            // views keep only the anchor pan.
            if (shouldAlignedToTop(sr)) {
                if (viewsToMove.contains(sv)) {
                    viewsRequiringTopAlignement.add(imageView);
                }
                Rectangle bbox = getBoundingBoxWithImageMargin(sr);
                Point2D top = getBoundingBoxTopScreenLocation(sr, sr.getScreenMapper(), bbox);
                topMostBBoxYCoordinate = Math.min(top.getY(), topMostBBoxYCoordinate);
            }
        }

        if (viewsRequiringTopAlignement.isEmpty()) {
            return;
        }

        // Keeps aligned boxes at least FIXED_MARGIN pixels below the panel top; for example tops
        // at 30 and 3 give a line at 8, not 3.
        if (topMostBBoxYCoordinate < FIXED_MARGIN) {
            topMostBBoxYCoordinate = FIXED_MARGIN;
        }

        for (ImageView view : viewsRequiringTopAlignement) {
            // Second pan moves only vertically, by the gap between the view's current box top and
            // the shared line.
            Point2D flipAdjustedPan = adjustPositioningPan(view.getSliceDisplay(), topMostBBoxYCoordinate);
            view.pan(flipAdjustedPan.getX(), flipAdjustedPan.getY());
        }
    }

    /**
     * Matches every given view to the current world size of the reference view; a null reference
     * or any view without undersampling leaves all zooms as they are.
     */
    public static void doSameSize(SeriesView reference, Collection<SeriesView> seriesViews) {
        if (reference == null) {
            return;
        }
        if (!canDoSameSize(seriesViews)) {
            return;
        }

        SliceRenderer sr = reference.getCurrentImageView().getSliceDisplay();
        // The world area does not take into account the resizing factor.
        double areaWithoutResizing = ImageAreaUtil.computeSliceArea(sr);
        // Same world value as computed in findMaxWorldZoom, so the reference view itself keeps its
        // zoom.
        double referenceZoomFactor = areaWithoutResizing / sr.getAbsoluteZoomFactor();
        applyWorldZoom(referenceZoomFactor, seriesViews);
    }

    /**
     * For Spot and mag views - Should always deliver same image size regardless of prompt values.
     */
    private static void fitToViewportSpotMagImages(Collection<SeriesView> seriesViews) {
        // These views are excluded from best fit by needsBestFit, but are still fitted here so
        // they always get the same size on screen.
        for (SeriesView sv : seriesViews) {
            if (isValidSeriesView(sv)) {
                if (isSpotOrMag(sv.getDataset())) {
                    doBestFit(sv);
                }
            }
        }
    }


    /**
     * A view without a bounding box keeps its zoom; an invalid scale resets it to 1.
     */
    private static void doBestFit(SeriesView sv) {
        ImageView imageView = sv.getCurrentImageView();
        SliceRenderer sr = imageView.getSliceDisplay();
        Rectangle bbox = getBoundingBox(sr);
        if (bbox != null) {
            // Vertical margin is 8 for top-aligned views and 0 otherwise, including every spot and
            // magnification view.
            int fixedMargin = getVerticalFixedMargin(sr);
            // The world area does not take into account the resizing factor.
            double fitScale = getBestFitScale(imageView.getSliceDisplay(), fixedMargin);
            if (isInvalidZoomFactor(fitScale)) {
                sr.setAbsoluteZoomFactor(1);
                return;
            }
            sr.setAbsoluteZoomFactor(fitScale);
        }
    }


    /**
     * Ensures the box is cached for the current image before reading it with margins added.
     */
    static Rectangle getBoundingBox(SliceRenderer sr) {
        computeBoundingBox(sr.getImageDataset());
        // include spacing around bounding box, compute fit scale with this spacing
        return getBoundingBoxWithImageMargin(sr);
    }

    /**
     * Returns the offset between the anchor point in image pixels and the matching edge or centre
     * of the margin box; for example a Left anchor at (0, 1200) with box x 40 and centre Y 1100
     * gives a pan of (-40, 100).
     */
    private static Point2D getPanForBoundingBoxAnchoring(SliceRenderer sr) {
        Dimension imageDim = new Dimension(sr.getImageParameters().getWidth(), sr.getImageParameters().getHeight());
        AnchorPoint anchorPt = sr.getDisplayParameters().getAnchorPoint();
        // The anchor is placed by scaling its relative position to the image width and height.
        Point2D anchor = JaiSliceToScreenConverter.mapToSize(imageDim, JaiSliceToScreenConverter.getAnchorPointRelative(anchorPt));
        Rectangle bounds = getBoundingBoxWithImageMargin(sr);
        // Each anchor lines up the matching side of the box and centres the other axis.
        if (anchorPt == AnchorPoint.Left) {
            return new Point2D.Double(anchor.getX() - bounds.getX(),
                                      anchor.getY() - bounds.getCenterY());
        } else if (anchorPt == AnchorPoint.Right) {
            return new Point2D.Double(anchor.getX() - (bounds.getX() + bounds.getWidth()),
                                      anchor.getY() - bounds.getCenterY());
        } else if (anchorPt == AnchorPoint.Top) {
            return new Point2D.Double(anchor.getX() - bounds.getCenterX(),
                                      anchor.getY() - bounds.getY());
        } else if (anchorPt == AnchorPoint.Bottom) {
            return new Point2D.Double(anchor.getX() - bounds.getCenterX(),
                                      anchor.getY() - (bounds.getY() + bounds.getHeight()));
        } else if (anchorPt == AnchorPoint.Center) {
            return new Point2D.Double(anchor.getX() - bounds.getCenterX(),
                                      anchor.getY() - bounds.getCenterY());
        } else {
            // Any other anchor value pans by the anchor position itself, with no box offset.
            return new Point2D.Double(anchor.getX(), anchor.getY());
        }
    }

    /**
     * Spot and magnification views never reserve the top margin, even when their view code is
     * oblique.
     */
    private static int getVerticalFixedMargin(SliceRenderer sr) {
        if(isSpotOrMag(sr.getImageDataset())){
            return 0;
        }
        return shouldAlignedToTop(sr) ? FIXED_MARGIN : 0;
    }

    /**
     * Returns the cached bounding box grown by vertical and, without a pixel padding range,
     * horizontal margins, limited to the image height; spot and magnification views get the bare
     * box.
     */
    private static Rectangle getBoundingBoxWithImageMargin(SliceRenderer sr) {
        ImageDataset dataset = sr.getImageDataset();
        computeBoundingBox(dataset);
        Rectangle bbox = dataset.getRenderState().getBounds(dataset.getCurrentImage());
        // The box is returned here before any margin is added.
        if (isSpotOrMag(dataset)) {
            return bbox;
        }

        ImageId imageId = dataset.getCurrentImage();
        ImagePixelRangeInfo paddingValueRange = dataset.getImageParameters(imageId).getPixelPaddingValueRange();
        // Margin is in image pixels, so it grows as the image area per pixel shrinks.
        int verticalImageMargin = computeVerticalImageMarginInPixel(dataset);
        Dimension imageDim = new Dimension(sr.getImageParameters().getWidth(), sr.getImageParameters().getHeight());
        // Top-aligned views get margin only below the box, never more than the space left to the
        // image bottom; for example box bottom 1900 in a 1920-row image limits a 25-pixel margin
        // to 20.
        if (shouldAlignedToTop(sr)) {
            int bboxBottomY = bbox.y + bbox.height;
            verticalImageMargin = Math.min(verticalImageMargin, imageDim.height - bboxBottomY);
            bbox.height += verticalImageMargin;
        } else {
            // topY is the margin that fits above the box; the height grows by the full margin plus
            // topY and is then capped to the image height. For example margin 20, y 50, height 100
            // give y 30 and height 140.
            double topY = Math.min(verticalImageMargin, bbox.y);
            bbox.y -= verticalImageMargin;
            if (bbox.y < 0) {
                bbox.y = 0;
            }
            // Uses the original topY taken before y was moved and clamped to zero.
            bbox.height += verticalImageMargin + topY;
            bbox.height = Math.min(imageDim.height, bbox.height);
        }

        // The horizontal margin is only added when no pixel padding range is present.
        if (paddingValueRange == null) {
            // A null answer means the side cannot be told, and no horizontal margin is added.
            Boolean isAnterior = BoundingBoxProcessor.isAnterior(dataset.getSeriesHeader().getValueAccessor(imageId));
            if (isAnterior == null) {
                return bbox;
            }

            // Seven screen pixels turned into image pixels through the slice area, rounded up.
            int horizontalImageMargin = (int) Math.ceil(HORIZONTAL_IMAGE_MARGIN / ImageAreaUtil.computeSliceArea(sr));
            // For non-anterior images the box first moves left by the margin, so the widening
            // below adds the margin on the left side; for anterior images it adds it on the right.
            if (!isAnterior) {
                bbox.x -= horizontalImageMargin;
            }
            bbox.width += horizontalImageMargin;
        }

        return bbox;
    }

    /**
     * Turns the screen margin into image pixels, rounded up, from the image area of the current
     * image.
     */
    private static int computeVerticalImageMarginInPixel(ImageDataset dataset) {
        int verticalImageMargin = MAMMO_2D_VERTICAL_IMAGE_MARGIN;
        // Multi-image tomosynthesis series get the extra 10 on top of the 15 used for 2D
        // mammograms.
        if (dataset.getImageCount() > 1 && MammographyViewInspector.isBreastTomosynthesis(
                new SeriesImageList(dataset).getValueAccessor())) {
            verticalImageMargin += TOMO_3D_VERTICAL_IMAGE_MARGIN;
        }
        // For example an image area of 0.1 turns a 25-pixel margin into ceil(250.0) = 250 image
        // pixels.
        return (int) Math.ceil(verticalImageMargin / ImageAreaUtil.computeImageArea(dataset, dataset.getCurrentImage()));
    }

    /**
     * Keeps the current X pan and changes only Y, so the box top lands on the requested screen Y.
     */
    private static Point2D adjustPositioningPan(SliceRenderer sr, double newTopMostBBoxYCoodernate) {
        Point2D currentPan = new Point2D.Double(sr.getPanX2(), sr.getPanY2());
        SliceViewContext context = sr.getScreenMapper();
        Rectangle bBoxWithImageMargin = getBoundingBoxWithImageMargin(sr);
        Point2D currentTopBBoxYCoodernate = getBoundingBoxTopScreenLocation(sr, context, bBoxWithImageMargin);
        Point2D yDiff = new Point2D.Double(0, newTopMostBBoxYCoodernate - currentTopBBoxYCoodernate.getY());
        Point2D panAdjustment = context.screenToSliceDisplacement(yDiff);
        return new Point2D.Double(currentPan.getX(), currentPan.getY() + panAdjustment.getY());
    }

    /**
     * Finds the screen point of the box corner that appears at the top: normally the box origin.
     */
    private static Point2D getBoundingBoxTopScreenLocation(SliceRenderer sr, SliceViewContext context, Rectangle bBoxWithImageMargin) {
        Point2D currentTop = context.sliceToScreenPoint(bBoxWithImageMargin.getLocation());
        // With a vertical flip and no rotation the bottom edge of the box is drawn at the top, so
        // its lower-left corner is used instead.
        if (sr.isFlipY() && sr.getRotationAngle() == 0) {
            Point2D bottomLeftWorld = new Point2D.Double(bBoxWithImageMargin.getX(), bBoxWithImageMargin.getMaxY());
            currentTop = context.sliceToScreenPoint(bottomLeftWorld);
        }
        return currentTop;
    }

    /**
     * True when the view code of the dataset is in BoundingBoxProcessor.OBLIQUE_VIEW_CODES2; this
     * drives the top margin, margin placement and shared top line.
     */
    private static boolean shouldAlignedToTop(SliceRenderer sr) {
        ImageDataset dataset = sr.getImageDataset();
        SeriesImageList images = new SeriesImageList(dataset);
        MammographyView viewCode = DatasetInspectors.getMammographyView(images);
        return BoundingBoxProcessor.OBLIQUE_VIEW_CODES2.contains(viewCode.getView());
    }

    /**
     * Zoom that fits the margin box into the panel minus margins: the smaller of the width ratio,
     * corrected by pixel aspect ratio, and the height ratio. For example a 508x792 usable panel
     * and a 1000x1500 box with ratio 1 give min(0.508, 0.528) = 0.508.
     */
    private static double getBestFitScale(SliceRenderer sr, int verticalFixedMargin) {
        Rectangle bbox = getBoundingBoxWithImageMargin(sr);
        final double pixelAspectRatio = sr.getImageParameters().getImagePixelAspectRatio();
        final double forcedScreenAspectRatio = sr.getDisplayParameters().getScreenAspectRatio();

        // A copy is taken, so subtracting margins leaves the renderer's panel size unchanged.
        Dimension screenSize = new Dimension(sr.getPanelSize());
        screenSize.height -= verticalFixedMargin;
        screenSize.width -= FIXED_MARGIN;
        // Panels smaller than the margins are clamped to zero, which gives a zero scale that
        // doBestFit treats as invalid.
        if (screenSize.height < 0) {
            screenSize.height = 0;
        }
        if (screenSize.width < 0) {
            screenSize.width = 0;
        }
        Dimension2D panelSize = getAdjustedPanelSize(screenSize, forcedScreenAspectRatio);

        // A zero-width or zero-height box yields an infinite ratio that Math.min may pass on;
        // doBestFit then rejects infinity.
        return Math.min(panelSize.getWidth() / bbox.getWidth() * pixelAspectRatio,
                panelSize.getHeight() / bbox.getHeight());
    }

    /**
     * With a positive forced aspect ratio the panel shrinks on one axis to match it; for example
     * 800x600 with ratio 1.0 becomes 600x600. Zero or negative keeps the panel as is.
     */
    static Dimension2D getAdjustedPanelSize(Dimension panelSize, double forcedScreenAspectRatio) {
        double viewWidth = panelSize.width;
        double viewHeight = panelSize.height;
        if (forcedScreenAspectRatio > 0) {
            if (viewWidth > viewHeight * forcedScreenAspectRatio) {
                viewWidth = viewHeight * forcedScreenAspectRatio;
            } else {
                viewHeight = viewWidth / forcedScreenAspectRatio;
            }
        }
        final Dimension2D panelSize2D = getDimension2D(viewWidth, viewHeight);
        return panelSize2D;
    }

    /**
     * True when the width ratio is the smaller one, meaning the fit is limited by width.
     */
    static boolean isXScale(Dimension2D panelSize, Rectangle bbox, double pixelAspectRatio) {
        return panelSize.getWidth() / (bbox.getWidth() * pixelAspectRatio) < panelSize.getHeight() / bbox.getHeight();
    }

    /**
     * Returns an immutable Dimension2D holding the given width and height.
     */
    public static Dimension2D getDimension2D(final double width, final double height) {
        return new Dimension2D() {
            @Override
            public double getHeight() {
                return height;
            }

            @Override
            public double getWidth() {
                return width;
            }

            @Override
            public void setSize(double width, double height) {
                // Any attempt to resize fails, so shared instances stay unchanged.
                throw new UnsupportedOperationException("This dimension2d is not modifiable!");
            }

            @Override
            public String toString() {
                return "[w=" + getWidth() + ",h=" + getHeight() + "]";
            }
        };
    }

    /**
     * Forces an update of the bounding box when it can be computed.
     * @param dataset the dataset whose bounding box is updated
     */
    public static void forceUpdateOfBoundingBox(ImageDataset dataset) {
        // The forced path skips the image-complete check and overwrites any cached box.
        if (canComputeBoundingBox(dataset, true)) {
            updateBoundingBox(dataset, true);
        }
    }

    /**
     * Computes the box only when none is cached for the current image, so repeated margin and pan
     * calls reuse one result.
     */
    private static void computeBoundingBox(ImageDataset dataset) {
        if (shouldUpdateBoundingBox(dataset)) {
            updateBoundingBox(dataset, false);
        }
    }

    /**
     * Stores the result under the current image; changing images causes a new computation on the
     * next read.
     */
    private static void updateBoundingBox(ImageDataset dataset, boolean isFullImage) {
        dataset.getRenderState().putEntry(dataset.getCurrentImage(), computeMammoBoundingBox(dataset, isFullImage));
    }

    private static boolean shouldUpdateBoundingBox(ImageDataset dataset) {
        return dataset.getRenderState().getBounds(dataset.getCurrentImage()) == null;
    }

    public static boolean canComputeBoundingBox(ImageDataset dataset) {
        return canComputeBoundingBox(dataset, false);
    }

    /**
     * A box can be computed for a valid dataset when its current image is complete, or at any time
     * when forced.
     */
    private static boolean canComputeBoundingBox(ImageDataset dataset, boolean isFullImage) {
        return isValidBoundingBoxDataset(dataset) && (dataset.isImageComplete(dataset.getCurrentImage()) || isFullImage);
    }

    /**
     * Null, empty and animated datasets are excluded before any header is read.
     */
    private static boolean isValidBoundingBoxDataset(ImageDataset dataset) {
        return dataset != null && !dataset.isEmpty() && !dataset.isAnimated() && isBoundingBoxDataset(dataset);
    }

    /**
     * Mammography images with an inspectable DICOM accessor qualify, as do X-ray images with a
     * known mammography view code.
     */
    public static boolean isBoundingBoxDataset(ImageDataset dataset) {
        if (isMammoForPresentation(dataset)) {
            return true;
        }
        return isXRayWithValidMammoViewCode(dataset);
    }

    private static boolean isXRayWithValidMammoViewCode(ImageDataset dataset) {
        return LogicalModality.XRAY.equals(getLogicalModality(dataset)) && isValidMammoViewCode(dataset);
    }

    private static boolean isValidMammoViewCode(ImageDataset dataset) {
        MammographyView mammographyView = DatasetInspectors.getMammographyView(
            new SeriesImageList(dataset));
        return !BAD_MAMMO_VIEW_CODES.contains(mammographyView.getView());
    }

    private static boolean isMammoForPresentation(ImageDataset dataset) {
        ImageDicomValueAccessor dicomInfo =
                dataset.getSeriesHeader().getValueAccessor(dataset.getCurrentImage());
        return LogicalModality.MAMMOGRAPHY.equals(getLogicalModality(dataset))
                && DatasetInspectors.isInspectableAccessor(dicomInfo);
    }

    private static LogicalModality getLogicalModality(ImageDataset dataset) {
        return ModalityRegistry.forModality(dataset.getModality());
    }

    /**
     * Compute the bounding box of the mammo image.
     * @param dataset the dataset of the mammo image
     * @return BoundingBoxResult of the mammo image
     */
    public static BoundingBoxResult computeMammoBoundingBox(ImageDataset dataset) {
        return computeMammoBoundingBox(dataset, false);
    }

    /**
     * Builds the pixel source, DICOM accessor and pixel test for the current image, then runs the
     * detection.
     */
    private static BoundingBoxResult computeMammoBoundingBox(ImageDataset dataset, boolean isFullImage) {
        return computeMammoBoundingBox(dataset, isFullImage,
                ImageSourceFactory.createImageSource(dataset, dataset.getCurrentImage()),
                dataset.getSeriesHeader().getValueAccessor(dataset.getCurrentImage()),
                createPixelValidator(dataset));
    }

    /**
     * Takes the image, accessor and pixel test as arguments, so detection can run on supplied
     * pixels.
     */
    static BoundingBoxResult computeMammoBoundingBox(ImageDataset dataset, boolean isFullImage, PixelImage image,
            ImageDicomValueAccessor dataAccessor, PixelPredicate isFilledPixel) {
        Rectangle fullImageBbox = new Rectangle(image.getWidth(), image.getHeight());
        // Invalid datasets get the whole image with FullImage, which INVALID_STRATEGY_IDS marks as
        // unreliable.
        if (!isValidBoundingBoxDataset(dataset)) {
            return new BoundingBoxResult(fullImageBbox, BoundingBoxSelectionStrategyId.FullImage);
        }
        // Incomplete images get the whole image tagged Unknown rather than FullImage.
        if (!canComputeBoundingBox(dataset, isFullImage)) {
            return new BoundingBoxResult(fullImageBbox, BoundingBoxSelectionStrategyId.Unknown);
        }
        MammographyView mammographyView = DatasetInspectors.getMammographyView(new SeriesImageList(dataset));
        // Detection uses the pixel test and the mammography view of the series.
        return BoundingBoxProcessor.computeBoundingBox(isFilledPixel, image, dataAccessor, mammographyView);
    }

    /**
     * Creates a pass/stop segmentation criteria to scan incoming row of pixels for each scanlines.
     */
    private static PixelPredicate createPixelValidator(ImageDataset dataset) {
        // With a padding range, pixels are classified by that range; otherwise by a window derived
        // from the histogram.
        ImagePixelRangeInfo paddingValueRange = dataset.getImageParameters(
                dataset.getCurrentImage()).getPixelPaddingValueRange();
        if (paddingValueRange != null) {
            return createPixelPaddingPixelValidator(paddingValueRange, dataset.getSeriesHeader().getValueAccessor(dataset.getCurrentImage()));
        }
        return createHistogramPixelValidator(dataset);
    }

    /**
     * Classifies pixels by the padding range shifted into stored pixel values; a null shifted
     * range gives null.
     */
    private static PixelPredicate createPixelPaddingPixelValidator(ImagePixelRangeInfo paddingValueRange,
            DicomValueAccessor params) {
        Range range = paddingValueRange.toShiftedPixelRange();
        if(range == null) {
            return null;
        }
        return BoundingBoxProcessor.createRangeFilter(params, range);
    }

    /**
     * Builds a display window from the intensity histogram: the low end comes from the 40 percent
     * quantile bin and the high end from the 60 percent quantile bin.
     */
    private static PixelPredicate createHistogramPixelValidator(ImageDataset dataset) {
        Histogram h = compileImageHistogram(dataset);
        // The upper edge of the 40 percent bin and the lower edge of the 60 percent bin bracket
        // the middle of the intensity distribution.
        double lowWindowWidthVOI = getRightmostQuantileIntensity(h, 0.40);
        double highWindowWidthVOI = getLeftmostQuantileIntensity(h, 0.60);
        ImageDicomValueAccessor dicomInfo = dataset.getSeriesHeader().getValueAccessor(dataset.getCurrentImage());

        // The pixel value shift is applied both to the transform and to the display filter, so
        // window and pixels are compared in the same value space.
        int pixelSubtract = SeriesHeaderUtils.getPixelValueShift(dataset.getSeriesHeader(),
                dataset.getCurrentImage());
        Transform1D transform1d = RenderingDicomUtils.createPixelValueTransform(
                ImageDicomValueAccessorWrapper.of(dicomInfo, 0), pixelSubtract);
        return BoundingBoxProcessor.createDisplayFilter(dicomInfo,
                WindowLevel.createWindowLevelFromRange(transform1d.transform(lowWindowWidthVOI),
                                                       transform1d.transform(highWindowWidthVOI)),
                                                       pixelSubtract);
    }

    /**
     * Samples every underSamplingFactor-th row and column of the current image and counts
     * intensities, timing the run for the debug log.
     */
    private static Histogram compileImageHistogram(ImageDataset ds) {
        //Compile pixel histogram from raw pixels
        long compileHistogramStartTimeMillis = System.currentTimeMillis();
        PixelImage src = ImageSourceFactory.createImageSource(ds, ds.getCurrentImage());
        boolean isSigned = src.isSigned();
        int w = src.getWidth();
        int h = src.getHeight();
        //Minimum sample target size for approximation of the median threshold value (pixel intensity)
        final int targetSampleSize = 512*512;
        final Histogram hist = createHistogram();
        // For example a factor of 4 on a 2048x2048 image visits 512 rows by 512 columns.
        final int underSamplingFactor = UndersamplingUtils.computeUndersamplingFactor(w, h, targetSampleSize);
        short[] srcRow = new short[w];
        for (int y = 0; y < h; y += underSamplingFactor) {
            src.copyRow(y, srcRow);
            for(int x = 0; x < w; x += underSamplingFactor) {
                // Unsigned samples are masked to 0..65535, so a stored short of -1 counts as
                // 65535.
                final int intensity = isSigned ? srcRow[x] : ((int) srcRow[x]) & 0xFFFF;
                hist.accumulate(intensity);
            }
        }
        long compileHistogramEndTimeMillis = System.currentTimeMillis();
        long compileHistogramTime = compileHistogramEndTimeMillis - compileHistogramStartTimeMillis;
        // Logs only timing and sizes, with the series UID to match runs to series.
        DebugUtilities.printDebug("Compile histogram took " + compileHistogramTime +
            " millisec for series["+ds.getStudySeries().getSeriesInstanceUid() +"]" +
            " imageSize[w=" + w + ", h=" + h +"]" +
            " targetSampleSize=" + targetSampleSize +
            " underSamplingFactor=" +  underSamplingFactor);
        return hist;
    }

    /**
     * Each of the 8192 bins covers about 8 intensity units of 0..65535.
     */
    private static Histogram createHistogram() {
        //8192 bins over the unsigned 16-bit pixel range
        return new Histogram(8192, 0.0, 65535.0);
    }

    /**
     * Returns the lower edge of the leftmost bin found for quantile q.
     */
    private static double getLeftmostQuantileIntensity(Histogram hist, final double q) {
            return hist.getBinLow(hist.findLeftmostQuantileBin(q));
    }

    /**
     * Returns the upper edge of the rightmost bin found for quantile q.
     */
    private static double getRightmostQuantileIntensity(Histogram hist, final double q) {
            return hist.getBinHigh(hist.findRightmostQuantileBin(q));
    }
}
