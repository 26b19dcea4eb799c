/*
 * Builds a clickable header panel around a descriptor's component and keeps an expanded flag that
 * decides whether that component is attached. Each toggle first updates the panel through
 * showDetails, then tells the ExpandListener, and only then drives the descriptor's content
 * listener, so the listener always sees the new state before the content reacts. The constructor
 * never calls showDetails, so a new entry has no icon and no details until its first collapse.
 */
package Viewer.Gui.ViewingArea;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One entry of an ImageViewComponentManager: a header with the descriptor's title and icon, and
 * the descriptor's component as its details. A collapsed entry shows its details; an expanded one
 * shows only its header. Clicking the header toggles the entry; opening it starts or resumes the
 * descriptor's content, closing it pauses that.
 */
public class ExpandableComponent
{
    private final JPanel flowPanel;
    private final ViewingAreaDescriptor descriptor;
    private final Selectable controller;
    private final ExpandListener listener;
    private final JPanel panel = new JPanel(new BorderLayout());
    private final JLabel header = new JLabel();
    /**
     * Starts true, and the constructor adds only the header.
     */
    private boolean expanded = true;

    public ExpandableComponent(JPanel flowPanel, ViewingAreaDescriptor descriptor, Selectable controller, ExpandListener listener)
    {
        this.flowPanel = flowPanel;
        this.descriptor = descriptor;
        this.controller = controller;
        this.listener = listener;

        panel.setOpaque(false);
        header.setText(descriptor.getTitle());
        header.setCursor(ImageViewComponentManager.HAND_CURSOR);
        header.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                // The press toggles on the current flag; expand and collapse ignore a request that
                // would change nothing.
                if (isExpanded())
                    collapse();
                else
                    expand();
            }
        });
        panel.add(header, BorderLayout.NORTH);
    }

    public Selectable getController()
    {
        return controller;
    }

    public JComponent getPanel()
    {
        return panel;
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    /**
     * Only the header counts, whatever the size of the details.
     */
    int getPreferredHeight()
    {
        return header.getPreferredSize().height;
    }

    /**
     * Refreshes the header's icon and shows the details only while the entry is collapsed.
     */
    public void showDetails()
    {
        if (descriptor.getIconProvider() != null)
        {
            header.setIcon(descriptor.getIconProvider().getIcon());
        }
        // Removing first on every call keeps the component from being added twice when showDetails
        // runs repeatedly.
        panel.remove(descriptor.getComponent());
        if (!expanded)
        {
            panel.add(descriptor.getComponent(), BorderLayout.CENTER);
        }
        // revalidate lays the panel out again after its children changed; the repaint goes to the
        // enclosing flow panel.
        panel.revalidate();
        flowPanel.repaint();
    }

    /**
     * The listener hears only real changes, so entries expanding each other in turn stop.
     */
    public void expand()
    {
        if (expanded)
            return;
        expanded = true;
        showDetails();
        listener.onExpanded(this);
        // The content is paused only after the listener has run.
        descriptor.getContentType().onPause();
    }

    public void collapse()
    {
        if (!expanded)
            return;
        expanded = false;
        showDetails();
        listener.onCollapsed(this);
        // Opening the entry starts its content where it cannot go on as it is (a reformat of a
        // plain series), then resumes it.
        ViewingAreaListener content = descriptor.getContentType();
        if (!content.canProceed(descriptor.isFloating()))
            content.onStart();
        content.onResume();
    }
}
