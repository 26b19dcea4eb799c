package Viewer.Imaging.SliceDisplay;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * An interface for components in a slice display capable of rendering a
 * graphical overlay over the image display.
 *
 */
public interface OverlayRenderer {
	/**
	 * Returns a Rectangle defining the area of the panel containing the graphic
	 * element occupies, in panel coordinates.
	 * @param graphics Graphics2D object on which to evaluate graphical measurements.
	 * @param context The rendering context from which to extract relevant
	 * information.
	 * @return The area occupied by this overlay element, in panel coordinates.
	 */
	public Rectangle getOverlayBounds(Graphics2D graphics, SliceViewContext context);

	/**
	 * Paints an overlay element over the current view.
	 * @param graphics Graphics2D object on which to draw the element.
	 * @param context Context containing display information used to position
	 * the element, such as image parameters.
	 */
	public void paintOverlay(Graphics2D graphics, SliceViewContext context);
}
