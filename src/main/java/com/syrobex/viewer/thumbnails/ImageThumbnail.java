/*
 * Swing thumbnail for one image: its panel paints through the ThumbnailRenderer, builds an HTML
 * tooltip from the study info, and shows a border chosen from the active and selected flags. All
 * views share one EventDispatcher. A left press fires a ThumbnailEvent that every view receives,
 * the sender included; the view whose image id matches flashes blue, and the others end any flash
 * they are running. The renderer's completion callback triggers repaints, stacking steps move the
 * renderer's index, and a de-identification subscription toggles the tooltip's patient rows.
 * refresh detaches the subscription and the event listener, then refreshes the renderer.
 */
package com.syrobex.viewer.thumbnails;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import GuiUtilities.Event.EventDispatcher;
import GuiUtilities.Event.EventListener;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.StudyEvent;

import Viewer.Preferences.DateStringFormatter;
import Viewer.StudyInfo.ImageGeometry;
import Viewer.StudyInfo.Series;

import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.thumbnails.provider.ImageKey;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;

import rx.Subscription;

/**
 * Thumbnail whose border shows its state: orange while active, gray while selected, otherwise the
 * base border. A left press broadcasts a ThumbnailEvent, and every view showing the same image
 * flashes blue.
 */
public class ImageThumbnail extends AbstractThumbnail{
    /**
     * Shared by every thumbnail; the selected border is 2 pixels wide, the active and flash
     * borders 3.
     */
    private static final Border grayBorder = BorderFactory.createLineBorder(Color.LIGHT_GRAY, 2);
    private static final Border orangeBorder = BorderFactory.createLineBorder(Color.ORANGE, 3);
    private static final Border blueBorder = BorderFactory.createLineBorder(SyrobexTheme.SYROBEX_LIGHT_BLUE, 3);
    /**
     * How long the blue flash lasts after a matching ThumbnailEvent, in milliseconds.
     */
    private static final int highlightDurationMillis = 500;

    /**
     * Source of this view's image id; getImageId converts it on every call rather than caching the
     * result.
     */
    private final ImageKey provider;
    /**
     * The same dispatcher fires clicks and paint events and also delivers ThumbnailEvents to this
     * view.
     */
    final EventDispatcher eventDispatcher;
    private final DateStringFormatter preferences;
    /**
     * Paints the image, takes stacking index changes and reports completion back through
     * repaintListener.
     */
    final ThumbnailRenderer renderer;

    private final JComponent panel;
    /**
     * Kept in a field so refresh can remove this exact listener from the dispatcher.
     */
    private final EventListener mouseListener;
    private final ThumbnailCallback repaintListener;

    /**
     * Null until the first flash; each flash replaces it with the timer that GuiUtilities returns.
     */
    private Timer borderTimer;
    /**
     * Drives the gray border; set through setHighlighted.
     */
    private boolean selected = false;
    /**
     * Drives the orange border; set through setVisible.
     */
    private boolean active = false;
    /**
     * Held so refresh can end it.
     */
    private final Subscription deIdentifySubscription;

    /**
     * provider, dispatcher, formatter and renderer must be non-null; checkNotNull throws
     * NullPointerException during construction otherwise.
     */
    public ImageThumbnail(ImageKey provider,
                          Series study,
                          EventDispatcher dispatcher,
                          DateStringFormatter formatter,
                          ThumbnailRenderer renderer,
                          DeIdentificationManager deIdentificationManager) {

        super(study);
        // checkNotNull returns its argument, so the check and the assignment happen in one step.
        this.provider = checkNotNull(provider);
        this.eventDispatcher = checkNotNull(dispatcher);
        this.preferences = checkNotNull(formatter);
        this.renderer = checkNotNull(renderer);

        // Created before the subscription and the panel, because both of them need it.
        TooltipSource tooltipSource = createTooltipSource();

        // Until the manager calls back, the tooltip source keeps its default, which shows the
        // patient rows.
        deIdentifySubscription = deIdentificationManager.onChange(tooltipSource::setDeIdentify);
        // The panel must exist before the stacking handler is installed, because getComponent
        // returns this field.
        panel = createPanel(tooltipSource);
        panel.addMouseListener(createMouseListener());
        mouseListener = createEventListener();
        // Registered on the shared dispatcher, so this view also hears events fired by other
        // thumbnails as well as its own.
        dispatcher.addListener(ThumbnailEvent.class, mouseListener);
        repaintListener = createRepaintListener();
        renderer.addCallback(repaintListener);

        ThumbnailStackingHandler.install(getComponent(), createIndexListener());

        // Both flags start false, so the first border is the base BORDER.
        refreshBorder();
    }

