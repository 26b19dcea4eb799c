package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.rendering.ImageRenderListener;
import com.syrobex.lib.rendering.ImageRenderer;
import com.syrobex.lib.rendering.ImageRendererDataProvider;

/**
 * Interface for any factory which creates ImageRenderer objects.  Any such
 * factory needs to be able to determine whether or not it has the tools for
 * creating a valid ImageRenderer, as reported by isAvailable().
 *
 */
public interface ImageRendererFactory {
	/**
	 * Returns true if the renderer factory is ready to produce an ImageRenderer.
	 * @return True if this factory can provide an ImageRenderer when needed.
	 */
	public boolean isAvailable();

	/**
	 * Creates an ImageRenderer.
	 * @param dataProvider The source from which the ImageRenderer will extract
	 * the proper listeners and rendering state.
	 * @param listener A listener which should be attached to the ImageRenderer
	 * upon its creation.
	 * @return A newly created image renderer.
	 */
	public ImageRenderer createRenderer(ImageRendererDataProvider dataProvider,
			ImageRenderListener listener);
}
