/*
 * Callbacks for a change to one image, or for a refresh of the whole dataset.
 */
package MelvaVo;

import com.syrobex.lib.imaging.ImageId;

public interface SliceChangeListener {

    void onImageChanged(ImageId imageId);
    void onRefresh();

}
