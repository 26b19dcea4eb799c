/*
 * Steps every series view of a viewing frame, or only the current one, through four substeps. Each
 * substep zooms the image bounds to about twice the zoom at which they span the panel, then pans
 * to one corner quadrant. The navigator holds the step index and two blocking flags. next and
 * previous move the index, send a BooleanFlagEvent with true when leaving the inactive state, and
 * pass the static zoom code a StepIndexListener so it can write the index and flags back. For each
 * view the zoom is set first, then the quadrant is picked from the anchor point and y flip, and
 * steps whose pan equals a neighbour's are skipped.
 */
package com.syrobex.viewer.layout.protocol;

import Viewer.Event.BooleanFlagEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.SliceDisplay.SliceRenderer;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.jai.JaiSliceToScreenConverter;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.List;

public class QuarterMagNavigator implements SubstepNavigator {

    /**
     * Step index meaning no substep is shown; hasPrevious allows going back from it, and previous
     * enters at LAST_STEP from here.
     */
    public static final int NOT_ACTIVE = -1;
    private static final int NUMBER_OF_STEPS = 4;
    private static final int FIRST_STEP = 0;
    private static final int LAST_STEP = NUMBER_OF_STEPS - 1;

    private static final double ZOOM_TO_FORCE = 1; // used instead of the quadrant zoom when the overlap allows it

    /**
     * All quadrants get doubled, except when they are zoomed to 100%.
     */
    private static final double QUARTER_MAGNIFICATION = 2.0;

    /**
     * Bounds for the overlap, the amount taken off QUARTER_MAGNIFICATION. MIN_OVERLAP sets the
     * quadrant zoom, and both bound the range in which ZOOM_TO_FORCE is accepted instead.
     */
    static final double MIN_OVERLAP = 0.10;
    static final double MAX_OVERLAP = 0.50;

    /**
     * Quadrant order by step index for a right anchor: right column top to bottom, then left
     * column bottom to top, so neighbouring steps share an edge. The other lists mirror this for a
     * left anchor, or swap top and bottom when the image is flipped in y.
     */
    private static final ImmutableList<QuadrantId> RIGHT_ANCHORED_QUADRANTS =
        ImmutableList.of(QuadrantId.TOP_RIGHT, QuadrantId.BOTTOM_RIGHT, QuadrantId.BOTTOM_LEFT, QuadrantId.TOP_LEFT);
    private static final ImmutableList<QuadrantId> RIGHT_ANCHORED_QUADRANTS_Y_FLIPPED =
        ImmutableList.of(QuadrantId.BOTTOM_RIGHT, QuadrantId.TOP_RIGHT, QuadrantId.TOP_LEFT, QuadrantId.BOTTOM_LEFT);
    private static final ImmutableList<QuadrantId> LEFT_ANCHORED_QUADRANTS =
        ImmutableList.of(QuadrantId.TOP_LEFT, QuadrantId.BOTTOM_LEFT, QuadrantId.BOTTOM_RIGHT, QuadrantId.TOP_RIGHT);
    private static final ImmutableList<QuadrantId> LEFT_ANCHORED_QUADRANTS_Y_FLIPPED =
        ImmutableList.of(QuadrantId.BOTTOM_LEFT, QuadrantId.TOP_LEFT, QuadrantId.TOP_RIGHT, QuadrantId.BOTTOM_RIGHT);

    /**
     * Current substep, NOT_ACTIVE before entry and after reset; the listener from
     * getStepIndexListener may overwrite it during zoomToStep. mNoNext and mNoPrev are set through
     * that listener when no distinct substep remains in a direction; moving the other way clears
     * the opposite flag, and reset clears both.
     */
    int mCurrentStepIndex = NOT_ACTIVE;
    boolean mNoNext = false;
    boolean mNoPrev = false;

    private final ViewingFrame mViewingFrame;

    public QuarterMagNavigator(ViewingFrame viewingFrame) {
        mViewingFrame = viewingFrame;
    }

    @Override
    public boolean hasNext() {
        // From NOT_ACTIVE (-1) this is true unless mNoNext is set, since -1 is below LAST_STEP.
        return (mCurrentStepIndex < LAST_STEP && !mNoNext);
    }

