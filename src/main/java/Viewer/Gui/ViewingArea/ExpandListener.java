/*
 * ExpandableComponent calls these after it has updated its panel and before it pauses or starts
 * its content.
 */
package Viewer.Gui.ViewingArea;

/**
 * Told when an entry of an ImageViewComponentManager changes between expanded and collapsed.
 */
public interface ExpandListener
{
    void onCollapsed(ExpandableComponent component);

    void onExpanded(ExpandableComponent component);
}
