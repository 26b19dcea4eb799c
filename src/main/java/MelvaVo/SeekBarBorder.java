/*
 * Border for the seek bar: one pixel top and bottom and half the thickness on each side, leaving
 * room for the tracker image centred on the track ends. It paints a one-pixel gray outline.
 */
package MelvaVo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.EmptyBorder;

class SeekBarBorder extends EmptyBorder {
    private int thickness; 
    
    public SeekBarBorder(int thickness) {
       super(1, thickness / 2, 1, thickness / 2);
       this.thickness = thickness;
    }

    /**
     * Integer halving drops an odd pixel: thickness 7 gives 3 on each side.
     */
    public void setThickness(int thickness) {
        this.thickness = thickness;
        left = this.thickness / 2;
        right = this.thickness / 2;
    }
       
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        g.setColor(Color.gray);
        g.drawRect(x, y, width - 1, height - 1);
    }
}
