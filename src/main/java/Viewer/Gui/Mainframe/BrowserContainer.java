/*
 * Lays out a frame's main pane as a vertical split, with the thumbnails on top and, below them, a
 * column built from nested BorderLayout panels. The thumbnail height the user sets is recorded by
 * handlePropertyChange and kept within bounds by adjustDividerLocation. setThumbnailsVisible
 * restores that height when hidden thumbnails are shown again. Notifications live in a sorted
 * list, and the strip panel is rebuilt from that list after every add or dismissal, with each
 * strip made fresh by its supplier. Every mutator ends in relayout, so Swing recomputes and
 * repaints the pane.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.Icons;
import Viewer.Gui.ViewingArea.ViewingArea;

import com.syrobex.lib.desktoputilities.notification.event.NotificationEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The main pane of a viewing frame: the thumbnail strip at the top of a split pane, and below it the
 * notifications, the optional toolbar component, the viewing area, the protocol preview and the
 * browser panel that features add components to. The divider keeps the height the user gave the
 * thumbnails.
 */
public class BrowserContainer extends JSplitPane
{
    /**
     * This is the lower bound for the thumbnail height, and also the floor of the upper bound in
     * adjustDividerLocation.
     */
    private static final int MIN_THUMBNAIL_HEIGHT = 80;

    private final ViewingFrame frame;
    private final Component thumbnails;
    private final JPanel viewingPanel = new JPanel(new BorderLayout());
    private final JPanel notificationPanel = new JPanel();
    private final JPanel previewPanel = new JPanel(new BorderLayout());
    private final JPanel browserPanel = new JPanel(new BorderLayout());
    /**
     * The list is kept in PrioritizedNotification's natural order by Collections.sort, and
     * rebuildNotifications adds strips in list order.
     */
    private final List<PrioritizedNotification> notifications = new ArrayList<>();
    /**
     * setThumbnailsVisible disables this listener while it moves the divider itself, so that move
     * is not taken as a height the user chose.
     */
    private final EnabledChangeListener dividerListener = new EnabledChangeListener(this);
    private ViewingArea viewingArea;
    /**
     * -1 means no height has been recorded yet; setThumbnailsVisible then falls back to the
     * thumbnails' preferred height.
     */
    private int thumbnailHeight = -1;

