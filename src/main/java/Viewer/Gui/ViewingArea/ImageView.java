/*
 * Shows one slice of a series view as a Swing panel and keeps its image, overlays, border,
 * scroller and key handling in step with the viewing context it renders. setSeries ties the
 * context's slice renderer to a fresh overlay manager, an Overlay with its value sources, a
 * repaint listener, the session key binder and a measurement listener. refreshView sets
 * repaintPending and asks Swing to repaint; drawContent clears the flag, renders the slice and
 * vector overlays, and fires a StudyEvent once the display is first ready after each setSeries.
 * Focus, zoom, tool selection and synced window/level changes are fired as events on the main
 * frame, and dispose undoes the listener and subscription wiring.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ImageListSource;
import MelvaVo.ImageExporter;
import MelvaVo.KeyBinder;
import MelvaVo.OverlayManager;
import MelvaVo.ReferenceLine;
import MelvaVo.ScrollEvent;
import MelvaVo.StudyEvent;

import StringUtilities.StringPad;

import Viewer.Event.ImageViewActionEvent;
import Viewer.Event.ImageViewChangeEvent;
import Viewer.Event.MarkupToolSelectionEvent;
import Viewer.Event.StackingSessionEvent;
import Viewer.Event.ViewerEvent;
import Viewer.Feature.CompositeExtender;
import Viewer.Feature.ExtenderFactory;
import Viewer.Handler.BaseActionHandler;
import Viewer.Handler.WindowLevelPresetHandler;
import Viewer.Imaging.Dataset.AbstractSeriesDataset;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.ControlPointInteraction;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementToolSet;
import Viewer.Imaging.MeasurementTools.SelectionListener;
import Viewer.Imaging.SliceDisplay.OverlayLayoutUtil;
import Viewer.Imaging.SliceDisplay.FrameRateElement;
import Viewer.Imaging.SliceDisplay.Overlay;
import Viewer.Imaging.SliceDisplay.OverlayElements;
import Viewer.Imaging.SliceDisplay.RenderRequestListener;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Imaging.SliceDisplay.StudyOverlayState;
import Viewer.Imaging.SliceDisplay.TrueSizeZoomElement;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Layout.StudyMatcher;
import Viewer.Layout.StudyOrderId;
import Viewer.Preferences.ViewerPreferences;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.StudyRelation;
import Viewer.Util.Dumpable;
import Viewer.Util.EventRateMeter;
import Viewer.Util.ValueSource;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ClosingOrderUtilities;
import Viewer.Gui.Mainframe.PriorColourCodingController;
import Viewer.Gui.Mainframe.StudyListBuilder;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.util.RenderingDicomUtils;
import com.syrobex.lib.rendering.util.RenderingUtils;
import com.syrobex.lib.rendering.util.WindowLevelUtils;
import com.syrobex.lib.rendering.util.WindowLevelUtils.ContrastPreset;
import com.syrobex.lib.rendering.util.imageenhancement.ImageEnhancementUtils;
import com.syrobex.tools.lib.CodeInstrumenter;
import com.syrobex.viewer.superseries.SuperSeriesController;
import com.syrobex.worklist.integration.OrderId;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.Border;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * This class displays a single image of a SeriesView.
 */
public class ImageView extends JPanel implements Printable {

    /**
     * The side of the view the image scroller is shown on.
     */
    public enum ImageScrollerPosition {
        LEFT,
        RIGHT;
    }
    /**
     * How long flashHighlight shows the highlight border before updateBorder puts back the border
     * that matches the focus state.
     */
    private static final int flashDurationMs = 500;

    /** The border for an unselected image. */
    public static final Border defaultBorder = BorderFactory.createLineBorder(Color.DARK_GRAY, 1);
    /** The border for a selected image. */
    private static final Border selectedBorder = BorderFactory.createLineBorder(Color.ORANGE, 4);

    /**
     * Width in pixels of the orange border shown by flashHighlight, ten times the one-pixel
     * default border.
     */
    public static final int highlightBorderWidth = 10;
    private static final Border highlightBorder = BorderFactory.createLineBorder(Color.ORANGE, highlightBorderWidth);

    /**
     * Scale applied to the width of the median histogram window/level.
     */
    private static final double medianWidthScale = 1.25;

    /**
     * Supplies the slice renderer, the overlay manager (kept as its selection) and the layout
     * settings; setSeries may replace it only with a context that renders the same dataset.
     */
    private ViewingContext series;
    /**
     * Chooses between selectedBorder and defaultBorder in updateBorder; setSeries resets it to
     * false without updating the border through setFocused.
     */
    private boolean focused;

    private final SeriesView viewingArea;
    /**
     * Creates the painter and the overlay settings, and its instances supply the reference lines
     * gathered by reloadElements.
     */
    private final ViewingAreaBase displayFactory;

    /**
     * Each provider makes one extender when showScroller builds a scroller, so a provider added
     * later only takes effect once the scroller is rebuilt.
     */
    private final List<ExtenderFactory> featureProviders = new ArrayList<>();

    /**
     * True, if a full repaint of the image display has been requested and not yet painted.
     */
    private boolean repaintPending;

    /**
     * True until the study event has been fired for the first ready display.
     */
    private boolean sourceEventPending = true;
    /**
     * Starts as the null instrumenter so drawContent can call enter and leave without a null
     * check.
     */
    private CodeInstrumenter instrumenter = CodeInstrumenter.NULL_INSTRUMENTER;
    /**
     * The single key listener that updateKeyListener leaves on the panel after removing all
     * others.
     */
    private KeyListener keyListener;
    /**
     * scroller and scrollerPosition are set together in showScroller and cleared together in
     * hideScroller, so both are null or both are non-null.
     */
    private SliceSliderPanel scroller;
    private ImageScrollerPosition scrollerPosition;
    /**
     * Places managed components in the NORTH region of this panel's BorderLayout.
     */
    private final ImageViewComponentManager componentManager;
    /**
     * Sits in the SOUTH region; its height is added to the bottom content inset and, for cine
     * images, taken off the content size.
     */
    private JComponent bottomComponent;

    /**
     * Free key/value store for callers; setting an existing key replaces its value.
     */
    private final Map<Object, Object> properties = new HashMap<>();

    /**
     * Painter from displayFactory; paintComponent hands all painting to it, and its component,
     * when not null, fills the CENTER region.
     */
    private final OverlayLayer renderer;