    private TooltipSource createTooltipSource() {
        return new TooltipSource() {
            // Read on every tooltip request, so a de-identification change applies to the next
            // tooltip without rebuilding anything.
            private boolean deIdentify = false;

            // Rebuilds the HTML on every call from the current study info.
            public String tooltipHtml() {
                return getTooltipHtml(deIdentify);
            }
            @Override
            public void setDeIdentify(boolean deIdentify) {
                this.deIdentify = deIdentify;
            }
            @Override
            public String get() {
                return tooltipHtml();
            }
        };
    }

    private StackingStepListener createIndexListener() {
        return new StackingStepListener() {
            @Override
            public void onStep(int step) {
                // A step of zero is rejected with IllegalArgumentException before it reaches the
                // renderer.
                checkArgument(step != 0);
                // Any nonzero step, positive or negative, is passed to the renderer unchanged.
                renderer.setIndex(step);
            }
        };
    }


    private ThumbnailCallback createRepaintListener() {
        return new ThumbnailCallback() {
            @Override
            public void onComplete() {
                // Repaints whenever the renderer reports completion, so newly produced content
                // appears.
                getComponent().repaint();
            }
        };
    }

    private JComponent createPanel(TooltipSource tooltipSource) {
        JComponent panel = new JPanel() {
            @Override
            public void paintComponent(Graphics graphics) {
                // The paint area is inset one pixel on each side. For example, a 100x80 panel
                // paints 98x78 at (1,1).
                Rectangle paintBounds = paintBounds();

                // Panels 2 pixels or less in either dimension are not painted.
                if (paintBounds.getWidth() <= 0 || paintBounds.getHeight() <= 0) {
                    // Returning here also skips the StudyEvent that paint fires.
                    return;
                }

                ImageThumbnail.this.paint((Graphics2D)graphics, paintBounds);
            }
            
            private Rectangle paintBounds() {
                return new Rectangle(1, 1, getWidth() - 2, getHeight() - 2);
            }

            @Override
            public String getToolTipText(MouseEvent event) {
                // Built fresh on each hover, so it reflects the de-identification setting at that
                // moment.
                return tooltipSource.get();
            }

            @Override
            public Point getToolTipLocation(MouseEvent event) {
                // The tooltip appears just below the panel's lower-left corner.
                return new Point(0, getSize().height);
            }


        };
        // A non-null tooltip text registers the panel with Swing's tooltip manager. The shown text
        // always comes from getToolTipText.
        panel.setToolTipText("");

        return panel;
    }

