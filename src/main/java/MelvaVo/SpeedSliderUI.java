/*
 * Metal slider UI for SpeedSlider on a black background. The thumb is an icon, the track is an
 * outline (light gray, or the shadow colour when disabled), and major ticks are short lines near
 * the top. When the slider tracks frame time, painting the thumb also draws the rate label from
 * the minimum-value position, with a warning icon at its right end while lagging. Painting the
 * track of a vertical slider throws.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.InteleradMetalLookAndFeel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalSliderUI;

class SpeedSliderUI extends MetalSliderUI {
	private static final ImageIcon TRACKER_ICON = Icons.getIcon("tracker.png");
	private static final int ICON_GAP = 3;
	private static final ImageIcon WARNING_ICON = Icons.getScaledIcon("warning.png", 15, 15);
	
	private SpeedSlider speedSlider;

	public SpeedSliderUI(JComponent slider) {
		// Anything other than a SpeedSlider fails the cast with ClassCastException.
		this.speedSlider = (SpeedSlider) slider;
	}

	public static ComponentUI createSpeedSliderUI(JComponent slider) {
		return new SpeedSliderUI(slider);
	}
	
    public void installUI( JComponent c )
    {
        super.installUI(c);
        slider.setBackground(Color.black);
        slider.setForeground(Color.lightGray);
        slider.setBorder(BorderFactory.createEmptyBorder(15, 10, 2, 10));
    }

    public void uninstallUI( JComponent c )
    {
        super.uninstallUI(c);
        // Once uninstalled, speedSlider is null and this UI cannot paint the label again.
        speedSlider = null;
    }

    private boolean isTrackFrameTime() {
		return speedSlider.isTrackFrameTime();
	}

	 /**
     * Paints the thumb rectangle. 
     * 
     * 
     * @param graphics the graphics object to use to paint the thumb.
     */
    public void paintThumb( Graphics graphics ) {
    	// The label is drawn in the same pass and before the icon, so the icon covers any overlap.
    	if (isTrackFrameTime()) {
    		drawFrameRateLabel(graphics);
    	}
        Rectangle knobBounds = thumbRect;
        // Translates, paints at 0,0 and translates back, so the Graphics origin is left as it was.
        graphics.translate (knobBounds.x, knobBounds.y);
        TRACKER_ICON.paintIcon(slider, graphics, 0, 0);
        graphics.translate(-knobBounds.x, -knobBounds.y);
    }

    /**
     * Puts the tick rectangle's top at the same height as the track's bottom edge in paintTrack.
     */
    protected void calculateTickRect() {
    	int y = (trackRect.height - 1 - getThumbOverhang());

    	tickRect.x = (trackRect.x);
    	tickRect.y = (y + trackRect.y);
    	tickRect.width = (trackRect.width);
    	tickRect.height = getTickLength();

    	// shift above calculations if not painting ticks
    	if (!slider.getPaintTicks()) {
    		tickRect.y--;	
    		tickRect.height = 0;
    	}
    }

    protected void paintMajorTickForHorizSlider(Graphics g, Rectangle tickBounds, int x) {
        g.setColor(slider.isEnabled() ? slider.getForeground() : InteleradMetalLookAndFeel.getControlShadow());
        // With tick length 8, the line runs from y 1 to y 5, half the tick length.
        g.drawLine(x, 1, x, 1 + getTickLength() / 2); 
    }
    
    public int getTickLength() {
    	return 8;
    }
    
	private void drawFrameRateLabel(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics;
		String text = speedSlider.getLabelText();
		Dimension size = measureLabel(text, g, speedSlider);
		// The label starts at the pixel of the minimum value, with its baseline one font descent
		// above the thumb's top.
		int x = xPositionForValue(speedSlider.getMinimum());
		int y = thumbRect.y - g.getFontMetrics().getDescent();
		graphics.setColor(Color.lightGray);
		graphics.drawString(text, x, y);
		if (speedSlider.isLagging()) {
			// The icon is right-aligned to the measured width, which already includes the icon and
			// ICON_GAP. Text 60 wide with a 15-pixel icon measures 78, so the icon starts at x +
			// 63, three pixels after the text.
			int warningX = x + size.width - WARNING_ICON.getIconWidth();
			// The icon's top sits one thumb height above the thumb.
			int warningY = thumbRect.y - thumbRect.height;
			graphics.drawImage(WARNING_ICON.getImage(), warningX, warningY, null);
		}
	}

	private static Dimension measureLabel(String text, Graphics2D g, SpeedSlider slider) {
		FontMetrics fontMetrics = g.getFontMetrics();
		int width = fontMetrics.stringWidth(text);
		int height = fontMetrics.getHeight();
		if (slider.isLagging()) {
			width += WARNING_ICON.getIconWidth() + ICON_GAP;
		}
		Dimension size = new Dimension(width, height);
		return size;
	}

    /**
     * Paints the track.
     * 
     */
    public void paintTrack(Graphics g) {
        g.translate(trackRect.x, trackRect.y);
        int trackLeft = 0;
        int trackTop = 0;
        int trackRight = 0;
        int trackBottom = 0;

        // Draw the track
        requireHorizontal();
        // The bottom edge sits the thumb overhang above the track rectangle's bottom, and the top
        // sits getTrackWidth minus one above that.
        trackBottom = (trackRect.height - 1 - getThumbOverhang());
        trackTop = (trackBottom - (getTrackWidth() - 1));
        trackRight = trackRect.width;
        
        // Enabled and disabled differ only in the outline colour.
        if ( speedSlider.isEnabled() ) {
            g.setColor( Color.lightGray );
            g.drawRect(trackLeft, trackTop, (trackRight - trackLeft) - 1, (trackBottom - trackTop) - 1);
        }
        else {
            g.setColor( InteleradMetalLookAndFeel.getControlShadow() );
            g.drawRect(trackLeft, trackTop, (trackRight - trackLeft) - 1, (trackBottom - trackTop) - 1);
        }
        g.translate(-trackRect.x, -trackRect.y);
    }
    
    /**
     * Checked on every track paint; a vertical slider throws IllegalArgumentException.
     */
    private void requireHorizontal() {
        if (slider.getOrientation() == JSlider.HORIZONTAL) {
        } 
        else { 
	     throw new IllegalArgumentException(" SpeedSlider only supports Horizontal alignment ");
        }
    }
}