    @Override
    public boolean hasPrevious() {
        return ((mCurrentStepIndex == NOT_ACTIVE || mCurrentStepIndex > FIRST_STEP) && !mNoPrev);
    }

    @Override
    public void reset() {
        // The false event is sent only if a substep was entered, pairing with the true event from
        // fireOnEnterEvent.
        if (mCurrentStepIndex != NOT_ACTIVE) {
            mViewingFrame.fireEvent(new BooleanFlagEvent(mViewingFrame, false));
        }

        mCurrentStepIndex = NOT_ACTIVE;
        mNoNext = false;
        mNoPrev = false;
    }

    @Override
    public void next() {
        next(false);
    }

    @Override
    public void previous() {
        // Has to run before the index changes, because it tests for NOT_ACTIVE.
        fireOnEnterEvent();

        // Entering backwards: 4 minus one gives LAST_STEP, so the tour starts at the last
        // quadrant; going below FIRST_STEP is clamped back to 0.
        if (mCurrentStepIndex == NOT_ACTIVE) {
            mCurrentStepIndex = NUMBER_OF_STEPS;
        }
        mCurrentStepIndex--;
        if (mCurrentStepIndex < FIRST_STEP) {
            mCurrentStepIndex = FIRST_STEP;
        }
        mNoNext = false;

        // isForward false makes middle steps search toward lower indexes and lets the last step
        // set mNoPrev.
        zoomToStep(mViewingFrame, mCurrentStepIndex, false, getStepIndexListener(), false);
    }

    @Override
    public void refresh() {
        // Reapplies the current step as a forward move. At NOT_ACTIVE each view's zoom and pan are
        // left alone, yet the same-size pass and suspendViews still run.
        zoomToStep(mViewingFrame, mCurrentStepIndex, true, getStepIndexListener(), false);
    }

    @Override
    public void close() {
        // Unlike reset, sends the false event whatever the index and leaves the state as it is.
        mViewingFrame.fireEvent(new BooleanFlagEvent(mViewingFrame, false));
    }

    /**
     * singleTileFlag limits the zoom to the frame's current series view instead of every view in
     * the viewing area.
     */
    public void next(boolean singleTileFlag) {
        fireOnEnterEvent();

        // From NOT_ACTIVE this gives FIRST_STEP; past LAST_STEP it is clamped, so repeated calls
        // show the last quadrant again.
        mCurrentStepIndex++;
        if (mCurrentStepIndex > LAST_STEP) {
            mCurrentStepIndex = LAST_STEP;
        }
        mNoPrev = false;

        zoomToStep(mViewingFrame, mCurrentStepIndex, true, getStepIndexListener(), singleTileFlag);
    }

    private void fireOnEnterEvent() {
        if (mCurrentStepIndex == NOT_ACTIVE) {
            mViewingFrame.fireEvent(new BooleanFlagEvent(mViewingFrame, true));
        }
    }

    /**
     * A new listener per call that writes into this navigator's fields, the only way the static
     * zoom code can change them.
     */
    private StepIndexListener getStepIndexListener() {
        return new StepIndexListener() {

            @Override
            public void setStepIndex(int newStepIndex) {
                mCurrentStepIndex = newStepIndex;
            }

            @Override
            public void setNoNext() {
                mNoNext = true;
            }

            @Override
            public void setNoPrev() {
                mNoPrev = true;
            }
        };
    }

    /**
     * Applies the step to each chosen view with one shared listener. With several views, the last
     * view that sets an index wins, while a flag stays set once any view sets it.
     */
    private static void zoomToStep(ViewingFrame mViewingFrame, int stepIndex, boolean isForward,
        StepIndexListener stepIndexListener, boolean singleTileFlag) {

        List<SeriesView> seriesViews = Lists.newArrayList();
        // With no current handle the list stays empty, so only the same-size check and
        // suspendViews run.
        if (singleTileFlag) {
            SeriesView seriesView = mViewingFrame.getCurrentHandle();
            if (seriesView != null) {
                seriesViews = Collections.singletonList(seriesView);
            }
        }
        else {
            seriesViews = mViewingFrame.getViewingArea().getSeriesViews();
        }

        for (SeriesView seriesView : seriesViews) {
            zoomToStep(seriesView, stepIndex, isForward, stepIndexListener);
        }

        if (seriesViews.size() > 1) {
            FitToViewportUtilities.doSameSize(mViewingFrame.getViewingArea());
        }

        mViewingFrame.getViewingArea().suspendViews();
    }