    private MouseListener createMouseListener() {
        return new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                // Only left-button presses fire an event.
                if (!SwingUtilities.isLeftMouseButton(event)) {
                    return;
                }
                // The event carries this view's own image id, and this view also listens on the
                // dispatcher, so it flashes itself along with any other view of the same image.
                eventDispatcher.fireEvent(new ThumbnailEvent(getImageId()));
            }
        };
    }

    private EventListener createEventListener() {
        return new EventListener() {
            @Override
            public void eventReceived(EventObject event) {
                // This listener is added only under ThumbnailEvent.class.
                ThumbnailEvent thumbnailEvent = (ThumbnailEvent) event;
                // Every view runs this on each click anywhere, so a single click costs one id
                // comparison per listening view.
                onImageIdChanged(thumbnailEvent.getImageId());
            }
        };
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    @Override
    public PersistentImageId getImageId() {
        // Built from the provider on each call, so the check in onImageIdChanged relies on
        // PersistentImageId.equals rather than on identity.
        return provider.toPersistentImageId();
    }

    @Override
    public void setHighlighted(boolean b) {
        // Sets the gray border state. The orange active state still takes precedence.
        selected = b;
        refreshBorder();
    }

    @Override
    public void setVisible(boolean b) {
        // Sets the orange border state, which overrides the selected state.
        active = b;
        refreshBorder();
    }

    /**
     * An event for another image stops this view's running flash and restores its state border, so
     * only the last clicked image stays blue.
     */
    private void onImageIdChanged(PersistentImageId image) {
        // A non-matching click only matters while this view's flash is still running; an idle view
        // keeps its border untouched.
        if (!getImageId().equals(image)) {
            if (borderTimer != null && borderTimer.isRunning()) {
                // The border is refreshed here directly because the flash was cut short.
                borderTimer.stop();
                refreshBorder();
            }
            return;
        }
        // A matching click flashes even when a flash is already running; the current timer goes to
        // GuiUtilities along with the new flash.
        flashBorder(blueBorder, highlightDurationMillis);
    }

    /**
     * Precedence is active, then selected, then the base border.
     */
    final void refreshBorder() {
        // Called on every flag change, so changing a flag during a flash replaces the blue border
        // at once.
        if (active) {
            getComponent().setBorder(orangeBorder);
        } else if (selected) {
            getComponent().setBorder(grayBorder);
        } else {
            getComponent().setBorder(BORDER);
        }
    }
    
    private void flashBorder(Border border, int duration) {

        Runnable action = new Runnable() {
            @Override
            public void run() {
                // Restores the state border from the flags as they are when the flash ends, not as
                // they were when it began.
                refreshBorder();
            }
        };
        
        // The previous timer is passed in and the returned one is kept, so a later flash or cancel
        // acts on the current timer. The action restores the state border afterwards.
        borderTimer = GuiUtilities.setTemporaryBorder(getComponent(), borderTimer, border, duration, action);
    }

    /**
     * The image map must contain this view's id; otherwise image is null and getColumns throws
     * NullPointerException.
     */
    final String getTooltipHtml(boolean deIdentify) {
        // Images of the series keyed by id; the map's size is the image total used for the series
        // label.
        ImmutableMap<PersistentImageId, ImageGeometry> images = getStudyInfo().getImageMap();
        ImageGeometry image = images.get(getImageId());

        // The series header supplies the modality, the description and the patient fields of the
        // tooltip.
        SeriesHeader header = getStudyInfo().getHeader();

        String seriesModality = header.getSeriesModality();
        String seriesDescription = header.getSeriesDescription();
        // The series number comes from the study info, not from the header.
        int seriesNumber = getStudyInfo().getSeriesNumber();
        int imageCount = image.getColumns();
        // With modality "CT", series 3, two images and getRows 0, this gives "CT #3 - 1". With one
        // image it gives "CT #3".
        String seriesLabel = seriesModality + " #" + seriesNumber + formatSeriesIndex(images.size(), image.getRows());

        // Two non-breaking spaces pad each side of every header and data cell.
        final String thOpen = "&nbsp;&nbsp;<th align=\"left\">";
        final String thClose = "&nbsp;&nbsp;</th>";
        final String tdOpen = "<td>&nbsp;&nbsp;";
        final String tdClose = "&nbsp;&nbsp;</td>";
        final String trOpen = "<tr>";
        final String trClose = "</tr>";

        // Patient identifying rows are left out while de-identification is on
        String nameString = deIdentify ? "" :
            trOpen
                + thOpen + ThumbnailLocalization.localize("DefaultThumbnailView.Name.Tooltip") + thClose
                + tdOpen + header.getPatientName() + tdClose
            + trClose;

        // Each patient row is built the same way and dropped whole when de-identifying, which
        // leaves only the series rows.
        String idString = deIdentify ? "" :
            trOpen
                + thOpen + ThumbnailLocalization.localize("DefaultThumbnailView.Id.Tooltip") + thClose
                + tdOpen + header.getPatientId() + tdClose
            + trClose;

        String accessionString = deIdentify ? "" :
            trOpen
                + thOpen + ThumbnailLocalization.localize("DefaultThumbnailView.Accession.Tooltip") + thClose
                + tdOpen + header.getStudyAccessionNumber() + tdClose
            + trClose;


        // Rows appear as name, ID and accession when shown, then the series label, the series
        // description and the image count.
        return "<html><body>"
            + "<table cellpadding=\"0\" cellspacing=\"0\" border =\"0\" style =\"text-align: left;width:100%\"><tbody>"
                + nameString
                + idString
                + accessionString
                + trOpen
                    + thOpen + ThumbnailLocalization.localize("DefaultThumbnailView.Series.Tooltip") + thClose
                    + tdOpen + seriesLabel + tdClose
                + trClose
                + trOpen
                    + thOpen + ThumbnailLocalization.localize("DefaultThumbnailView.SeriesDescription.Tooltip") + thClose
                    + tdOpen + seriesDescription + tdClose
                + trClose
                + trOpen
                    + thOpen + ThumbnailLocalization.localize("DefaultThumbnailView.NumberOfImages.Tooltip") + thClose
                    + tdOpen + imageCount + tdClose
                + trClose
            + "</tbody></table></body>";
    }

    /**
     * index is zero-based and shown one-based. It is shown only when there is more than one image.
     */
    private static String formatSeriesIndex(int images, int index) {
        // For example, 3 images and index 4 give " - 5".
        return images > 1 ? (" - " + (index + 1)) : "";
    }

    public void paint(Graphics2D graphics, Rectangle paintBounds) {
        // The renderer paints into the inset bounds passed from paintComponent.
        renderer.paint(graphics, paintBounds);
        // Each paint also fires a StudyEvent for this study, so listeners hear of every redraw.
        eventDispatcher.fireEvent(new StudyEvent(getStudyInfo().getStudy()));
    }

    @Override
    public String toString() {
        return "ThumbnailView for " + provider.toString();
    }
    
    @Override
    public void refresh() {
        // After refresh, de-identification changes no longer reach the tooltip; it keeps its last
        // setting.
        deIdentifySubscription.unsubscribe();
        // Once the listener is removed, this view no longer flashes or ends flashes on clicks,
        // though its own clicks still fire events to other views.
        eventDispatcher.removeListener(ThumbnailEvent.class, mouseListener);
        // The renderer refresh comes last, after this view has stopped receiving events.
        renderer.refresh();
    }
}