    /**
     * Handed back to GuiUtilities.setTemporaryBorder on each flash, so the helper receives the
     * timer of any flash still in progress.
     */
    private Timer borderTimer;

    /**
     * Each notification walks a copy of this list, so a listener may add or remove listeners from
     * inside its callback without breaking the iteration.
     */
    private List<ImageViewListener> paintListeners = new ArrayList<>();

    /**
     * Chosen once in the constructor from the image present at that time; setSeries does not
     * replace it.
     */
    private final ActionHandler actionHandler;

    /**
     * notifyDisplayChanged pushes a ViewerEvent here and dispose completes it; subscribers see
     * only events published after they subscribe.
     */
    private final Subject<Object, Object> events = PublishSubject.create();

    /** Subscription to the session's overlay visibility changes. */
    private Subscription sliceSubscription;

    /**
     * Added to the main frame in registerEventListeners and removed in dispose, so each view must
     * be disposed to stop receiving stacking events.
     */
    private final EventListener<StackingSessionEvent> displayEventListener;

    /**
     * True while the latest stacking event aimed at this view started a new session; it decides
     * whether the frame-rate value is shown.
     */
    boolean highlighted = false;
    /**
     * Records a timestamp each time drawContent finds a new current image, giving the rate that
     * the frame-rate overlay element reads.
     */
    final EventRateMeter lastChangeTime = new EventRateMeter();
    /**
     * Last image id seen by updateLastChangeTime; starts null so the first valid image is always
     * recorded.
     */
    private ImageId lastImageId = null;