    private static void zoomToStep(SeriesView seriesView, int stepIndex, boolean isForward,
        StepIndexListener stepIndexListener) {
        // Detached views and renderers without a valid image are skipped and report nothing to the
        // listener.
        if (!seriesView.isAttached()) {
            return;
        }

        ImageView imageView = seriesView.getCurrentImageView();
        SliceRenderer renderer = imageView.getSliceDisplay();
        if (!renderer.hasValidImage()) {
            return;
        }

        Rectangle bounds = FitToViewportUtilities.getBoundingBox(renderer);
        zoomAndPanToQuarter(imageView, bounds, stepIndex, isForward, stepIndexListener);
    }

    /**
     * Applies the quarter magnification zoom and pans to the quadrant of the given step.
     */
    public static void zoomAndPanToQuarter(ImageView imageView, Rectangle bounds, int stepIndex, boolean isForward,
        StepIndexListener stepIndexListener) {
        SliceRenderer renderer = imageView.getSliceDisplay();
        Dimension panelSize = renderer.getPanelSize();

        // NOT_ACTIVE leaves both zoom and pan untouched.
        if (stepIndex == NOT_ACTIVE) {
            return;
        }

        double absoluteZoom = getAbsoluteZoom(
            panelSize,
            bounds,
            renderer.getImageParameters().getImagePixelAspectRatio(),
            renderer.getDisplayParameters().getScreenAspectRatio());
        // The zoom is set before doPanForStep, so the panel size it maps through the renderer's
        // screen mapper is measured after the zoom change.
        renderer.setAbsoluteZoomFactor(absoluteZoom);

        doPanForStep(stepIndex, isForward, stepIndexListener, renderer, panelSize, bounds);
    }

    private static void doPanForStep(int stepIndex, boolean isForward, StepIndexListener stepIndexListener,
        SliceRenderer renderer, Dimension panelSize, Rectangle imageBoundaries) {

        Point2D pan;
        int newStep;
        // Middle steps (1 and 2) are not taken as given. The search starts from the step before
        // (forward) or after (backward) and finds the first one whose pan differs, which may skip
        // a duplicate. Example: going forward to 1 where pans 0 and 1 match but 2 differs gives
        // newStep 2.
        if (stepIndex != FIRST_STEP && stepIndex != LAST_STEP) {
            // a middle substep
            newStep = isForward ? getNextSubstep(stepIndex - 1, imageBoundaries, renderer, panelSize) :
                getPreviousSubstep(stepIndex + 1, imageBoundaries, renderer, panelSize);
            // With no distinct step, neither the pan nor the listener is touched, so only the zoom
            // has changed.
            if (newStep >= 0) {
                pan = getPanForStep(newStep, imageBoundaries, renderer, panelSize);

                renderer.setPan(pan.getX(), pan.getY());

                // The index is stored only if another distinct step lies beyond newStep. Otherwise
                // that direction is blocked and the index stays at stepIndex.
                if (isForward ? hasNextSubstep(newStep, imageBoundaries, renderer, panelSize) :
                    hasPreviousSubstep(newStep, imageBoundaries, renderer, panelSize)) {
                    stepIndexListener.setStepIndex(newStep);
                }
                else if (isForward) {
                    stepIndexListener.setNoNext();
                }
                else {
                    stepIndexListener.setNoPrev();
                }
            }
        }
        else {
            // a start, or an end substep
            pan = getPanForStep(stepIndex, imageBoundaries, renderer, panelSize);
            renderer.setPan(pan.getX(), pan.getY());

            // Entering at step 0 with no later distinct pan blocks next and refreshes the
            // dataset's navigation. This happens, for example, when the anchor is neither Left nor
            // Right, so every step maps to TOP_LEFT.
            if (isForward && stepIndex == FIRST_STEP && !hasNextSubstep(stepIndex, imageBoundaries, renderer,
                panelSize)) {
                // no later substep with a different pan
                stepIndexListener.setNoNext();
                renderer.getDataset().refreshNavigation();
            }

            if (!isForward && stepIndex == LAST_STEP && !hasPreviousSubstep(stepIndex, imageBoundaries, renderer,
                panelSize)) {
                // no earlier substep with a different pan
                stepIndexListener.setNoPrev();
                renderer.getDataset().refreshNavigation();
            }
        }
    }

