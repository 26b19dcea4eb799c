/*
 * Callback for an image view when its image has loaded, with a time value, and when it is
 * displayed.
 */
package Viewer.Gui.ViewingArea;

public interface ImageViewListener {
	void onImageLoaded(ImageView imageView, long time);
	void onImageDisplayed(ImageView imageView);
}
