/*
 * Acts as the first state of the key-image generator, waiting for the initial structure request.
 * The first call to getThumbnailDescriptor moves the state machine to the loading state built by
 * the factory. That call returns absent because no descriptor exists yet. Thumbnail, stack and
 * image-map requests are invalid before that call and throw IllegalStateException.
 */
package MelvaVo;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.thumbnails.provider.ImageKey;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;

public class InitialRequestLoadState extends StatefulTask<KeyImageGeneratorState> implements KeyImageGeneratorState {
    private static final String waitingStateName = "Waiting for Initial Request";

    private final KeyImageGeneratorStateFactory structureRequest;


    public InitialRequestLoadState(StateMachine<KeyImageGeneratorState> stateMachine, KeyImageGeneratorStateFactory structureRequest) {
        super(stateMachine);
        this.structureRequest = Preconditions.checkNotNull(structureRequest);
    }

    @Override
    public Optional<ThumbnailDescriptor> getThumbnailDescriptor() {
        // The transition happens inside the getter, so the caller must call getThumbnailDescriptor
        // again after the load state has taken over.
        transitionTo(structureRequest.createLoadingState());
        return Optional.absent();
    }


    @Override
    public void requestThumbnail() {
        throw new IllegalStateException("Unexpected request while waiting for initial structure request...");
    }

    @Override
    public void requestStack(int step) {
        throw new IllegalStateException("Unexpected request while waiting for initial structure request...");
    }

    @Override
    public ImmutableMap<ImageKey, PersistentImageId> getImageIdMap() {
        throw new IllegalStateException("Unexpected request while waiting for initial structure request...");
    }

    @Override
    public String getName() {
        return waitingStateName;
    }

    @Override
    public void exit() {

    }
}