    private static boolean hasNextSubstep(int currentStep, Rectangle imageBoundaries, SliceRenderer renderer,
        Dimension panelSize) {
        return getNextSubstep(currentStep, imageBoundaries, renderer, panelSize) >= 0;
    }

    private static int getNextSubstep(int currentStep, Rectangle imageBoundaries, SliceRenderer renderer,
        Dimension panelSize) {
        // figure out the next different step if any
        Point2D currentStepPan = getPanForStep(currentStep, imageBoundaries, renderer, panelSize);
        // Returns the first later step whose pan differs from currentStep's, or -1 if none does.
        for (int newStep = currentStep + 1; newStep < NUMBER_OF_STEPS; newStep++) {
            Point2D newStepPan = getPanForStep(newStep, imageBoundaries, renderer, panelSize);
            // Skip the last step if its pan is the same as the first step's one,
            // since going there would only loop back.
            if (newStep == LAST_STEP && getPanForStep(FIRST_STEP, imageBoundaries, renderer, panelSize)
                .equals(newStepPan)) {
                break;
            }

            if (!currentStepPan.equals(newStepPan)) {
                return newStep;
            }
        }
        return -1;
    }

    private static boolean hasPreviousSubstep(int currentStep, Rectangle imageBoundaries, SliceRenderer renderer,
        Dimension panelSize) {
        return getPreviousSubstep(currentStep, imageBoundaries, renderer, panelSize) >= 0;
    }

    private static int getPreviousSubstep(int currentStep, Rectangle imageBoundaries, SliceRenderer renderer,
        Dimension panelSize) {
        Point2D currentStepPan = getPanForStep(currentStep, imageBoundaries, renderer, panelSize);

        // figure out the previous different step if any
        for (int newStep = currentStep - 1; newStep >= FIRST_STEP; newStep--) {
            Point2D newStepPan = getPanForStep(newStep, imageBoundaries, renderer, panelSize);
            // Skip the first step if its pan is the same as the last step's one,
            // since going there would only loop back.
            if (newStep == FIRST_STEP && getPanForStep(LAST_STEP, imageBoundaries, renderer, panelSize)
                .equals(newStepPan)) {
                break;
            }

            if (!currentStepPan.equals(newStepPan)) {
                return newStep;
            }
        }
        return -1;
    }

    /**
     * The quadrant depends on the view's anchor point and y flip, so the same index can land on
     * different corners in different views.
     */
    private static Point2D getPanForStep(int stepIndex, Rectangle imageBoundaries, SliceRenderer renderer, Dimension panelSize) {
        AnchorPoint displayedImageAnchorPoint = renderer.getDisplayParameters().getAnchorPoint();

        QuadrantId quadrantId = getQuadrantToUse(displayedImageAnchorPoint, stepIndex, renderer.isFlipX(),
            renderer.isFlipY());

        return getQuadrantDisplacementToImageAnchor(
            quadrantId,
            imageBoundaries,
            displayedImageAnchorPoint,
            renderer,
            panelSize);
    }

    private static Dimension getImageSize(ImageParameters image) {
        return new Dimension(image.getWidth(), image.getHeight());
    }