    public BrowserContainer(ViewingFrame frame, Component thumbnails, ViewingArea viewingArea, Optional<JComponent> toolbarComponent)
    {
        // In a vertical split the left component is the top one and the right component is the
        // bottom one.
        super(JSplitPane.VERTICAL_SPLIT);
        this.frame = frame;
        this.thumbnails = thumbnails;
        notificationPanel.setLayout(new BoxLayout(notificationPanel, BoxLayout.Y_AXIS));
        JPanel top = new JPanel(new BorderLayout());
        top.add(notificationPanel, BorderLayout.NORTH);
        toolbarComponent.ifPresent(toolbar -> top.add(toolbar, BorderLayout.SOUTH));
        JPanel right = new JPanel(new BorderLayout());
        right.add(top, BorderLayout.NORTH);
        right.add(viewingPanel, BorderLayout.CENTER);
        right.add(previewPanel, BorderLayout.SOUTH);
        // The browser panel sits east of the viewing area, and the preview sits below it.
        right.add(browserPanel, BorderLayout.EAST);
        // Both panels stay hidden until setPreviewComponent or setBrowserVisible shows them.
        previewPanel.setVisible(false);
        browserPanel.setVisible(false);
        setLeftComponent(thumbnails);
        setRightComponent(right);
        setContinuousLayout(true);
        // A weight of 0 gives all extra space to the bottom component, so resizing the window
        // leaves the thumbnail height unchanged.
        setResizeWeight(0.0);
        setViewingArea(viewingArea);
        addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, dividerListener);
        addComponentListener(new SplitPaneResizeAdapter(this));
        // The listener is enabled only after the components and the first viewing area are in
        // place.
        dividerListener.setEnabled(true);
    }

    /**
     * The thumbnail pane of a frame: the header to the left of the scrolling thumbnails.
     */
    public static JComponent createContainer(Component viewport, Component header)
    {
        JPanel container = new JPanel(new BorderLayout());
        container.add(header, BorderLayout.WEST);
        container.add(viewport, BorderLayout.CENTER);
        return container;
    }

    public void setViewingArea(ViewingArea newViewingArea)
    {
        viewingArea = newViewingArea;
        // Clearing first keeps at most one viewing area in the panel; passing null leaves the
        // panel empty.
        viewingPanel.removeAll();
        if (viewingArea != null)
        {
            viewingPanel.add(viewingArea.getPanel(), BorderLayout.CENTER);
        }
        relayout();
    }

    /**
     * Adds a feature's component to the browser panel.
     */
    public void addComponent(JComponent component)
    {
        // This does not make the panel visible; that happens only through setBrowserVisible.
        browserPanel.add(component, BorderLayout.CENTER);
        relayout();
    }

    public void setBrowserVisible(boolean visible)
    {
        browserPanel.setVisible(visible);
        relayout();
    }

    public void setPreviewComponent(Optional<JComponent> preview)
    {
        previewPanel.removeAll();
        preview.ifPresent(component -> previewPanel.add(component, BorderLayout.CENTER));
        // The panel is visible only while it holds a component, so an empty preview takes no
        // space.
        previewPanel.setVisible(preview.isPresent());
        relayout();
    }

    public boolean isThumbnailsVisible()
    {
        return thumbnails.isVisible();
    }

    /**
     * Hiding the thumbnails moves the divider to the edge; showing them again restores the height
     * the user last gave them.
     */
    public void setThumbnailsVisible(boolean visible)
    {
        dividerListener.setEnabled(false);
        thumbnails.setVisible(visible);
        // A fresh JSplitPane supplies the look-and-feel default divider size, because setting 0
        // earlier overwrote this pane's own size.
        setDividerSize(visible ? new JSplitPane().getDividerSize() : 0);
        if (visible)
        {
            // For example, a saved height of 150 puts the divider at 150; with no saved height
            // (-1), the thumbnails' preferred height is used.
            setDividerLocation(thumbnailHeight > 0 ? thumbnailHeight : thumbnails.getPreferredSize().height);
        }
        else
        {
            setDividerLocation(0);
        }
        // The listener stays off while the thumbnails are hidden, so the divider sitting at 0 is
        // never recorded.
        dividerListener.setEnabled(visible);
        relayout();
    }

    /**
     * Shows the event as a notification strip. A notification of the same kind is replaced, and
     * strips are ordered by priority, highest first.
     */
    public void handleNotification(NotificationEvent event)
    {
        // A replaced notification is also told through dismissed() that it was removed.
        dismissNotifications(notification -> notification.event.isDuplicate(event));
        // The supplier builds a new strip on every rebuild, not just once.
        notifications.add(new PrioritizedNotification(() -> createStrip(event), event));
        Collections.sort(notifications);
        rebuildNotifications();
    }

    /**
     * Removes every notification the test accepts and tells its event that it was dismissed.
     */
    public void dismissNotifications(Function<PrioritizedNotification, Boolean> test)
    {
        boolean changed = false;
        // Removing through the iterator lets entries be dropped during the loop without a
        // ConcurrentModificationException.
        for (Iterator<PrioritizedNotification> i = notifications.iterator(); i.hasNext();)
        {
            PrioritizedNotification notification = i.next();
            if (test.apply(notification))
            {
                i.remove();
                notification.event.dismissed();
                changed = true;
            }
        }
        // The panel is rebuilt only when at least one notification was removed.
        if (changed)
        {
            rebuildNotifications();
        }
    }

    /**
     * Removes the notifications, the preview and the browser components and the viewing area.
     */
    public void clear()
    {
        // Every pending event is told that it was dismissed before the panels are emptied.
        dismissNotifications(notification -> true);
        setPreviewComponent(Optional.empty());
        browserPanel.removeAll();
        browserPanel.setVisible(false);
        setViewingArea(null);
    }

    public void relayout()
    {
        // revalidate recomputes the layout, and repaint then draws the result.
        revalidate();
        repaint();
    }

    /**
     * The user moved the divider: its place becomes the thumbnail height.
     */
    void handlePropertyChange()
    {
        // While the thumbnails are hidden the divider sits at 0, and that value must not overwrite
        // the saved height.
        if (thumbnails.isVisible())
        {
            thumbnailHeight = getDividerLocation();
        }
    }

    /**
     * Keeps the thumbnails between their minimum height and half of the pane, and at the edge while
     * they are hidden.
     */
    int adjustDividerLocation(int location)
    {
        if (!thumbnails.isVisible())
        {
            return 0;
        }
        // For example, a 600-pixel pane caps the height at 300, so 50 becomes 80 and 400 becomes
        // 300; a 120-pixel pane caps at 80, which fixes the divider there.
        int max = Math.max(MIN_THUMBNAIL_HEIGHT, getHeight() / 2);
        return Math.max(MIN_THUMBNAIL_HEIGHT, Math.min(location, max));
    }

    private void rebuildNotifications()
    {
        notificationPanel.removeAll();
        for (PrioritizedNotification notification : notifications)
        {
            // Each pass asks the supplier for a new strip, because removeAll has just detached the
            // old ones.
            notificationPanel.add(notification.componentSupplier.get());
        }
        relayout();
    }

    private JComponent createStrip(NotificationEvent event)
    {
        NotificationColors colors = NotificationColors.forType(event.getType());
        JPanel strip = new JPanel(new FlowLayout(FlowLayout.LEFT));
        strip.setBackground(colors.accentColor);
        event.getImageIconFilename().ifPresent(name -> strip.add(new JLabel(Icons.getIcon(name))));
        strip.add(new JLabel(MainframeMessages.getMessage(event.getTitleKey())));
        event.getButtonKey().ifPresent(key -> {
            JButton button = new JButton(MainframeMessages.getMessage(key));
            button.setBackground(colors.buttonColor);
            button.setForeground(colors.buttonTextColor);
            // The action button first acknowledges the event with this frame, then removes only
            // this strip, matched by identity.
            button.addActionListener(e -> {
                event.acknowledged(frame);
                dismissNotifications(notification -> notification.event == event);
            });
            strip.add(button);
        });
        JButton close = new JButton("\u00d7");
        close.setBackground(colors.buttonColor);
        close.setForeground(colors.buttonTextColor);
        // The close button removes the strip without acknowledging the event.
        close.addActionListener(e -> dismissNotifications(notification -> notification.event == event));
        strip.add(close);
        return strip;
    }
}