    /**
     * displayFactory, viewingArea, componentManager and renderer must be assigned before
     * setSeries, which uses them. createActionHandler and registerEventListeners need the series
     * that setSeries installs, so they run after it.
     */
    public ImageView(final ViewingAreaBase displayFactory, final SeriesView viewingArea, final ViewingContext series) {
        super(new BorderLayout());
        // Non-opaque, so Swing draws what lies behind this panel; paintComponent does not fill a
        // background of its own.
        this.setOpaque(false);

        this.displayFactory = displayFactory;
        this.viewingArea = viewingArea;
        this.componentManager = new ImageViewComponentManager(this, BorderLayout.NORTH, 2);
        this.renderer = this.displayFactory.createPainter(this);

        // A painter may have no component; then nothing fills CENTER and getContentSize falls back
        // to the panel's own size.
        final Component rendererComponent = this.renderer.getComponent();
        if (rendererComponent != null) {
            this.add(rendererComponent, BorderLayout.CENTER);
            // The renderer component cannot take focus, so key events reach this panel, where
            // updateKeyListener installs the key listener.
            rendererComponent.setFocusable(false);
        }
        // On this first call series is still null, so setSeries skips both the dataset check and
        // the release of an earlier renderer.
        this.setSeries(series);
        this.actionHandler = this.createActionHandler();

        // Asks the measurement manager to repaint this view once it loses focus, so the
        // measurement drawing is refreshed without focus.
        this.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(final FocusEvent e) {
                getSliceDisplay().getMeasurementManager().repaintView(ImageView.this);
            }
        });

        this.displayEventListener = new EventListener<StackingSessionEvent>() {
            public void handleSession(final StackingSessionEvent event) {
                // Stacking events are broadcast for all views; only those naming this view may
                // change its highlight.
                if (event.getView() != ImageView.this) {
                    return;
                }
                highlighted = event.isNewSession();
            }

            @Override
            public void eventReceived(final StackingSessionEvent event) {
                handleSession(event);
            }
        };
        this.registerEventListeners();
    }

    private void registerEventListeners() {
        // Value source for the frame-rate overlay element: it reports a value only while this view
        // is highlighted, and the value is the current image-change rate.
        final ValueSource<Double> rateSource = new ValueSource<Double>() {
            public Double rate() {
                return ImageView.this.lastChangeTime.getRate();
            }

            @Override
            public boolean isValueAvailable() {
                return ImageView.isHighlighted(ImageView.this);
            }

            @Override
            public Double getValue() {
                return this.rate();
            }
        };

        // Registered only here, on the overlay that the constructor's setSeries call installed.
        getSliceDisplay().getOverlay().putValueSource(FrameRateElement.FRAME_RATE_KEY, rateSource);
        getMainframe().addListener(StackingSessionEvent.class, this.displayEventListener);
    }

    public void setInstrumenter(final CodeInstrumenter instrumenter) {
        this.instrumenter = instrumenter;
    }

    /**
     * Order matters: the old renderer is released, per-context state is reset, then a new overlay
     * manager and Overlay are installed before value sources, listeners, features, border and
     * keys. The Overlay must be set on the slice display before values are put through getOverlay.
     */
    void setSeries(final ViewingContext newSeries) {
        // The dataset that this view renders can never change.
        validateSameDataset(newSeries);

        // Releases the renderer held by the outgoing context before the new one takes over;
        // skipped on the first call.
        if (this.series != null) {
            this.series.getSliceDisplay().releaseRenderer();
        }

        this.series = newSeries;
        // Resets per-context state and re-arms the one-shot StudyEvent that fireDatasetDisplayed
        // sends for the new context.
        this.focused = false;
        this.repaintPending = false;
        this.sourceEventPending = true;
        // The new overlay manager is stored as the context's selection, where getDisplayModel
        // reads it back.
        this.setDisplayModel(new OverlayManager(this));

        final SliceRenderer sliceDisplay = this.getSliceDisplay();

        // Reset the display before adding overlays.
        this.resetDisplay();

        this.updatePreferredSize();

        // Set up the slice display overlay
        final Overlay overlay = new Overlay(sliceDisplay, this.displayFactory.createOverlaySettings(),
                this.getLayoutConfig().isShowOverlay(), this.createStudyInfoProvider());

        // Drops any earlier de-identification subscription so at most one is live, each bound to
        // the overlay of the current context.
        this.unsubscribeSliceEvents();
        this.sliceSubscription = this.getMainframe().getSession().getDeIdentificationManager()
            .onChange(deIdentified -> {
                overlay.setDeIdentified(deIdentified);
                this.repaint();
            });

        sliceDisplay.setOverlay(overlay);
        // Both sources go on the Overlay installed on the line above.
        sliceDisplay.getOverlay().putValueSource(TrueSizeZoomElement.ZOOM_KEY, this.getWindowWidthValue());
        sliceDisplay.getOverlay().putValueSource(Overlay.COLOR_KEY, this.createColorProvider());

        // Render requests from the slice display become Swing repaints unless a full repaint is
        // already pending.
        sliceDisplay.setRenderRequestListener(this.createRepaintListener());

        // Puts the session key binder back, replacing any listener earlier set through
        // setKeyListener.
        this.keyListener = this.getKeyHandler();
        this.initializeFeatures();
        this.updateBorder();
        this.updateKeyListener();

        this.getMeasurementTools().setListener(this.createMeasurementListener());
    }

    /**
     * Compares datasets by identity, not equals; a different dataset makes Preconditions throw
     * IllegalArgumentException. On the first call there is no current series, so any dataset is
     * accepted.
     */
    private void validateSameDataset(final ViewingContext newSeries) {
        if (this.series != null) {
            Preconditions.checkArgument(this.series.getSliceDisplay().getDataset() ==
                    newSeries.getSliceDisplay().getDataset(),
                "The displayed dataset of an ImageView cannot change");
        }
    }

    public ViewingContext getSeries() {
        return this.series;
    }

    /**
     * Source stored under ZOOM_KEY for the true-size zoom element; protected, so a subclass may
     * supply another.
     */
    protected ValueSource<Double> getWindowWidthValue() {
        return TrueSizeZoomElement.monitorZoom(this);
    }

    /**
     * Skips the repaint while repaintPending is set, so many render requests between refreshView
     * and the next drawContent fold into the repaint already requested.
     */
    private RenderRequestListener createRepaintListener() {
        return new RenderRequestListener() {
            public void requestRenderPass() {
                if (!isViewRepaintPending(ImageView.this)) {
                    ImageView.this.repaint();
                }
            }
        };
    }

    public List<ControlPointInteraction> getMeasurements() {
        return this.getDisplayModel().getMeasurementTools();
    }

    /**
     * Falls back to CURRENT when the frame data is unavailable, when the dataset's order is among
     * the order ids of the frame's workflow item, or when that item's order cannot be displayed.
     * Only otherwise does it ask StudyMatcher to compare the two orders.
     */
    private StudyOverlayState createStudyInfoProvider() {
        return new StudyOverlayState() {
            @Override
            public StudyRelation getStudyInfo() {
                if (!isAvailable()) {
                    return StudyRelation.CURRENT;
                }
                // The cast relies on isAvailable having confirmed that this main frame is a
                // ViewingFrame.
                final ViewingFrame v = (ViewingFrame) ImageView.this.getViewingArea().getViewingArea().getMainFrame();

                if (StudyListBuilder.orderIdsFor(v.getFrameState().getWorkflowItemId())
                        .contains(ImageView.this.getDataset().getStudySeries().createLayout())) {
                    return StudyRelation.CURRENT;
                }

                final OrderId id = ClosingOrderUtilities.toOrderId(v.getFrameState().getWorkflowItemId());
                if (!ClosingOrderUtilities.isDisplayableOrder(id)) {
                    return StudyRelation.CURRENT;
                }

                return StudyMatcher.compareOrders(id, ImageView.this.getDataset().getStudySeries().createLayout());
            }

            // Enabled only when the frame data is available and the prior colour coding controller
            // marks this series' order as a prior.
            @Override
            public boolean isEnabled() {
                if (!isAvailable()) {
                    return false;
                }
                final Series studySeries = ImageView.this.getDataset().getStudySeries();
                return PriorColourCodingController.forViewer((ViewingFrame) ImageView.this.getMainframe())
                    .isPriorOrder(studySeries.createLayout());
            }

            // Walks the chain from series view to main frame with a null check at each step, then
            // requires a ViewingFrame, a dataset with study series, and a valid order item.
            private boolean isAvailable() {
                final AbstractMainframe q = ImageView.this.getViewingArea() == null
                        || ImageView.this.getViewingArea().getViewingArea() == null
                        ? null : ImageView.this.getViewingArea().getViewingArea().getMainFrame();
                return q != null && q instanceof ViewingFrame
                        && ImageView.this.getDataset() != null
                        && ImageView.this.getDataset().getStudySeries() != null
                        && ClosingOrderUtilities.isOrderItemValid(
                                ((ViewingFrame) q).getFrameState().getWorkflowItemId());

            }
        };
    }

    public AbstractMainframe getMainframe() {
        return this.viewingArea.getViewingArea().getMainFrame();
    }

    public SeriesView getViewingArea() {
        return this.viewingArea;
    }

    public MeasurementToolSet getMeasurementTools() { return this.getSliceDisplay().getMeasurementManager(); }

    /**
     * Width of the high-contrast median-histogram window of the whole dataset, widened by
     * medianWidthScale. A median width of 400 gives 1.25 × 400 = 500. When no such window can be
     * computed, it falls back to the dataset's default window for the current image.
     */
    public double getDefaultWindowWidth() {
        final ImageDataset dataset = this.getSliceDisplay().getImageDataset();

        final WindowLevel propRange = WindowLevelUtils.computeMedianHistogramWindowLevel(
                SeriesHeaderUtils.createPercentileValueAccessors(dataset.getSeriesHeader(), dataset.getImages()),
                ContrastPreset.HIGH);
        if (propRange != null) {
            return medianWidthScale * propRange.getWidth();
        }

        return dataset.getDefaultWindowLevel(this.getSliceDisplay().getCurrentImageId()).getWidth();
    }

    public SliceRenderer getSliceDisplay() {
        return this.series.getSliceDisplay();
    }

    public SliceStack getSliceState() {
        return this.getSliceDisplay().getDataset();
    }

    public DisplayParameters getDisplayParameters() {
        return this.getSliceDisplay().getDisplayParameters();
    }

    /**
     * Returns null when the view was built without a series view.
     */
    public ImageDataset getDataset() {
        return this.viewingArea == null ? null : this.viewingArea.getDataset();
    }

    public StackPosition getImageSelection() {
        return this.getSliceDisplay().getCurrentSliceLocation();
    }

    public ImageId getCurrentImageId() {
        return this.getSliceDisplay().getCurrentImageId();
    }

    /**
     * Maps the current image id into the id used by the dataset; returns null while the slice
     * display has no valid image.
     */
    public ImageId getDatasetImageId() {
        ImageId datasetId = null;

        if (this.getSliceDisplay().hasValidImage()) {
            final ImageId imageId = this.getSliceDisplay().getCurrentImageId();
            datasetId = this.getDataset().mapImage(imageId);
        }

        return datasetId;
    }

    public int getImageIndex() {
        return this.series.getSliceIndex();
    }

    public void setImageIndex(final int newIndex) {
        this.series.setSliceIndex(newIndex);
    }

    /**
     * Preferred size is the image size plus the default border's insets, whichever border is
     * showing. A 512×512 image with the one-pixel default border asks for 514×514.
     */
    private void updatePreferredSize() {
        final int frameWidth = this.getSliceDisplay().getImageParameters().getWidth();
        final int frameHeight = this.getSliceDisplay().getImageParameters().getHeight();

        final Insets borderInsets = defaultBorder.getBorderInsets(this);
        this.setPreferredSize(new Dimension(frameWidth + borderInsets.left + borderInsets.right,
                frameHeight + borderInsets.top + borderInsets.bottom));
    }

    /**
     * Does nothing while hidden; otherwise refreshes the preferred size and repaints unless a full
     * repaint is already pending or this is not the active image. With a valid image it repaints
     * the whole content area; without one it repaints only the display model's dirty rectangles.
     */
    public void refreshView() {
        if (!this.isShowing()) {
            return;
        }
        this.updatePreferredSize();

        if (this.repaintPending || !this.isActiveImage()) {
            return;
        }

        // If we're doing a complete repaint, just repaint the whole thing.
        if (this.getSliceDisplay().hasValidImage()) {
            // Set before the repaint request so that render requests arriving before drawContent
            // do not schedule further repaints.
            this.repaintPending = true;
            this.repaint(this.getContentBounds());
            // Also repaints the component manager's parent along with the content area.
            this.componentManager.repaintParent();
        }
        // Otherwise, do partial repaints for any dirty elements.
        else {
            for (final Rectangle bounds : this.getDisplayModel().getDirtyRectangles()) {
                this.repaint(bounds);
            }
        }
    }

    public boolean isRepaintPending() {
        return this.repaintPending;
    }

    /**
     * While the viewing area is suppressed, only the view whose image index equals the series
     * view's selected index is active. With selected index 3, only the view showing index 3
     * refreshes; when not suppressed every view is active.
     */
    public boolean isActiveImage() {
        if (this.getViewingArea().getViewingArea().isSuppressed()) {
            return this.getImageIndex() == this.getViewingArea().getSelectedIndex();
        } else {
            return true;
        }
    }

    public Overlay getOverlay() {
        return this.getSliceDisplay().getOverlay();
    }

    public void pan(final double panX, final double panY) {
        this.getSliceDisplay().setPan(panX, panY);
    }

    void setFocused(final boolean focused) {
        // Without a viewing area on the main frame the call is ignored and the focus flag is left
        // unchanged.
        if (this.getMainframe().getViewingArea() == null) {
            return;
        }

        // True when the focus state changes, whichever way. ImageViewChangeEvent is fired only when the
        // view changes to focused. requestFocusInWindow runs on every call with true.
        final boolean wasFocused = this.focused != focused;
        this.focused = focused;

        if (this.focused) {
            this.requestFocusInWindow();
            if (wasFocused) {
                this.getMainframe().fireEvent(new ImageViewChangeEvent(this));
            }
        }

        if (wasFocused) {
            this.updateBorder();
        }
    }

    public boolean isFocused() {
        return this.focused;
    }

    /**
     * Does nothing without a valid image; otherwise it asks the dataset's source for the current
     * image again and marks the source image modified before repainting.
     */
    public void clearAnnotations() {
        if (!this.getSliceDisplay().hasValidImage()) {
            return;
        }

        final AbstractSeriesDataset source = this.getDataset().getSource();
        source.requestImage(this.getSliceDisplay().getCurrentImageId());
        this.getSliceDisplay().markSourceImageModified();
        this.repaint();
    }

    /**
     * Applies the factor through the slice display's relative zoom and tells the main frame with
     * an ImageViewActionEvent.
     */
    public void zoomIn(final double relativeScale) {
        this.getSliceDisplay().setRelativeZoomFactor(relativeScale);
        this.getMainframe().fireEvent(new ImageViewActionEvent(this));
    }

    /**
     * Passes its argument to the absolute zoom setter and fires the same ImageViewActionEvent as
     * zoomIn.
     */
    public void zoomOut(final double relativeScale) {
        this.getSliceDisplay().setAbsoluteZoomFactor(relativeScale);
        this.getMainframe().fireEvent(new ImageViewActionEvent(this));
    }

    /**
     * Uses fast interpolation when the layout asks for fast drag interpolation, medium-fast
     * otherwise; play always uses fast and resetDisplay always normal.
     */
    public void toggleCine() {
        if (this.getLayoutConfig().isFastDragInterpolation()) {
            this.getSliceDisplay().setInterpolationFast();
        } else {
            this.getSliceDisplay().setInterpolationMediumFast();
        }
    }

    public void resetDisplay() {
        this.getSliceDisplay().setInterpolationNormal();
    }

    public void play() {
        this.getSliceDisplay().setInterpolationFast();
    }

    /**
     * Each Graphics handed out already has the overlay painted on it, drawn with the slice
     * display's overlay visibility; Swing returns null while the component is not displayable, and
     * then nothing is painted.
     */
    @Override
    public Graphics getGraphics() {
        final Graphics2D g = (Graphics2D)super.getGraphics();
        if (g != null) {
            this.getOverlay().paint(g, this.getSliceDisplay().getOverlayVisible());
        }
        return g;
    }

    /**
     * Focused views get the four-pixel orange border, others the one-pixel dark gray one;
     * flashHighlight's timer calls this to restore the right border.
     */
    final void updateBorder() {
        this.setBorder(this.isFocused() ? ImageView.selectedBorder : ImageView.defaultBorder);
    }

    /**
     * Times the synchronous paint in nanoseconds and passes the duration to each paint listener's
     * onImageLoaded; repaints that go through paint alone are not timed.
     */
    @Override
    public void paintImmediately(final int x, final int y, final int w, final int h) {
        final long startTime = System.nanoTime();
        super.paintImmediately(x, y, w, h);
        final long duration = System.nanoTime() - startTime;
        this.notifyPainted(duration);
    }

    @Override
    public void paint(final Graphics g) {
        // Paint listeners hear onImageDisplayed before any painting starts.
        this.firePrePaint();
        super.paint(g);
    }

    /**
     * Hands all component painting to the renderer; no background or Swing default painting
     * happens here.
     */
    @Override
    public void paintComponent(final Graphics g) {
        this.renderer.paintOverlay((Graphics2D)g);
    }

    /**
     * Renders the image and its overlays.
     */
    public void drawContent(final Graphics2D g2) {
        // Runs on every draw, so the frame-rate meter counts each new image that is actually
        // drawn.
        this.updateLastChangeTime();

        this.instrumenter.enter();
        ScaleFactor.setRenderingHint(g2, ResolutionManager.getScaleFactor(this));

        // Cleared before rendering, so a refreshView during or after this draw can request the
        // next full repaint.
        this.repaintPending = false;
        final Dimension contentSize = this.getContentSize();

        if (this.getSliceDisplay().needsOverlayRendering()) {
            // The true-size zoom value is offered only on screen; while printing, or when not
            // showing, the element has no value.
            TrueSizeZoomElement.setValueAvailable(this, this.isShowing() && !this.isPaintingForPrint());

            final ValueSource superSeriesValue = SuperSeriesController.superSeriesValue(this.viewingArea);
            // The super series value is looked up again on each draw and replaces the one from the
            // last draw.
            this.getSliceDisplay().getOverlay().putValueSource(OverlayElements.superSeriesKey, superSeriesValue);

            // The anchor point may have changed since the last draw, so the scroller is moved to
            // the matching side before rendering.
            this.updateScrollerLayout();

            // Perform the rendering
            this.getSliceDisplay().render(g2, contentSize, this.getContentBounds(), this.viewingArea.isSliceInBounds(),
                this.viewingArea.getViewingArea().isSyncEnabled());

            // Overlays are drawn on separate vector graphics derived from g2, disposed once the
            // overlays are painted.
            final Graphics2D vectorGraphics = RenderingUtils.createVectorRenderingGraphics(g2);
            this.getDisplayModel().paintOverlays(vectorGraphics);
            vectorGraphics.dispose();

            // Sends the StudyEvent on the first draw where the display is ready.
            this.fireDatasetDisplayed();
        }
        this.instrumenter.leave();
    }

    private void fireDatasetDisplayed() {
        // Fires at most once per setSeries call; if the display is not yet ready, a later draw
        // tries again.
        if (!this.sourceEventPending) {
            return;
        }
        if (!this.isDisplayReady()) {
            return;
        }

        // Extract the Study from the object currently being displayed (rather than the originating study).
        final ImageDataset dataset = this.getSliceDisplay().getImageDataset();
        // For a read-only dataset the study comes from the dataset of the current image instead of
        // the dataset's own study series.
        final Study study = dataset.isReadOnly() ?
                this.getSliceDisplay().getCurrentImageDataset().getStudySeries().getStudy() : dataset.getStudySeries().getStudy();
        final StudyEvent event = new StudyEvent(study);

        this.getViewingArea().getMainframe().fireEvent(event);
        this.sourceEventPending = false;
    }

    public void updateLastChangeTime() {
        // Check if the current image is the same as the last image we saw.
        // If it's a different image, we want to update the timestamp.
        if (!this.getSliceDisplay().hasValidImage() || this.getSliceDisplay().getCurrentImageId().equals(this.lastImageId)) {
            // No valid image, or the same image as last time, records nothing. Scrolling through
            // ten slices records ten changes, while repainting one slice ten times records one at
            // most.
            return;
        }

        this.lastImageId = this.getSliceDisplay().getCurrentImageId();
        this.lastChangeTime.record(System.currentTimeMillis());
    }

    /**
     * Returns whether the slice display has everything it needs to show the image.
     */
    public boolean isDisplayReady() {
        // Ready only when overlay rendering is needed, the stack can scroll, its overlay is
        // visible and render parameters exist; fireDatasetDisplayed waits until all four hold.
        final SliceRenderer sliceDisplay = this.getSliceDisplay();
        final SliceStack stack = sliceDisplay.getDataset();
        return sliceDisplay.needsOverlayRendering() &&
                stack.canScroll() &&
                stack.isOverlayVisible() &&
                sliceDisplay.getRenderParameters() != null;
    }

    public Dimension getContentSize() {
        // Cine stacks lose the bottom component's height. A 512×600 renderer component with an
        // 88-pixel bottom bar gives 512×512 for cine images and stays 512×600 otherwise.
        final boolean cineStack = this.isCineImage();

        final Component c = this.renderer.getComponent();

        // Region of the component that contains the image itself.
        Dimension contentSize = c == null ? this.getSize() : c.getSize();

        // If cine stack, subtract the cine control from the displayable area.
        if (this.bottomComponent != null && cineStack) {
            contentSize = new Dimension(contentSize.width, contentSize.height - this.bottomComponent.getHeight());
        }

        return contentSize;
    }

    private void notifyPainted(final long duration) {
        // No listeners means no list copy is made for the callback.
        if (this.paintListeners.size() == 0) {
            return;
        }
        final List<ImageViewListener> listeners = new ArrayList<>(this.paintListeners);
        for (final ImageViewListener listener : listeners) {
            listener.onImageLoaded(this, duration);
        }
    }

    private void firePrePaint() {
        if (this.paintListeners.size() == 0) {
            return;
        }
        final List<ImageViewListener> listeners = new ArrayList<>(this.paintListeners);
        for (final ImageViewListener listener : listeners) {
            listener.onImageDisplayed(this);
        }
    }

    public void addPaintListener(final ImageViewListener listener) {
        this.paintListeners.add(listener);
    }

    public void removePaintListener(final ImageViewListener listener) {
        this.paintListeners.remove(listener);
    }

    /**
     * The slice display is given the full panel size, border and scroller included.
     */
    @Override
    public void setBounds(final int x, final int y, final int width, final int height) {
        super.setBounds(x, y, width, height);
        this.getSliceDisplay().setPanelSize(new Dimension(width, height));
    }

    /**
     * Get the offsets of the content of the image display from the bounds of this component.
     * This accounts for insets and scroller effects.
     * @return the offsets of the image content from the bounds of this component.
     */
    public Insets getContentInsets() {
        // Starts from the border insets and adds the scroller's width on its side and the bottom
        // component's height. With the one-pixel default border, a 20-pixel scroller on the right
        // and a 30-pixel bottom bar, this gives left 1, top 1, right 21, bottom 31.
        final Insets insets = this.getInsets();

        // Account for scroller if necessary.
        if (this.scroller != null) {
            // Any position other than RIGHT widens the left inset.
            if (this.scrollerPosition == ImageScrollerPosition.RIGHT) {
                insets.right += this.scroller.getWidth();
            } else {
                insets.left += this.scroller.getWidth();
            }
        }

        if (this.bottomComponent != null) {
            insets.bottom += this.bottomComponent.getHeight();
        }

        return insets;
    }

    /**
     * Panel size minus the content insets. A 400×300 panel with the insets in the example above
     * yields Rectangle(1, 1, 378, 268).
     */
    private Rectangle getContentBounds() {
        final Insets insets = this.getContentInsets();
        return new Rectangle(insets.left, insets.top,
                this.getWidth() - insets.right - insets.left,
                this.getHeight() - insets.bottom - insets.top);
    }

    private void setTemporaryBorder(final Border border, final int durationMilliseconds) {
        // When the temporary border is finished, go back to the regular border.
        final Runnable to = new Runnable() {
            // Restores through updateBorder, so the border shown after the flash follows the focus
            // state at that moment.
            public void run() {
                ImageView.this.updateBorder();
            }
        };

        this.borderTimer = GuiUtilities.setTemporaryBorder(this, this.borderTimer, border, durationMilliseconds, to);
    }

    /**
     * Undoes the constructor and setSeries wiring: the stacking listener, the de-identification
     * subscription and the renderer. It then drops paint listeners and completes the event stream.
     */
    public void dispose() {
        this.getMainframe().removeListener(StackingSessionEvent.class, this.displayEventListener);
        this.unsubscribeSliceEvents();

        // Releases the renderer.
        this.getSliceDisplay().releaseRenderer();
        this.paintListeners.clear();
        this.events.onCompleted();
    }

    private void unsubscribeSliceEvents() {
         // Nulling the field makes a second call harmless, as happens when setSeries runs again or
         // dispose follows.
         if (this.sliceSubscription != null) {
            this.sliceSubscription.unsubscribe();
            this.sliceSubscription = null;
        }
    }

    @Override
    public String toString() {
        // Gives the series view's grid index, or "unknown", and the image index, or nothing when
        // there is no series; for example ImageView[2,5].
        final String viewingAreaString = this.viewingArea == null ? "unknown" :
                Integer.toString(this.viewingArea.getAbsoluteGridIndex());
        final String seriesString = this.series == null ? "" :
                Integer.toString(this.getImageIndex());

        return "ImageView[" + viewingAreaString + "," + seriesString + "]";
    }

    /**
     * Removes all keylisteners that had been added and then adds back the required keylistener.
     */
    private void updateKeyListener() {
        // Removes every key listener on the panel, including ones other code added, then adds back
        // the single stored one; AWT ignores a null listener.
        final KeyListener[] listeners = this.getKeyListeners();
        for (int i = 0; i < listeners.length; i++) {
            this.removeKeyListener(listeners[i]);
        }
        this.addKeyListener(this.keyListener);
    }

    /**
     * With no valid image at construction the view keeps a handler that ignores every action;
     * otherwise it uses a window/level preset handler for the dataset's modality.
     */
    private ActionHandler createActionHandler() {
        if (!this.getSliceDisplay().hasValidImage()) {
            return createNoOpActionHandler();
        }
        return new WindowLevelPresetHandler(this.getDataset().getModality(), this);
    }

    public static BaseActionHandler createNoOpActionHandler() {
        return new BaseActionHandler() {
            @Override
            public void executeAction(final ActionEvent event) {
                // Do nothing.
            }
        };
    }

    /**
     * The session's key binder, shared by the session and set on each view by setSeries.
     */
    public KeyBinder getKeyHandler() {
        return this.getMainframe().getViewerSession().getKeyListener();
    }

    /**
     * Replaces the listener and reinstalls it at once; a later setSeries swaps it back for the
     * session key binder.
     */
    public void setKeyListener(final KeyListener keyListener) {
        this.keyListener = keyListener;
        this.updateKeyListener();
    }

    /**
     * Asks this view's layer controller to refresh its active images; nothing happens when the
     * series view has no layer for this view.
     */
    public void initializeFeatures() {
        final ViewingAreaController layer = this.getViewingArea().getLayerFor(this);
        if (layer != null) {
            layer.refreshActiveImages();
        }
    }

    public void flashHighlight() {
        this.setTemporaryBorder(ImageView.highlightBorder, flashDurationMs);
    }

    public int print(final Graphics graphics, final PageFormat pageFormat, final int pageIndex) throws PrinterException {
        // The image always fits on one page; any page index other than 0 ends the print job.
        if (pageIndex != 0) {
            return NO_SUCH_PAGE;
        }

        final boolean includeHeader = ViewerPreferences.getIncludeHeader(this.getMainframe().getSession().getPreferences().getPreferenceNode());
        // Builds a linked copy of this view, then gives it this view's relative zoom and pan, the
        // rotation angle -1.0 and identity image enhancement before printing it.
        final ImageView view = ImageExporter.createLinkedImageView(this, this.getMainframe());

        view.zoomIn(this.getSliceDisplay().getRelativeZoomFactor());
        view.pan(this.getSliceDisplay().getPanX2(), this.getSliceDisplay().getPanY2());
        view.getSliceDisplay().setRotationAngle(-1.0);
        view.getDisplayParameters().setImageEnhancement(ImageEnhancementUtils.IDENTITY);

        // Wraps the copy in an OverlayLayer whose painting is the copy's own print, so the
        // printing code can treat it like an on-screen renderer.
        final OverlayLayer printableRenderer = new OverlayLayer() {
            public void paintOverlay(final Graphics2D g) {
                view.print(g);
            }

            public Component getComponent() {
                return view;
            }
        };

        // The session user name and the include-header preference are passed on to the printed
        // page.
        ImageExporter.printComponent(graphics, pageFormat, view, printableRenderer,
            this.getMainframe().getSession().getUsername(), includeHeader);

        return Printable.PAGE_EXISTS;
    }

    public String getOverlayTextAt(final Point localPoint) {
        return this.getSliceDisplay().getOverlay().getTooltipAt(localPoint);
    }

    /**
     * Finds the current image view of the series view selected in the same viewing area as the
     * given view; returns null when there is no viewing area or no selection.
     */
    public static ImageView getPrimaryImageView(final ImageView view) {
        final ViewingArea area = view.getViewingArea().getViewingArea();
        if (area == null) {
            return null;
        }

        final SeriesView seriesView = area.getSelectedSeriesView();
        if (seriesView == null) {
            return null;
        }

        return seriesView.getCurrentImageView();
    }

    /**
     * Set up the reference lines
     */
    void reloadElements(final boolean repaint) {
        // Gathers the reference lines from each of displayFactory's sources for this view, then
        // replaces every overlay in the display model with them. With repaint true the view always
        // repaints; otherwise refreshView applies its showing, pending and active checks.
        final List<ReferenceLine> elements = new ArrayList<>();
        for (final Iterator<ImageListSource> iter = this.displayFactory.getInstances().iterator(); iter.hasNext(); ) {
            final ImageListSource referenceLineSource = iter.next();

            // Collect the reference lines of each source.
            for (final ReferenceLine line : referenceLineSource.collectItems(this)) {
                elements.add(line);
            }
        }

        this.getDisplayModel().clearOverlays();
        this.getDisplayModel().addOverlays(elements);
        if (repaint) {
            this.repaint();
        } else {
            this.refreshView();
        }
    }

    /**
     * Asks the component manager to lay out its managed components again.
     */
    public void releaseComponents() {
        this.componentManager.relayout();
    }

    public ImageScrollerPosition getScrollerPosition() {
        return this.scrollerPosition;
    }

    public Optional<SliceSliderPanel> getScroller() {
        return Optional.ofNullable(this.scroller);
    }

    /**
     * Shows the scroller for this view.
     */
    public void showScroller() {
        // Does nothing while the series view is detached or when a scroller already exists.
        // Otherwise it builds one extender from all feature providers and puts the scroller WEST
        // or EAST as computeScrollerPosition decides.
        if (this.viewingArea.isDetached()) {
            return; // If the viewing area is detached then return.
        }

        if (this.scroller == null) {

            final CompositeExtender extender = new CompositeExtender();
            this.featureProviders.forEach(provider -> extender.addListener(provider.createExtender()));

            this.scroller = new SliceSliderPanel(this, extender);
            final ImageScrollerPosition position = this.computeScrollerPosition();
            add(scroller, position == ImageScrollerPosition.LEFT ? BorderLayout.WEST : BorderLayout.EAST);
            this.scrollerPosition = position;
            this.revalidate();
            this.repaint();
        }
    }

    public void addFeatureProvider(final ExtenderFactory provider) {
        this.featureProviders.add(provider);
    }

    private void updateScrollerLayout() {
        // Rebuilds the scroller only when it exists and its side no longer matches the anchor
        // point; the rebuilt scroller is a new instance with new extenders.
        if (this.scroller == null) {
            return;
        }

        if (this.scrollerPosition == this.computeScrollerPosition()) {
            return;
        }

        this.hideScroller();
        this.showScroller();
    }

    /**
     * Center anchoring puts the scroller on the right. Otherwise a right anchor from
     * OverlayLayoutUtil puts it on the left, opposite the image, and any other anchor puts it on
     * the right.
     */
    private ImageScrollerPosition computeScrollerPosition() {
        if (this.getDisplayParameters().getAnchorPoint() == AnchorPoint.Center) {
            return ImageScrollerPosition.RIGHT;
        }

        return OverlayLayoutUtil.anchorPointOf(this.getDisplayParameters()) == AnchorPoint.Right
                ? ImageScrollerPosition.LEFT : ImageScrollerPosition.RIGHT;
    }

    /**
     * Hides the scroller for this view.
     */
    public void hideScroller() {
        // Removes and disposes the scroller and clears both fields, so the next showScroller
        // builds a new one.
        if (this.scroller != null) {
            this.remove(this.scroller);
            this.scroller.dispose();
            this.scroller = null;
            this.scrollerPosition = null;
            this.revalidate();
            this.repaint();
        }
    }

    public boolean hasScroller() {
        return this.scroller != null;
    }

    /**
     * The overlay manager lives in the context's selection, so it belongs to the current series
     * and is replaced on each setSeries.
     */
    private void setDisplayModel(final OverlayManager model) {
        this.series.setSelection(model);
    }

    private OverlayManager getDisplayModel() {
        return this.series.getSelection();
    }

    private SeriesViewDescription getLayoutConfig() {
        return this.series.getLayout();
    }

    public void dump(final PrintStream out, final int indent) {
        final String indentString = StringPad.getIndentSpaces(indent);
        // The identity hash tells apart views whose toString is the same.
        out.println(indentString + this + " identity hash: " + Integer.toHexString(System.identityHashCode(this)));

        // Dataset details are printed only while there is a valid image; the layer controller and
        // slice display are printed in every case.
        if (this.getSliceDisplay().hasValidImage()) {
            final ImageDataset dataset = this.getSliceDisplay().getCurrentImageDataset();

            out.println(indentString + "Underlying Dataset: " + dataset);

            final AbstractSeriesDataset source = dataset.getSource();

            out.println(indentString + "Active Images List: " + this.getDataset().getSource().getActiveImageManager().getActiveImages());
            out.println(indentString + "Underlying SeriesReader: " + source);
        }
        out.println(indentString + "Datasource mediator: " + this.getViewingArea().getLayerFor(this));

        this.getSliceDisplay().dump(out, indent + 1);
    }

    /**
     * Marks the source image modified before publishing, so subscribers reacting to the
     * ViewerEvent see the change already marked.
     */
    public void notifyDisplayChanged() {
        this.getSliceDisplay().markSourceImageModified();
        this.events.onNext(new ViewerEvent(this));
    }

    public void printComponentDebugInfo(final PrintStream out, final int indent) {
        // Requires the renderer component, when present, to implement Dumpable; a renderer without
        // a component prints nothing.
        final Component c = this.renderer.getComponent();
        if (c != null) {
            ((Dumpable)c).dump(out, indent);
        }
    }

    /**
     * Returns the existing entry for the id or adds one for the given component.
     */
    public ExpandableComponent addManagedComponent(final ViewingAreaDescriptor id, final Selectable component) {
        return this.componentManager.getOrAddEntry(id, component);
    }

    /**
     * Removes the component manager's entry for the id.
     */
    public void registerManagedItem(final ViewingAreaDescriptor id) {
        this.componentManager.removeEntry(id);
    }

    public void addOverlayComponent(final JComponent component) {
        this.componentManager.setOverlayComponent(component);
    }

    /**
     * Passing the component already shown does nothing; passing null removes the current one.
     * Either change affects content insets, so the panel is revalidated and repainted.
     */
    public void setBottomComponent(final JComponent newBottomComponent) {
        if (this.bottomComponent == newBottomComponent) {
            return;
        }
        if (this.bottomComponent != null) {
            this.remove(this.bottomComponent);
        }
        this.bottomComponent = newBottomComponent;
        if (this.bottomComponent != null) {
            this.add(this.bottomComponent, BorderLayout.SOUTH);
        }
        this.revalidate();
        this.repaint();
    }

    /**
     * Forwards each measurement tool selection, with whether it is active, to the main frame as a
     * MarkupToolSelectionEvent.
     */
    private SelectionListener createMeasurementListener() {
        return new SelectionListener() {
            @Override
            public void onToolSelected(final MeasurementTool selected, final boolean isActive) {
                final MarkupToolSelectionEvent event = new MarkupToolSelectionEvent(ImageView.this, selected, isActive);
                ImageView.this.getMainframe().fireEvent(event);
            }
        };
    }

    /**
     * Skips painting the border when the clip lies entirely inside it.
     */
    @Override
    protected void paintBorder(final Graphics g) {
        // With the four-pixel selected border on a 200×200 view, the centre is (4, 4, 192, 192). A
        // clip of (10, 10, 50, 50) lies inside it, so the border is skipped; a clip touching x = 0
        // repaints it.
        if (this.getBorder() == null) {
            return; // If there is no border, don't do any painting.
        }

        final Insets insets = this.getBorder().getBorderInsets(this);
        final Rectangle centreRect = new Rectangle(insets.left, insets.top, this.getWidth() - insets.right - insets.left,
                this.getHeight() - insets.bottom - insets.top);

        // Only repaint if any of the borders need to be updated as a result of the given clip bounds
        if (!centreRect.contains(g.getClipBounds())) {
            super.paintBorder(g);
        }
    }

    /**
     * False when the series info, its header or a valid image is missing; otherwise the header
     * decides for the current image.
     */
    public boolean isCineImage() {
        final Series seriesInfo = this.viewingArea.getSeriesInfo();
        if (seriesInfo == null) {
            return false;
        }

        if (seriesInfo.getHeader() == null) {
            return false;
        }

        if (!this.getSliceDisplay().hasValidImage()) {
            return false;
        }

        final ImageId imageId = this.getSliceDisplay().getCurrentImageId();
        return SeriesHeaderUtils.isCine(seriesInfo.getHeader(), imageId);
    }

    /**
     * Returns the context's items of the given type.
     */
    public <T extends ReferenceLine> List<T> getElementsOfType(final Class<T> type) {
        return this.series.getItemsOfType(type);
    }


    /**
     * True when the colormap's current inversion differs from the default the current image's
     * header calls for. A default of inverted with the current colormap not inverted gives true;
     * no valid image gives false.
     */
    public boolean isColormapInverted() {
        if (!this.getSliceDisplay().hasValidImage()) {
            return false;
        }

        final boolean currentInvert = this.getSliceDisplay().getSliceDisplayParameters().getColourmapParameters().isInverted();

        // The current image id is mapped into the dataset that holds it, so its own series header
        // supplies the default.
        final ImageDataset holder = this.getDataset().forImage(this.getCurrentImageId());
        final ImageId imageId = holder.mapImage(this.getCurrentImageId());
        final boolean defaultInvert = RenderingDicomUtils.getDefaultCmapInvert(holder.getSeriesHeader().getValueAccessor(imageId));

        return (defaultInvert != currentInvert);
    }

    /**
     * Highlight colour from the prior colour coding controller for this series' order, read afresh
     * on each call; black when the main frame is not a ViewingFrame or there is no series info.
     */
    public ValueSource<Color> createColorProvider() {
        return new ValueSource<Color>() {
            public boolean isValueAvailable() {
                return ImageView.this.getMainframe() instanceof ViewingFrame
                    && ImageView.this.getViewingArea() != null
                    && ImageView.this.getViewingArea().getSeriesInfo() != null;
            }

            public Color getValue() {
                return this.currentColor();
            }

            public Color currentColor() {
                if (this.isValueAvailable()) {
                    final Series studySeries = ImageView.this.getViewingArea().getSeriesInfo();
                    final StudyOrderId orderId = studySeries == null ? null : studySeries.createLayout();

                    return PriorColourCodingController
                        .forViewer((ViewingFrame)ImageView.this.getMainframe())
                        .getHighlightColor(orderId);
                } else {
                    return Color.BLACK;
                }
            }
        };
    }

    // Prevent setting a MouseListener on the ImageView directly.
    @Override
    public final void addMouseListener(final MouseListener l) {
        // Final and thrown on every call, so neither callers nor subclasses can attach mouse
        // handling to this panel.
        throw new IllegalStateException("Cannot add a MouseListener to an ImageView. Listeners must be added to the ViewingArea instead.");
    }

    // Prevent setting a MouseMotionListener on the ImageView directly.
    @Override
    public final void addMouseMotionListener(final MouseMotionListener l) {
        throw new IllegalStateException("Cannot add a MouseMotionListener to an ImageView. Listeners must be added to the ViewingArea instead.");
    }

    // Prevent setting a MouseWheelListener on the ImageView directly.
    @Override
    public final void addMouseWheelListener(final MouseWheelListener l) {
        throw new IllegalStateException("Cannot add a MouseWheelListener to an ImageView. Listeners must be added to the ViewingArea instead.");
    }

    /**
     * Changes the window/level by the given deltas and refreshes the view; when synced, the same
     * deltas are fired as a ScrollEvent on the main frame.
     */
    public void modifyWindowLevel(final double dx, final double dy, final boolean scrollSynced) {
        this.getSliceDisplay().getSliceDisplayParameters().modifyWindowLevel(dx, dy);
        this.refreshView();

        if (scrollSynced) {
            this.getMainframe().fireEvent(new ScrollEvent(this, dx, dy));
        }
    }

    public ActionHandler getActionHandler() {
        return this.actionHandler;
    }

    public Observable<?> getEventStream() {
        // Exposes the subject only as an Observable, so callers can subscribe but cannot publish.
        return this.events.asObservable();
    }

    public Object getProperty(final Object key) {
        return this.properties.get(key);
    }

    public void setProperty(final Object key, final Object value) {
        this.properties.put(key, value);
    }

    /**
     * Static accessor used by the frame-rate value source created in registerEventListeners.
     */
    static boolean isHighlighted(final ImageView view) {
        return view.highlighted;
    }

    /**
     * Static accessor used by the render request listener to skip repaints while one is pending.
     */
    static boolean isViewRepaintPending(final ImageView view) {
        return view.repaintPending;
    }
}