    /**
     * Starts from the quadrant zoom at MIN_OVERLAP, 1.9 times the adjusted panel over the image
     * along the scaling axis. It switches to ZOOM_TO_FORCE when that zoom is larger and
     * ZOOM_TO_FORCE leaves an overlap within MIN_OVERLAP..MAX_OVERLAP. Example: panel 500 and
     * image 800 give 1.9*500/800 = 1.1875 and an overlap at zoom 1 of 2 - 800/500 = 0.4, so 1 is
     * used. With image 400 the overlap is 1.2, so 2.375 stays.
     */
    static double getAbsoluteZoom(Dimension panelSize, Rectangle imageBoundaries, double pixelAspectRatio,
        double screenAspectRatio) {
        double computedZoom = getAbsoluteQuadrantZoom(panelSize, imageBoundaries, pixelAspectRatio, screenAspectRatio,
            MIN_OVERLAP);

        boolean zoomedToOriginal = ZOOM_TO_FORCE < computedZoom;
        double overlap = getOverlap(ZOOM_TO_FORCE, panelSize, imageBoundaries, pixelAspectRatio, screenAspectRatio);

        boolean overlapAcceptable = (overlap >= MIN_OVERLAP && overlap <= MAX_OVERLAP);
        if (zoomedToOriginal && overlapAcceptable) {
            computedZoom =  ZOOM_TO_FORCE;
        }

        return computedZoom;
    }

    /**
     * stepIndex must be 0 to 3 for Left and Right anchors, since ImmutableList.get throws outside
     * that range. Every other anchor gives TOP_LEFT for every step, which makes all pans equal.
     */
    static QuadrantId getQuadrantToUse(AnchorPoint displayedImageAnchorPoint, int stepIndex, boolean xFlipped, boolean yFlipped) {
        if (displayedImageAnchorPoint == AnchorPoint.Right) {
            return yFlipped ? RIGHT_ANCHORED_QUADRANTS_Y_FLIPPED.get(stepIndex) : RIGHT_ANCHORED_QUADRANTS.get(stepIndex);
        }
        if (displayedImageAnchorPoint == AnchorPoint.Left) {
            return yFlipped ? LEFT_ANCHORED_QUADRANTS_Y_FLIPPED.get(stepIndex) : LEFT_ANCHORED_QUADRANTS.get(stepIndex);
        }
        return QuadrantId.TOP_LEFT;
    }

    /**
     * Scales along the axis chosen by isXScale, using the panel size adjusted for the screen
     * aspect ratio.
     */
    static double getAbsoluteQuadrantZoom(Dimension panelSize, Rectangle imageBoundaries, double pixelAspectRatio,
        double screenAspectRatio, double overlap) {
        Dimension2D adjustedPanelSize = FitToViewportUtilities.getAdjustedPanelSize(panelSize, screenAspectRatio);
        return FitToViewportUtilities.isXScale(adjustedPanelSize, imageBoundaries, pixelAspectRatio) ?
            computeAbsoluteMagScale(adjustedPanelSize.getWidth(), imageBoundaries.width, overlap) :
            computeAbsoluteMagScale(adjustedPanelSize.getHeight(), imageBoundaries.height, overlap);
    }

    /**
     * Gives QUARTER_MAGNIFICATION minus the number of panel lengths the zoomed image spans on the
     * same axis getAbsoluteQuadrantZoom uses. Feeding it that method's zoom returns the overlap it
     * was given.
     */
    static double getOverlap(double relativeZoom, Dimension panelSize, Rectangle imageBoundaries, double pixelAspectRatio,
        double screenAspectRatio) {

        Dimension2D adjustedPanelSize = FitToViewportUtilities.getAdjustedPanelSize(panelSize, screenAspectRatio);
        boolean xStripping = FitToViewportUtilities.isXScale(adjustedPanelSize, imageBoundaries, pixelAspectRatio);
        return xStripping ?
            computeOverlap(adjustedPanelSize.getWidth(), imageBoundaries.width, relativeZoom) :
            computeOverlap(adjustedPanelSize.getHeight(), imageBoundaries.height, relativeZoom);
    }

    private static double computeOverlap(final double panelSize, final double imageBoundariesSize,
        double zoom) {
        // A panel under one unit gives 0, which is below MIN_OVERLAP, so getAbsoluteZoom keeps its
        // computed zoom.
        if (panelSize < 1) {
            return 0;
        }

        return QUARTER_MAGNIFICATION - (zoom * imageBoundariesSize) / panelSize;
    }

