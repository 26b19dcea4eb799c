/*
 * Provides a do-nothing state for the key-image generator, shared through INSTANCE. It offers no
 * descriptor, ignores thumbnail and stack requests, and returns an empty image-id map. The private
 * constructor keeps INSTANCE as the only object.
 */
package MelvaVo;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.thumbnails.provider.ImageKey;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;

public class PassiveLoadState implements KeyImageGeneratorState {

    public static final KeyImageGeneratorState INSTANCE = new PassiveLoadState();

    private static final String passiveStateName = "Passive";

    private PassiveLoadState() {
    }

    @Override
    public String getName() {
        return passiveStateName;
    }

    @Override
    public Optional<ThumbnailDescriptor> getThumbnailDescriptor() {
        return Optional.absent();
    }

    @Override
    public void requestThumbnail() {
    }

    @Override
    public void requestStack(int step) {

    }

    @Override
    public ImmutableMap<ImageKey, PersistentImageId> getImageIdMap() {
        return ImmutableMap.of();
    }

    @Override
    public void exit() {
    }
}
