/*
 * A panel that fills its whole area either with its background color or, when the gradient is on,
 * with a diagonal gradient from a doubly darkened background to the plain background. Enabling or
 * disabling the panel also enables or disables every component inside it.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

public class GradientPanel extends JPanel
{
   /**
    * Off by default, and read only while painting.
    */
   private boolean gradientEnabled;
   
   public GradientPanel()
   {
       // Intentionally blank
   }
   
   @Override
   public void setEnabled(boolean enabled)
   {
       super.setEnabled(enabled);
       // Also enables or disables every child component.
       GuiUtilities.setEnabledRecursive(this, enabled);
   }
   
    @Override
    protected void paintComponent(Graphics graphics)
    {
        super.paintComponent(graphics);
        // Paints on a copy so the paint and color set here do not leak into the caller's Graphics.
        // The copy is disposed below.
        Graphics2D g2 = (Graphics2D) graphics.create();
        // The colors are derived from the current background on every paint, so a change of
        // background also changes the gradient.
        if (gradientEnabled)
        {
            Color startColor = this.getBackground().darker().darker();
            Color endColor = this.getBackground();
            // Runs from one third of the width at the top (background darkened twice) to two
            // thirds at the bottom (plain background). With width 300, it goes from x=100 to
            // x=200.
            g2.setPaint(new GradientPaint(new Point2D.Float(0.33333334f * this.getWidth(), 0.0f), startColor, new Point2D.Float(0.6666667f * this.getWidth(), this.getHeight()), endColor));
        }
        else
        {
            g2.setColor(this.getBackground());
        }
        // Covers the whole area, painting over what super drew.
        g2.fillRect(0, 0, this.getWidth(), this.getHeight());
        g2.dispose();
    }
    
    /**
     * Whether to enable the gradient effect
     */
    
    public void setGradientEnabled(boolean enabled)
    {
        // Does not trigger a repaint, so the new setting shows only the next time the panel is
        // painted.
        gradientEnabled = enabled;
    }
}