    private static double computeAbsoluteMagScale(double panelSize, double imageBoundariesSize, double overlap) {
        // Overlap is clamped to 0..1 and the image size to at least 1. The result therefore stays
        // between 1 and 2 times panel over image, and a zero-size bound cannot divide by zero.
        if (overlap < 0) {
            overlap = 0;
        }
        if (overlap > 1) {
            overlap = 1;
        }
        if (imageBoundariesSize < 1) {
            imageBoundariesSize = 1;
        }
        return (QUARTER_MAGNIFICATION - overlap) * panelSize / imageBoundariesSize;
    }

    static Point2D getQuadrantDisplacementToImageAnchor(QuadrantId quadrantId, Rectangle quadrant,
        AnchorPoint displayedImageAnchorPoint, SliceRenderer renderer, Dimension panelSize) {
        // Panel extent in slice coordinates, made absolute so a negative mapped displacement still
        // gives a positive width and height for getVisibleRect.
        Point2D unscaledPanelSize = new Point2D.Double(panelSize.getWidth(), panelSize.getHeight());
        Point2D panelSizeInSliceCoordinates = renderer.getScreenMapper().screenToSliceDisplacement(unscaledPanelSize);
        Point2D quadrantAnchorPoint = getQuadrantAnchorPoint(displayedImageAnchorPoint, quadrantId, quadrant,
            new Point2D.Double(Math.abs(panelSizeInSliceCoordinates.getX()), Math.abs(panelSizeInSliceCoordinates.getY())));
        Point2D imageAnchorPoint = JaiSliceToScreenConverter.mapToSize(
            getImageSize(renderer.getImageParameters()),
            JaiSliceToScreenConverter.getAnchorPointRelative(displayedImageAnchorPoint));
        // The pan is the offset from the quadrant's anchor point to the image's anchor point. The
        // image anchor is its relative anchor position mapped onto the full image size.
        return new Point2D.Double(
            imageAnchorPoint.getX() - quadrantAnchorPoint.getX(),
            imageAnchorPoint.getY() - quadrantAnchorPoint.getY());
    }

    /**
     * Center of displayedQuadrant once it is placed in quadrantId's corner of quadrant.
     */
    private static Point2D getQuadrantCenter(QuadrantId quadrantId, Rectangle quadrant, Rectangle2D displayedQuadrant) {
        if (quadrantId == QuadrantId.TOP_LEFT) {
            return new Point2D.Double(quadrant.x + displayedQuadrant.getWidth() / 2,
                quadrant.y + displayedQuadrant.getHeight() / 2);
        }
        if (quadrantId == QuadrantId.BOTTOM_LEFT) {
            return new Point2D.Double(quadrant.x + displayedQuadrant.getWidth() / 2,
                quadrant.y + quadrant.height - displayedQuadrant.getHeight() / 2);
        }
        if (quadrantId == QuadrantId.TOP_RIGHT) {
            return new Point2D.Double(quadrant.x + quadrant.width - displayedQuadrant.getWidth() / 2,
                quadrant.y + displayedQuadrant.getHeight() / 2);
        }
        if (quadrantId == QuadrantId.BOTTOM_RIGHT) {
            return new Point2D.Double(quadrant.x + quadrant.width - displayedQuadrant.getWidth() / 2,
                quadrant.y + quadrant.height - displayedQuadrant.getHeight() / 2);
        }
        return null;
    }

