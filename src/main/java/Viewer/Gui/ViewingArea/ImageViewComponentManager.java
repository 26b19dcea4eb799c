package Viewer.Gui.ViewingArea;

import GuiUtilities.Layouts.GridBagBuilder;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Holds per-title entries for a flow panel of headers and an animated panel showing the details of
 * selected entries, plus at most one overlay component.
 */
public class ImageViewComponentManager
{
    static final Cursor HAND_CURSOR = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

    final JComponent parentComponent;
    final String parentConstraint;

    // The animated panel is the panel that needs to expand/collapse
    final ImageViewComponentManager$AnimatedPanel animatedPanel;

    final JPanel flowPanel;

    private final ExpandListener listener;

    // Maps keys (labels) to their content representation, called the entry.
    final Map<String, ExpandableComponent> entries = new LinkedHashMap<>();

    // Contains the entries that are currently displayed in the animated panel
    final Set<ExpandableComponent> visibleEntries = new HashSet<>();

    private final ExpandablePanel collapser;
    JComponent overlayComponent;

    /**
     * CENTER alignment also picks the bottom-up slide; see createAnimationType.
     */
    public ImageViewComponentManager(JComponent parentComponent, String parentConstraint)
    {
        this(parentComponent, parentConstraint, FlowLayout.CENTER);
    }

    public ImageViewComponentManager(JComponent parentComponent, String parentConstraint, int alignment)
    {
        this.parentComponent = parentComponent;
        this.parentConstraint = parentConstraint;

        animatedPanel = new ImageViewComponentManager$AnimatedPanel(new GridBagLayout(), createAnimationType(alignment));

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
     * Entries are keyed by descriptor title. A later descriptor with a known title gets the
     * existing entry, and its selectable is not used.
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
     * Unknown titles are ignored. visibleEntries and the animated panel are only rebuilt from the
     * map by relayout.
     */
    public void removeEntry(ViewingAreaDescriptor descriptor)
    {
        if (!entries.containsKey(descriptor.getTitle()))
        {
            return;
        }
        entries.remove(descriptor.getTitle());
    }

    /**
     * Passing the current overlay again does nothing; null removes it. Setting an overlay calls
     * expand() on every entry and forces the collapser expanded.
     */
    public void setOverlayComponent(JComponent component)
    {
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
            deactivateOthers(null);
            animatedPanel.setVisible(true);
            animatedPanel.add(overlayComponent);
            collapser.setExpanded(true, false);
        }
        else if (visibleEntries.isEmpty())
        {
            flowPanel.remove(collapser);
        }

        parentComponent.revalidate();
        parentComponent.repaint();
    }

    /**
     * Only selected entries are shown, in the map's insertion order, and recorded in
     * visibleEntries.
     */
    public void relayout()
    {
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
                // Latches true at the first selected entry that is not expanded.
                if (!somethingCollapsed)
                {
                    somethingCollapsed = !entry.isExpanded();
                }
            }
        }

        // This empties the panel again and re-adds visibleEntries with a non-expanded entry in
        // front, so the adds above do not decide the final order.
        refreshLayout();

        // Added after refreshLayout so its removeAll cannot drop the overlay. An overlay always
        // counts as collapsed.
        if (overlayComponent != null)
        {
            deactivateOthers(null);

            animatedPanel.add(overlayComponent);
            somethingVisible = true;
            somethingCollapsed = true;
        }

        // The collapser is left as it was when nothing is selected and there is no overlay.
        if (somethingVisible)
        {
            collapser.setExpanded(somethingCollapsed, false);
        }

        parentComponent.revalidate();
        parentComponent.repaint();
    }

    /**
     * Each add takes constraints from a new builder: centered, vertical fill, weights 0.0/1.0, and
     * a 5 px right inset.
     */
    private GridBagBuilder createLayoutBuilder()
    {
        return new GridBagBuilder()
            .setAnchor(GridBagConstraints.CENTER)
            .setFill(GridBagConstraints.VERTICAL, 0.0, 1.0)
            .setInsets(0, 0, 0, 5);
    }

    /**
     * Returns 0 for an empty panel even if it still has a height from an earlier layout.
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
     * Calls expand() on every entry except dontDeactivate. null leaves none out.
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
     * showDetails() runs only on entries visited before the first non-expanded one. HashSet
     * iteration gives no fixed order, so "first" means first found.
     */
    final void refreshLayout()
    {
        animatedPanel.removeAll();

        final GridBagBuilder builder = createLayoutBuilder();
        ExpandableComponent panelToUseAsExpander = null;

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
                if (overlayComponent == null)
                    return;

                overlayComponent.setVisible(true);
            }

            // Other entries are expanded and the layout rebuilt before the overlay is hidden.
            // onCollapsed shows it again.
            @Override
            public void onExpanded(ExpandableComponent component)
            {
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
     * Only CENTER slides from the bottom. Every other alignment slides from the right.
     */
    private ImageViewComponentManager$AnimatedPanel.AnimationType createAnimationType(int alignment)
    {
        return alignment == FlowLayout.CENTER ?
                ImageViewComponentManager$AnimatedPanel.AnimationType.FROM_BOTTOM :
                ImageViewComponentManager$AnimatedPanel.AnimationType.FROM_RIGHT;
    }
}
