/*
 * Builds a vertical slice slider for one image view, with optional feature components above and
 * below it, and keeps the slider in step with the view. Moving the slider while adjusting scrolls
 * the view to the chosen slice. Notices from the main frame, the session, the slice state
 * observable, the dataset and the measurement registry do one of three things: move the slider to
 * the current slice, change its maximum, or repaint its markers. Pressing and releasing the slider
 * start and end a stacking session. The constructor registers every listener, and dispose removes
 * them again.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.tools.lib.math.RangeUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.EventObject;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rx.Subscription;

import Viewer.Event.ImageViewEvent;
import Viewer.Event.PlainEvent;
import Viewer.Event.StackingSessionEvent;
import Viewer.Event.StringListEvent;
import Viewer.Feature.FeatureExtender;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Imaging.Dataset.DatasetListener;
import Viewer.Imaging.Dataset.ImageFlags;
import Viewer.Imaging.Dataset.ImageFlags.FlagType;
import Viewer.Imaging.Dataset.ImageUpdateEvent;
import Viewer.Imaging.Dataset.VolumeImageBuffer;
import Viewer.Imaging.MeasurementTools.MeasurementRegistryListener;
import Viewer.Imaging.SliceDisplay.ImageStack;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Util.ViewerRuntimeException;

public class SliceSliderPanel extends JPanel implements MouseListener, MouseMotionListener, ChangeListener
{
    private final FeatureExtender featureSet;
    private final JSlider slider;

    final ImageView imageView;
    private final EventListener viewerEventListener;
    private final EventListener datasetEventListener;
    private final Subscription subscription;
    private final DatasetListener datasetListener;
    private final MeasurementRegistryListener measurementListener;
    final MarkerProvider sliceInfoProvider;
    private final ImageScroller mouseHelper;

    public SliceSliderPanel(ImageView imageView, FeatureExtender extender)
    {
        this.featureSet = Objects.requireNonNull(extender);
        // Must exist before createSlider, because JSlider's constructor calls updateUI, which
        // installs a MarkerSliderUI built from this provider.
        sliceInfoProvider = createSliceInfoProvider();
        mouseHelper = new ImageScroller(imageView);
        // The range runs from 0 to the image count minus one, and the start value is the selection
        // index passed through RangeUtilities.clamp.
        slider = createSlider(
            JSlider.VERTICAL,
            0,
            imageView.getSliceState().getSortedImages().size() - 1,
            imageView.getImageSelection().getIndex());

        this.imageView = imageView;
        AbstractMainframe mainFrame = this.imageView.getViewingArea().getViewingArea().getMainFrame();

        viewerEventListener = createViewerEventListener();
        mainFrame.addListener(ImageViewEvent.class, viewerEventListener);

        datasetEventListener = createDatasetEventListener();
        mainFrame.getSession().addListener(
            StringListEvent.class,
            datasetEventListener);
        // Only PlainEvent changes from the slice state move the slider; the subscription is kept
        // so dispose can end it.
        subscription = subscribeToImageEvents();
        datasetListener = createDatasetListener();
        this.imageView.getDataset().getListeners().addListener(datasetListener);
        measurementListener = createMeasurementListener();
        // dispose passes null to the same setListener.
        this.imageView.getSliceState().getMeasurements().setListener(measurementListener);

        configureSlider();
    }

    private Subscription subscribeToImageEvents()
    {
        return imageView.getSliceState().observeChanges()
                .ofType(PlainEvent.class)
                .subscribe(event -> syncSliderValue());
    }

    private void configureSlider()
    {
        setOpaque(false);
        setFocusable(false);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        boolean borderNeeded = false;
        // Combined with |= so the border appears if either side added anything.
        borderNeeded |= addFeatureComponents();
        add(slider);
        borderNeeded |= addTrailingComponents();
        setBorder(borderNeeded ? new LineBorder(Color.GRAY) : null);
        // Runs after all children are added, so this panel and every descendant, the slider
        // included, get a press handler that selects this image; components added later get none.
        forEachComponent(this, component -> component.addMouseListener(createMouseAdapter(imageView)));
    }

    /**
     * Components from onAttach go above the slider, each followed by a separator line.
     */
    private boolean addFeatureComponents()
    {
        TrackingComponentSink components = new TrackingComponentSink(component -> {
            component.setAlignmentX(CENTER_ALIGNMENT);
            add(component);
            add(createSeparator());
        });
        featureSet.onAttach(components);
        return components.hasComponents;
    }

    /**
     * Components from onDetach go below the slider, each preceded by a separator line.
     */
    private boolean addTrailingComponents()
    {
        TrackingComponentSink components = new TrackingComponentSink(component -> {
            component.setAlignmentX(CENTER_ALIGNMENT);
            add(createSeparator());
            add(component);
        });
        featureSet.onDetach(components);
        return components.hasComponents;
    }

    private static void forEachComponent(Component root, Consumer<Component> eachChild)
    {
        // Visits depth first: the root, then each child's whole subtree in component order.
        eachChild.accept(root);
        childrenOf(root).forEach(child -> forEachComponent(child, eachChild));
    }

    private static Stream<Component> childrenOf(Component component)
    {
        // Non-containers have no children, which ends the recursion.
        if (!(component instanceof Container))
        {
            return Stream.of();
        }
        return Stream.of(((Container) component).getComponents());
    }

    /**
     * Bound to the given view, so a press on any component carrying it selects that view's image.
     */
    private static MouseAdapter createMouseAdapter(final ImageView imageView)
    {
        return new MouseAdapter()
        {

            @Override
            public void mousePressed(MouseEvent e)
            {
                handleImageClick(imageView);
            }

        };
    }

    /**
     * A reset or a change of tools repaints the slider so the measured markers update.
     */
    private MeasurementRegistryListener createMeasurementListener()
    {
        return new MeasurementRegistryListener()
        {
            @Override
            public void reset()
            {
                repaintSlider();
            }

            @Override
            public void onToolsChanged(ImageId id)
            {
                repaintSlider();
            }
        };
    }

    /**
     * Image updates and images becoming viewed repaint the markers; an image becoming unviewed and
     * the remaining notices change nothing.
     */
    private DatasetListener createDatasetListener()
    {
        return new DatasetListener()
        {
            @Override
            public void updateImage(ImageUpdateEvent event)
            {
                repaintSlider();
            }

            @Override
            public void readerError(Throwable e)
            {
                // no operation
            }

            @Override
            public void datasetExpectedImagesReceivedStatusChanged()
            {
                // noop
            }

            @Override
            public void datasetCompletelyViewed()
            {
                // noop
            }

            @Override
            public void imageViewed(ImageId imageId, boolean isViewed)
            {
                if (!isViewed)
                {
                    return;
                }
                repaintSlider();
            }
        };
    }

    final void repaintSlider()
    {
        EventQueueUtilities.invokeNowOrLater(() -> slider.repaint());
    }

    private JSlider createSlider(int orientation, int min, int max, int value)
    {
        int clamped = RangeUtilities.clamp(value, min, max);
        try
        {
            // Overriding updateUI keeps the marker UI installed whenever the look and feel is
            // applied, including from JSlider's own constructor.
            JSlider slider = new JSlider(orientation, min, max, clamped)
            {
                @Override
                public void updateUI()
                {
                    setUI(new MarkerSliderUI(sliceInfoProvider));
                }
            };

            slider.setFocusable(false);
            slider.setOpaque(false);
            // Inverted so position 0 sits at the top of the vertical slider.
            slider.setInverted(true);
            // Snapping with a major tick spacing of 1 keeps the knob on whole slice positions.
            slider.setSnapToTicks(true);
            slider.setMajorTickSpacing(1);
            // This panel handles the slider's value changes, presses and mouse motion.
            slider.addChangeListener(this);
            slider.addMouseListener(this);
            slider.addMouseMotionListener(this);

            return slider;

        }
        catch (IllegalArgumentException e)
        {
            // Include the rejected slider bounds in the error.
            throw new ViewerRuntimeException("Could not create a JSlider with min=" + min + ", max=" + max + ", value="
                            + clamped, e);
        }
    }

    private MarkerProvider createSliceInfoProvider()
    {
        return new MarkerProvider()
                {
                    @Override
                    public MarkerPainter getMarker(int sliderPosition)
                    {
                        // Turns a slider position into a marker from the image's flags, its
                        // display state and whether it has measurement tools.
                        ImageStack stack = imageView.getSliceState().getSortedImages();
                        StackPosition position = new StackPosition(sliderPosition);
                        if (!stack.isValidPosition(position))
                        {
                            // Positions outside the stack get no marker.
                            return null;
                        }
                        ImageId id = stack.getImageAt(position);
                        VolumeImageBuffer buffer = imageView.getDataset().getImageState(id);
                        ImageFlags flags = buffer.getImageFlags();
                        boolean imageReady = buffer.getDisplayState().isInverted();
                        boolean measuredFlag = imageView.getSliceState().getMeasurements().hasTools(id);
                        boolean viewedFlag = flags.getFlag(FlagType.VIEWED_STATUS);
                        boolean keyImageFlag = flags.getFlag(FlagType.KEY_IMAGE);
                        boolean printComposerFlag = flags.getFlag(FlagType.PRINT_COMPOSER);
                        boolean teachingCaseFlag = flags.getFlag(FlagType.TEACHING_CASE);
                        // A key image, print composer or teaching case flag also sets the measured
                        // marker; a key image with no tools still gets measuredFlag true.
                        if (keyImageFlag || printComposerFlag || teachingCaseFlag)
                        {
                            measuredFlag = true;
                        }
                        return new MarkerPainter(viewedFlag, imageReady, measuredFlag);
                    }
                };
    }

    /**
     * Undoes each registration the constructor made; the anonymous listeners hold a reference to
     * this panel until they are removed.
     */
    public void dispose()
    {
        // Remove the listeners created based on the ImageView.
        AbstractMainframe mainFrame = this.imageView.getViewingArea().getViewingArea().getMainFrame();
        mainFrame.removeListener(ImageViewEvent.class, viewerEventListener);

        subscription.unsubscribe();

        mainFrame.getSession().removeListener(
            StringListEvent.class,
            datasetEventListener);

        this.imageView.getDataset().getListeners().removeListener(datasetListener);

        // Also remove the listeners added to the slider.
        slider.removeChangeListener(this);
        slider.removeMouseListener(this);
        imageView.getSliceState().getMeasurements().setListener(null);
        mouseHelper.resetScroller();

        // finally, delegate to the feature extender for features
        featureSet.onCreate();
    }

    /**
     * Reacts only to events whose source is this view and when it shows a valid image. The maximum
     * is updated before the value, because the slider model would clamp a new position beyond the
     * old maximum.
     */
    private EventListener createViewerEventListener()
    {
        return new EventListener()
        {
            @Override
            public void eventReceived(EventObject evt)
            {
                if (evt.getSource() != imageView)
                {
                    return;
                }
                if (!imageView.getSliceDisplay().hasValidImage())
                {
                    return;
                }
                updateSliderMaximum();
                syncSliderValue();
            }
        };
    }

    private EventListener createDatasetEventListener()
    {
        return new EventListener()
        {
            @Override
            public void eventReceived(EventObject evt)
            {
                // The cast relies on this listener being registered for StringListEvent only;
                // events for another series, compared by series instance UID, are ignored.
                StringListEvent sle = (StringListEvent) evt;
                if (!imageView.getDataset().getSeriesHeader().getSeriesInstanceUid().equals(sle.getSeriesInstanceUid()))
                {
                    return;
                }
                if (!imageView.getSliceDisplay().hasValidImage())
                {
                    return;
                }
                updateSliderMaximum();
                syncSliderValue();
            }
        };
    }

    final void updateSliderMaximum()
    {
        // For example, 12 sorted images give a maximum of 11; an unchanged maximum skips the
        // repaint.
        final int maxPosition = imageView.getSliceState().getSortedImages().size() - 1;
        if (slider.getMaximum() == maxPosition)
        {
            return;
        }
        slider.setMaximum(maxPosition);
        repaintSlider();
    }

    /**
     * Moves the slider to the view's current slice. setValue fires stateChanged, which then finds
     * the slider equal to the current slice and so doesn't scroll; it reloads views only when the
     * slider isn't adjusting.
     */
    final void syncSliderValue()
    {
        final int slicePosition = imageView.getSliceDisplay().getCurrentSliceLocation().getIndex();
        if (slicePosition == slider.getValue())
        {
            return;
        }
        slider.setValue(slicePosition);
    }

    /**
     * While adjusting, changes of the slider's value don't reload the views; clearing it reloads
     * them once.
     */
    public void setAdjusting(boolean adjusting)
    {
        slider.setValueIsAdjusting(adjusting);
    }

    /**
     * Scrolls only while adjusting and when the slider differs from the current slice, resuming
     * views first and scheduling a redraw after. Any change seen while not adjusting triggers
     * reloadAll, including a change made by syncSliderValue.
     */
    @Override
    public void stateChanged(ChangeEvent e)
    {
        final int sliceIndex = imageView.getSliceDisplay().getCurrentSliceLocation().getIndex();
        final int sliderIndex = slider.getValue();
        if (sliceIndex != sliderIndex && slider.getValueIsAdjusting())
        {
            ViewingArea area = imageView.getViewingArea().getViewingArea();
            if (area != null)
            {
                area.resumeViews();
            }
            ImageNavigator.scrollToIndex(imageView, sliderIndex, ImageNavigator.Originator.USER);
            if (area != null)
            {
                area.scheduleRedraw();
            }
        }
        if (!slider.getValueIsAdjusting())
        {
            imageView.getViewingArea().reloadAll();
        }
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        // no operation
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
        // no operation
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        // Leaving the slider cancels any pending hide in the scroller helper.
        mouseHelper.cancelHide();
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
        // no operation
    }

    @Override
    public void mouseMoved(MouseEvent me)
    {
        final Point p = me.getPoint();
        final MarkerSliderUI markerSliderUi = (MarkerSliderUI) slider.getUI();
        // Returns -1 when the pointer is near no marker; the cast relies on updateUI having
        // installed MarkerSliderUI.
        final int position = markerSliderUi.findNearestMarkerValue(p.y);

        if (position != -1)
        {
            // Without a scroller the pointer over a marker changes nothing, not even the cursor.
            if (mouseHelper.hasScroller())
            {
                slider.setCursor(new Cursor(Cursor.HAND_CURSOR));
                mouseHelper.applyDrag(new StackPosition(position), getSliderPoint(), p);
            }
        }
        else
        {
            slider.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            mouseHelper.cancelHide();
        }
    }

    /**
     * Converts the slider's location into the image view's coordinate space for the scroller
     * helper.
     */
    private java.awt.Point getSliderPoint()
    {
        return SwingUtilities.convertPoint(slider, slider.getLocation(), imageView);
    }

    /**
     * Starts a stacking session when the slider is pressed.
     */
    @Override
    public void mousePressed(MouseEvent e)
    {
        final ViewingArea area = imageView.getViewingArea().getViewingArea();
        // Suppresses the area and resumes views before announcing the session start; mouseReleased
        // clears suppression, suspends and releases views, then fires the end event.
        area.setSuppressed(true);
        area.resumeViews();
        area.getMainFrame().fireEvent(new StackingSessionEvent(imageView, true));
    }

    /**
     * Static so each component's press adapter can call it; selects this image by the series
     * view's absolute grid index and the image index.
     */
    static void handleImageClick(ImageView imageView)
    {
        SeriesView view = imageView.getViewingArea();
        view.getViewingArea().setSelection(view.getAbsoluteGridIndex(), imageView.getImageIndex());
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        final ViewingArea area = imageView.getViewingArea().getViewingArea();
        area.setSuppressed(false);
        area.suspendViews();
        area.releaseViews();
        area.getMainFrame().fireEvent(new StackingSessionEvent(imageView, false));
    }

    private static JComponent createSeparator()
    {
        // Only the height is pinned to 1 pixel; the widths keep JPanel's defaults, so BoxLayout
        // can stretch the line across the column.
        JPanel separator = new JPanel();
        separator.setBackground(Color.GRAY);
        separator.setMinimumSize(new Dimension(separator.getMinimumSize().width, 1));
        separator.setPreferredSize(new Dimension(separator.getPreferredSize().width, 1));
        separator.setMaximumSize(new Dimension(separator.getMaximumSize().width, 1));
        return separator;
    }
}
