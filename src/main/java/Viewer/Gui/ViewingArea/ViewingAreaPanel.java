/*
 * Swing panel for a viewing area that times its paint in debug logs. Its tooltip is the overlay
 * text at the mouse point in the image view underneath. getToolTipText stores the text it finds,
 * and createToolTip reads that stored text to hide blank tips.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Util.GuiUtilities;

import StringUtilities.StringCheck;

import Viewer.Util.Log;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.ToolTipManager;

class ViewingAreaPanel extends JPanel
{
    private final String name;
    private String tooltipText = "";
    final ViewingArea viewingArea;

    ViewingAreaPanel(ViewingArea viewingArea, String name)
    {
        this.viewingArea = viewingArea;
        this.name = name;
        // A non-null tooltip, even an empty one, registers the panel with the shared
        // ToolTipManager so getToolTipText(MouseEvent) is consulted.
        setToolTipText("");
    }

    @SuppressWarnings("nls")
    @Override
    public void paint(Graphics g)
    {
        Log.debug("==> " + name + " ViewingArea paint");
        final long startTime = System.currentTimeMillis();
        super.paint(g);
        Log.debug(name + " ViewingArea paint time: " + (System.currentTimeMillis() - startTime) + " ms.");
    }

    @Override
    public String getToolTipText(MouseEvent event)
    {
        ImageView imageView = viewingArea.findImageViewAt(event.getPoint());
        if (imageView == null)
            return null;

        // Screen coordinates are converted into the image view's own space before the overlay
        // lookup.
        Point point = GuiUtilities.convertPointFromScreen(imageView, event.getLocationOnScreen());
        tooltipText = imageView.getOverlayTextAt(point);

        if (StringCheck.isStringBlank(tooltipText))
            ToolTipManager.sharedInstance().mouseClicked(null);
        return tooltipText;
    }

    @Override
    public JToolTip createToolTip()
    {
        JToolTip tip = new JToolTip();
        tip.setComponent(this);
        if (StringCheck.isStringBlank(tooltipText))
            tip.setVisible(false);
        return tip;
    }
}
