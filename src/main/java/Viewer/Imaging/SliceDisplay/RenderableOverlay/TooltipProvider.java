package Viewer.Imaging.SliceDisplay.RenderableOverlay;

/**
 * Implementations here return null or an empty string when there is no tooltip.
 */
public interface TooltipProvider {
	/**
	 * @return the tooltip to display on-screen
	 */
	String getTooltip();
}
