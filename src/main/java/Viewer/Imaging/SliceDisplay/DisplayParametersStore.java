package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.DisplayParameters;

/**
 * This specifies a "store" used to keep track of
 * the display parameters of a series of images.
 */
public interface DisplayParametersStore {

    /**
     * Creates a copy of this store.
     * @return A copy of this store.
     */
    public DisplayParametersStore copy();

    /**
     * Obtains the display parameters of this store for the requested ImageId.
     * @param imageId The image whose display parameters are requested.
     * @return The display parameters
     */
    public DisplayParameters getParameters(ImageId imageId);

    /**
     * Stores new parameters for the requested ImageId.
     * @param imageId The image whose display parameters are stored.
     * @param param the new value for the parameters.
     */
    public void setParameters(ImageId imageId, DisplayParameters param);

    /**
     * Puts every image back to the parameters last committed.
     */
    public void reset();

    /**
     * Keeps the current parameters of every image as the ones reset returns to.
     */
    public void commit();

}
