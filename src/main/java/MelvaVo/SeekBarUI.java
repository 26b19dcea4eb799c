/*
 * Paints a progress bar as a seek track: a thick horizontal line from the left inset to the filled
 * amount, with a square tracker image centred on the line's end. The tracker size and the border's
 * side insets both follow the inner height (component height minus twice PADDING), and both are
 * recomputed on every paint. The scaled tracker image is cached until clearCachedImage or
 * uninstallUI drops it. Preferred height is kept apart from the width and can be overridden by the
 * owning bar.
 */
package MelvaVo;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicProgressBarUI;

class SeekBarUI extends BasicProgressBarUI {
	private static final String TRACKER_IMAGE_NAME = "rectangularTracker.png";
	private static final int PADDING = 2;
	private static final double TRACK_HEIGHT_RATIO = 0.4;
	
	private SeekBarBorder border;
	private BufferedImage trackerImage;
	private int preferredHeight;
	
	/**
	 * Instances come only from createSeekBarUI, one per call; the component argument is not used.
	 */
	private SeekBarUI() {
	}

	public static ComponentUI createSeekBarUI(JComponent bar) {
	    return new SeekBarUI();
	}

	public void setPreferredHeight(int preferredHeight) {
	    this.preferredHeight = preferredHeight;
	}
	
	public void clearCachedImage() {
	    trackerImage = null;
	}
	
	public void installUI(JComponent c) {
	    super.installUI(c);
	    // The thickness taken here reflects the height at install time; paintDeterminate
	    // recomputes it before each paint.
	    border = new SeekBarBorder(getInnerHeight());
	    progressBar.setBorder(border);
	    // Starts from the base class's horizontal preferred height until setPreferredHeight
	    // replaces it.
	    preferredHeight = getPreferredInnerHorizontal().height;
	}
	
	public void uninstallUI(JComponent c) {
	    super.uninstallUI(c);
	    border = null;
	    trackerImage = null;
	}
	
	private int getInnerHeight() {
	    return progressBar.getHeight() - (2 * PADDING);
	}

	private void updateBorderThickness() {
	    border.setThickness(getInnerHeight());
	}

	protected void paintDeterminate(Graphics graphics, JComponent c) {
	    if (! (graphics instanceof Graphics2D)) {
	        return;
	    }
	    
	    Graphics2D g = (Graphics2D) graphics;
	    
	    // Done before reading insets, so the side insets used below match the current height.
	    updateBorderThickness();
	    
	    Insets insets = progressBar.getInsets();
	    int barRectWidth = progressBar.getWidth() - (insets.right + insets.left);
	    int barRectHeight = progressBar.getHeight() - (insets.top + insets.bottom);
	    int amountFull = getAmountFull(insets, barRectWidth, barRectHeight);
	    // The line runs through the vertical centre of the inner area and is 40% as thick as it is
	    // tall: a height of 20 gives an 8-pixel stroke.
	    drawThickLine(g, insets.left, barRectHeight / 2 + insets.top, amountFull + insets.left, barRectHeight / 2 + insets.top, (int) (barRectHeight * TRACK_HEIGHT_RATIO));
	    // The tracker is innerHeight wide, so subtracting half of that centres it on the line's
	    // end; its top sits at PADDING.
	    drawTrackerImage(g, amountFull + insets.left - getInnerHeight() / 2, PADDING, getInnerHeight());
    }

	private void drawTrackerImage(Graphics2D g, int sizedTracker, int padding, int innerHeight) {
		g.drawImage(getTrackerImage(innerHeight, g), sizedTracker, padding, null);
	}

	/**
	 * Built once, at the size passed on first use; later sizes are ignored until the cache is
	 * cleared, which SeekBar does when its height changes.
	 */
	private BufferedImage getTrackerImage(int innerHeight, Graphics2D g) {
        if (trackerImage == null) {
            Image sourceImage = Icons.getScaledIcon(TRACKER_IMAGE_NAME, innerHeight, innerHeight).getImage();
            trackerImage = g.getDeviceConfiguration().createCompatibleImage(sourceImage.getWidth(null), sourceImage.getHeight(null), Transparency.TRANSLUCENT);
            Graphics2D imageGraphics = (Graphics2D) trackerImage.getGraphics();
            // The Src composite with a fully transparent fill clears every pixel before the icon
            // is drawn, so the result keeps only the icon's alpha.
            imageGraphics.setComposite(AlphaComposite.Src);
            imageGraphics.setColor(new Color(0, 0, 0, 0));
            imageGraphics.fillRect(0, 0, trackerImage.getWidth(), trackerImage.getHeight());
            imageGraphics.drawImage(sourceImage, 0, 0, null);
            imageGraphics.dispose();
        }
        return trackerImage;
    }

    private void drawThickLine(Graphics2D g, int x1, int y1, int x2, int y2, int thickness) {
	    g.setColor(progressBar.getForeground());
	    
	    requireHorizontal();
	    
	    g.setStroke(new BasicStroke(thickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
	    g.drawLine(x1, y1, x2, y2);
	}

	/**
	 * A vertical bar throws IllegalStateException when painted.
	 */
	private void requireHorizontal() {
	    if (progressBar.getOrientation() != SwingConstants.HORIZONTAL) {
	        throw new IllegalStateException("SeekBar only supports Horizontal orientation.");
	    }
	}
	
	/**
	 * Width comes from the base class, height from preferredHeight.
	 */
	public Dimension getPreferredSize(JComponent c) { 
        Dimension d = new Dimension(getPreferredInnerHorizontal());
        d.height = preferredHeight;
        return d;
    }
}
