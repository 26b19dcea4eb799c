/*
 * A view change event that carries one boolean, the new state of the setting, beside the source
 * view passed to the parent event.
 */
package MelvaVo;

import Viewer.Event.ImageViewChangeEvent;
import Viewer.Gui.ViewingArea.ImageView;

/**
 * Fired when an on/off display setting of an image view, such as inversion, changes.
 */
public class ImageViewFlagEvent extends ImageViewChangeEvent {
    private final boolean enabled;

    public ImageViewFlagEvent(final ImageView source, final boolean enabled) {
        super(source);
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
