/*
 * Keeps expandable entries keyed by descriptor title and shows the selected ones in a black panel
 * that slides into view, with a flow panel of controls attached to the parent component.
 * getOrAddEntry builds entries on the flow panel with one shared listener. relayout rebuilds the
 * animated panel from every selected entry, and refreshLayout reorders the visible set so a
 * collapsed entry comes first. An optional overlay component shares the animated panel and is
 * shown or hidden as entries collapse or expand. While an animation runs, the nested panel paints
 * a snapshot of itself, shifted by a progress value that a timer advances.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Layouts.GridBagBuilder;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

public class ImageViewComponentManager
{
    static final Cursor HAND_CURSOR = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

    /**
     * The constructor adds flowPanel to it under parentConstraint, and it is revalidated and
     * repainted after every layout change.
     */
    final JComponent parentComponent;
    final String parentConstraint;

    // The animated panel is the panel that needs to expand/collapse
    final AnimatedPanel animatedPanel;

    /**
     * Passed to each new ExpandableComponent and also holds the collapser, which is removed from
     * it when nothing is shown; it lays out with no gaps and a 2-pixel right margin.
     */
    final JPanel flowPanel;

    /**
     * One instance shared by every entry created in getOrAddEntry.
     */
    private final ExpandListener listener;

    // Maps keys (labels) to their content representation, called the entry.
    final Map<String, ExpandableComponent> entries = new LinkedHashMap<>();

    // Contains the entries that are currently displayed in the animated panel
    final Set<ExpandableComponent> visibleEntries = new HashSet<>();

    private final ExpandablePanel collapser;
    /**
     * At most one overlay at a time; null means none, and replacing it removes the previous one
     * from animatedPanel.
     */
    JComponent overlayComponent;

    public ImageViewComponentManager(JComponent parentComponent, String parentConstraint)
    {
        // Center alignment also picks the FROM_BOTTOM slide.
        this(parentComponent, parentConstraint, FlowLayout.CENTER);
    }

    /**
     * alignment is a FlowLayout constant that sets both the flow panel's alignment and the slide
     * direction; only flowPanel is added to the parent here.
     */
    public ImageViewComponentManager(JComponent parentComponent, String parentConstraint, int alignment)
    {
        this.parentComponent = parentComponent;
        this.parentConstraint = parentConstraint;

        // For example, FlowLayout.CENTER gives FROM_BOTTOM and FlowLayout.RIGHT gives FROM_RIGHT.
        animatedPanel = new AnimatedPanel(new GridBagLayout(), createAnimationType(alignment));

        animatedPanel.setBackground(Color.BLACK);
        animatedPanel.setOpaque(true);

        flowPanel = new JPanel();
        flowPanel.setLayout(new FlowLayout(alignment, 0, 0));
        flowPanel.setBorder(new EmptyBorder(0, 0, 0, 2));
        flowPanel.setOpaque(false);

        this.parentComponent.add(flowPanel, this.parentConstraint);

        listener = createListener();
        // Created last, so every other field is already set when ExpandablePanel receives this.
        collapser = new ExpandablePanel(this);
    }

    public void repaintParent()
    {
        parentComponent.repaint();
    }

    /**
     * Entries are keyed by descriptor title, so a second call with the same title returns the
     * existing entry and ignores the new selectable. The map keeps insertion order, which is the
     * order relayout visits entries.
     */
    public ExpandableComponent getOrAddEntry(ViewingAreaDescriptor descriptor, Selectable selectable)
    {
        // If we don't have a knowledge of the key yet, add it to the list of entries
        if (entries.containsKey(descriptor.getTitle()))
        {
            return entries.get(descriptor.getTitle());
        }
        else
        {
            final ExpandableComponent entry =
                new ExpandableComponent(flowPanel, descriptor, selectable, listener);
            entries.put(descriptor.getTitle(), entry);

            return entry;
        }
    }

    /**
     * Only drops the map entry; its panel stays in animatedPanel and visibleEntries until the next
     * relayout rebuilds them from the map.
     */
    public void removeEntry(ViewingAreaDescriptor descriptor)
    {
        if (!entries.containsKey(descriptor.getTitle()))
        {
            return;
        }
        entries.remove(descriptor.getTitle());
    }

    public void setOverlayComponent(JComponent component)
    {
        // Setting the same component again returns early, so it isn't removed and re-added.
        if (overlayComponent == component)
        {
            return;
        }

        if (overlayComponent != null)
        {
            animatedPanel.remove(overlayComponent);
        }

        overlayComponent = component;
        if (overlayComponent != null)
        {
            // Passing null excludes no entry, so expand() is called on every entry before the
            // overlay is added.
            deactivateOthers(null);
            animatedPanel.setVisible(true);
            animatedPanel.add(overlayComponent);
            collapser.setExpanded(true, false);
        }
        else if (visibleEntries.isEmpty())
        {
            // Clearing the overlay while no entry is selected removes the collapser; if entries
            // are visible it stays.
            flowPanel.remove(collapser);
        }

        parentComponent.revalidate();
        parentComponent.repaint();
    }

    public void relayout()
    {
        // Starts from an empty panel and visible set, so entries no longer selected or no longer
        // in the map drop out.
        animatedPanel.removeAll();

        visibleEntries.clear();
        flowPanel.remove(collapser);

        animatedPanel.setBorder(null);

        boolean somethingVisible = false;
        boolean somethingCollapsed = false;
        final GridBagBuilder builder = createLayoutBuilder();
        for (final ExpandableComponent entry : entries.values())
        {
            if (entry.getController().isSelected())
            {
                entry.showDetails();
                animatedPanel.add(entry.getPanel(), builder.getConstraints());

                visibleEntries.add(entry);

                somethingVisible = true;
                // Latches true once any selected entry is not expanded, so a later expanded entry
                // can't reset it; states expanded, collapsed, expanded give true.
                if (!somethingCollapsed)
                {
                    somethingCollapsed = !entry.isExpanded();
                }
            }
        }

        // Clears the panel again and re-adds the visible entries with a collapsed one first.
        refreshLayout();

        // An overlay is added after the entries and forces the collapser state to true.
        if (overlayComponent != null)
        {
            deactivateOthers(null);

            animatedPanel.add(overlayComponent);
            somethingVisible = true;
            somethingCollapsed = true;
        }

        // With nothing selected and no overlay, the collapser stays out of the flow panel.
        if (somethingVisible)
        {
            collapser.setExpanded(somethingCollapsed, false);
        }

        parentComponent.revalidate();
        parentComponent.repaint();
    }

    /**
     * Each layout pass builds a new builder with the same settings, so constraints never carry
     * over from an earlier pass.
     */
    private GridBagBuilder createLayoutBuilder()
    {
        return new GridBagBuilder()
            .setAnchor(GridBagConstraints.CENTER)
            .setFill(GridBagConstraints.VERTICAL, 0.0, 1.0)
            .setInsets(0, 0, 0, 5);
    }

    /**
     * Reports 0 whenever the panel has no children, even if Swing still gives it a nonzero height.
     */
    public int getPanelHeight()
    {
        if (isPanelEmpty())
            return 0;

        return animatedPanel.getHeight();
    }

    public boolean isPanelEmpty()
    {
        return animatedPanel.getComponentCount() == 0;
    }

    /**
     * Calls expand() on every entry except dontDeactivate, compared by identity.
     */
    private void deactivateOthers(ExpandableComponent dontDeactivate)
    {
        for (final ExpandableComponent entry : entries.values())
        {
            if (entry == dontDeactivate)
                continue;
            entry.expand();
        }
    }

    /**
     * Puts the first collapsed visible entry found first in the grid and the rest after it, then
     * revalidates only the animated panel.
     */
    final void refreshLayout()
    {
        animatedPanel.removeAll();

        final GridBagBuilder builder = createLayoutBuilder();
        ExpandableComponent panelToUseAsExpander = null;

        // visibleEntries is a HashSet, so "first" follows its iteration order, not the order of
        // the map. showDetails runs on each entry visited up to and including the first collapsed
        // one, where the loop stops.
        for (final ExpandableComponent entry : visibleEntries)
        {
            entry.showDetails();
            if (!entry.isExpanded())
            {
                panelToUseAsExpander = entry;
                break;
            }
        }
        if (panelToUseAsExpander != null)
        {
            animatedPanel.add(panelToUseAsExpander.getPanel(), builder.getConstraints());
        }

        // Skips the entry already placed so it isn't added twice.
        for (final ExpandableComponent entry : visibleEntries)
        {
            if (entry == panelToUseAsExpander)
                continue;
            animatedPanel.add(entry.getPanel(), builder.getConstraints());
        }

        animatedPanel.revalidate();
    }

    private ExpandListener createListener()
    {
        return new ExpandListener()
        {
            @Override
            public void onCollapsed(ExpandableComponent component)
            {
                // Entries can collapse with no overlay set; then there is nothing to show.
                if (overlayComponent == null)
                    return;

                overlayComponent.setVisible(true);
            }

            @Override
            public void onExpanded(ExpandableComponent component)
            {
                // Calls expand() on every other entry, re-lays out and repaints before hiding any
                // overlay.
                deactivateOthers(component);
                refreshLayout();
                repaintParent();

                if (overlayComponent == null)
                    return;

                overlayComponent.setVisible(false);
            }
        };
    }

    /**
     * Only CENTER maps to FROM_BOTTOM; any other alignment gives FROM_RIGHT, and FROM_TOP and
     * FROM_LEFT are never produced here.
     */
    private AnimatedPanel.AnimationType createAnimationType(int alignment)
    {
        return alignment == FlowLayout.CENTER ?
                AnimatedPanel.AnimationType.FROM_BOTTOM :
                AnimatedPanel.AnimationType.FROM_RIGHT;
    }

    static class AnimatedPanel extends JPanel
    {

        /**
         * The edge the details slide in from.
         */
        enum AnimationType
        {
            FROM_BOTTOM,
            FROM_TOP,
            FROM_RIGHT,
            FROM_LEFT;
        }

        private final AnimatedPanel.AnimationType animationType;

        /**
         * True from startAnimation until progress leaves the 0 to 1 range; while true, paint draws
         * the snapshot instead of the children.
         */
        private boolean animating;

        /**
         * Created on the first startAnimation and reused after that.
         */
        private Timer animationTimer;

        /**
         * Image of the panel's normal painting, reused as long as its size matches the panel.
         */
        private BufferedImage bufImg;

        private AffineTransform transform = new AffineTransform();

        /**
         * 0 is the full offset and 1 is in place; each timer tick moves it by 0.05.
         */
        float progress = 0;

        private boolean forward = true;

        /**
         * Runs once when an animation ends and is then cleared.
         */
        private Runnable onComplete = null;

        public AnimatedPanel(LayoutManager layout,
            AnimatedPanel.AnimationType animationType)
        {
            // The second argument makes the panel double buffered.
            super(layout, true);
            animating = false;
            this.animationType = animationType;
        }

        public void startAnimation(boolean forward, Runnable onComplete)
        {
            if (animationTimer == null)
            {
                createTimer();
            }
            // Stopping first lets a new call restart a running animation from its start value; the
            // old onComplete is overwritten without being run.
            animationTimer.stop();

            prepareAnimation(forward, onComplete);

            animationTimer.start();
        }

        private void prepareAnimation(boolean forward, Runnable onComplete)
        {
            animating = true;

            this.forward = forward;
            // A forward run starts at 0 and counts up; a backward run starts at 1 and counts down.
            this.progress =
                forward ?
                    0 :
                    1;

            // Made visible for a backward run too, so the slide out can still be painted.
            this.setVisible(true);
            this.onComplete = onComplete;
        }

        private void createTimer()
        {
            // The constructor's 0 sets both delays, and setDelay below changes only the repeat
            // delay to 15 ms, so the first tick comes at once and later ones 15 ms apart.
            animationTimer = new Timer(0, new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent evt)
                {
                    progress = nextProgress();

                    checkAnimationEnd();

                    Container parent = getParent();
                    if (parent != null)
                        parent.repaint();
                }
            });
            animationTimer.setRepeats(true);
            animationTimer.setDelay(15);
        }

        final float nextProgress()
        {
            // Forward from 0 passes 1 after about 20 ticks, roughly 300 ms at the 15 ms delay.
            if (forward)
                return (progress + 0.05f);

            return progress - 0.05f;
        }

        final void checkAnimationEnd()
        {

            // The test is strict, so the run ends on the tick that takes progress just past 1 or
            // below 0.
            if ((progress > 1) || (progress < 0))
            {
                animationTimer.stop();
                if (onComplete != null)
                    onComplete.run();
                // Cleared after running so a later end can't run it again.
                onComplete = null;
                animating = false;
            }
        }

        @Override
        public void paint(Graphics g)
        {
            if (!animating)
            {
                super.paint(g);
                return;
            }

            // A resize during the animation retakes the snapshot; otherwise the stored one is
            // reused.
            if ((bufImg == null) ||
                (bufImg.getWidth() != getWidth()) ||
                (bufImg.getHeight() != getHeight()))
            {
                captureSnapshot();
            }

            // captureSnapshot leaves bufImg null when there is no graphics configuration or the
            // width or height is zero; the panel then paints normally.
            if (bufImg == null)
            {
                super.paint(g);
                return;
            }

            updateTransform();

            Graphics2D g2 = (Graphics2D) g;
            g2.drawImage(bufImg, transform, null);
            g2.dispose();
        }

        private void updateTransform()
        {
            transform.setToIdentity();
            if (animationType == AnimatedPanel.AnimationType.FROM_BOTTOM)
            {
                translateFromBottom(transform, progress, this);
            }
            else if (animationType == AnimatedPanel.AnimationType.FROM_TOP)
            {
                translateFromTop(transform, progress, this);
            }
            else if (animationType == AnimatedPanel.AnimationType.FROM_RIGHT)
            {
                translateFromRight(transform, progress, this);
            }
            else if (animationType == AnimatedPanel.AnimationType.FROM_LEFT)
            {
                translateFromLeft(transform, progress, this);
            }
        }

        private void captureSnapshot()
        {
            if ((this.getGraphicsConfiguration() == null) ||
                (this.getWidth() <= 0) ||
                (this.getHeight() <= 0))
            {
                return;
            }

            // Translucent, so the transparent parts of the panel stay see-through when the shifted
            // image is drawn.
            bufImg = this.getGraphicsConfiguration().createCompatibleImage(
                this.getWidth(), this.getHeight(), Transparency.TRANSLUCENT);
            // super.paint draws the normal content into the image, bypassing this class's animated
            // paint.
            super.paint(bufImg.getGraphics());
            bufImg.getGraphics().dispose();
        }

        private static AffineTransform translateFromRight(AffineTransform af, float progress,
            JPanel container)
        {
            // Width 300 gives x 300 at progress 0, 150 at 0.5 and 0 at 1, sliding in from the
            // right edge.
            af.setToTranslation(container.getWidth() - (container.getWidth() * progress), 0);
            return af;
        }

        private static AffineTransform translateFromLeft(AffineTransform af, float progress,
            JPanel container)
        {
            // Width 300 gives x -300 at progress 0 and 0 at 1.
            af.setToTranslation(-container.getWidth() + (container.getWidth() * progress), 0);
            return af;
        }

        private static AffineTransform translateFromBottom(AffineTransform af, float progress,
            JPanel container)
        {
            // Height 200 gives y 200 at progress 0, 150 at 0.25 and 0 at 1.
            af.setToTranslation(0, container.getHeight() - (container.getHeight() * progress));
            return af;
        }

        private static AffineTransform translateFromTop(AffineTransform af, float progress,
            JPanel container)
        {
            // Height 200 gives y -200 at progress 0 and 0 at 1.
            af.setToTranslation(0, -container.getHeight() + (container.getHeight() * progress));
            return af;
        }
    }
}