    private static Point2D getQuadrantAnchorPoint(AnchorPoint displayedImageAnchorPoint, QuadrantId quadrantId,
        Rectangle quadrant, Point2D imagePixelSizeInSliceCoordinates) {
        // Moves the center by half the visible width or height toward the anchor side, so a Left
        // anchor gives the middle of the visible rect's left edge.
        Rectangle2D displayedQuadrant = getVisibleRect(quadrantId, quadrant, imagePixelSizeInSliceCoordinates);
        double halfWidth = displayedQuadrant.getWidth() / 2;
        double halfHeight = displayedQuadrant.getHeight() / 2;

        Point2D quadrantCenter = getQuadrantCenter(quadrantId, quadrant, displayedQuadrant);

        if (displayedImageAnchorPoint == AnchorPoint.Center) {
            return quadrantCenter;
        }
        if (displayedImageAnchorPoint == AnchorPoint.Left) {
            return new Point2D.Double(quadrantCenter.getX() - halfWidth, quadrantCenter.getY());
        }
        if (displayedImageAnchorPoint == AnchorPoint.Right) {
            return new Point2D.Double(quadrantCenter.getX() + halfWidth, quadrantCenter.getY());
        }
        if (displayedImageAnchorPoint == AnchorPoint.Top) {
            return new Point2D.Double(quadrantCenter.getX(), quadrantCenter.getY() - halfHeight);
        }
        if (displayedImageAnchorPoint == AnchorPoint.Bottom) {
            return new Point2D.Double(quadrantCenter.getX(), quadrantCenter.getY() + halfHeight);
        }
        if (displayedImageAnchorPoint == AnchorPoint.TopLeft) {
            return new Point2D.Double(quadrantCenter.getX() - halfWidth, quadrantCenter.getY() - halfHeight);
        }
        if (displayedImageAnchorPoint == AnchorPoint.TopRight) {
            return new Point2D.Double(quadrantCenter.getX() + halfWidth, quadrantCenter.getY() - halfHeight);
        }
        if (displayedImageAnchorPoint == AnchorPoint.BottomLeft) {
            return new Point2D.Double(quadrantCenter.getX() - halfWidth, quadrantCenter.getY() + halfHeight);
        }
        if (displayedImageAnchorPoint == AnchorPoint.BottomRight) {
            return new Point2D.Double(quadrantCenter.getX() + halfWidth, quadrantCenter.getY() + halfHeight);
        }
        return null;
    }

    /**
     * Places a panel-sized rectangle in the requested corner of destBoundary and clips it to
     * destBoundary. Example: 800x600 bounds at the origin and a 421x316 extent in TOP_RIGHT give
     * origin (379, 0). A 900-wide extent would start at -100 and be clipped to width 800.
     */
    private static Rectangle2D getVisibleRect(QuadrantId quadrantId, Rectangle destBoundary,
        Point2D imagePixelSizeInSliceCoordinates) {
        Rectangle2D rectimage = new Rectangle2D.Double(0, 0,
            imagePixelSizeInSliceCoordinates.getX(), imagePixelSizeInSliceCoordinates.getY());

        Point2D origin = new Point2D.Double();
        if (quadrantId == QuadrantId.TOP_LEFT) {
            origin.setLocation(destBoundary.getX(), destBoundary.getY());
        }
        if (quadrantId == QuadrantId.TOP_RIGHT) {
            origin.setLocation(destBoundary.getX() + destBoundary.getWidth() - rectimage.getWidth(), destBoundary.getY());
        }
        if (quadrantId == QuadrantId.BOTTOM_LEFT) {
            origin.setLocation(destBoundary.getX(), destBoundary.getY() + destBoundary.getHeight() - rectimage.getHeight());
        }
        if (quadrantId == QuadrantId.BOTTOM_RIGHT) {
            origin.setLocation(destBoundary.getX() + destBoundary.getWidth() - rectimage.getWidth(),
                destBoundary.getY() + destBoundary.getHeight() - rectimage.getHeight());
        }
        rectimage.setRect(origin.getX(), origin.getY(), rectimage.getWidth(), rectimage.getHeight());

        Rectangle2D.Double visibleRect = new Rectangle2D.Double();
        Rectangle2D.intersect(destBoundary, rectimage, visibleRect);
        return visibleRect;
    }

    /**
     * Lets the static zoom code write back: setStepIndex when a middle step was moved, setNoPrev
     * and setNoNext when no distinct substep remains in that direction.
     */
    interface StepIndexListener {

        void setStepIndex(int newStepIndex);

        void setNoPrev();

        void setNoNext();
    }

    /**
     * The four quarters of the image bounds that the substeps show in turn.
     */
    enum QuadrantId {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }
}
