/*
 * First state of the connection state machine. It holds no thumbnails and no image ids and accepts
 * only getInitialThumbnails, which moves the machine to the connecting state made by the
 * StateFactory; thumbnail and stacking requests are rejected with IllegalStateException.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.thumbnails.provider.ImageKey;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;

/**
 * First state. The first query for the initial thumbnails starts connecting to the image sources;
 * the query itself answers with no thumbnails yet.
 */
public class WaitingForInitialRequestState extends SeriesTaskBase {
    private static final String STATE_NAME = "Waiting for Initial Request";

    public WaitingForInitialRequestState(StateMachine<ConnectionState> stateMachine, StateFactory configuration) {
        super(stateMachine, configuration);
    }

    @Override
    public String getName() {
        return STATE_NAME;
    }

    @Override
    public ImmutableList<ThumbnailDescriptor> getInitialThumbnails() {
        // The transition happens first, and the caller always gets an empty list from this state.
        transitionTo(getConfiguration().createConnectingState());
        return ImmutableList.of();
    }

    @Override
    public void requestThumbnails(ImmutableSet<ImageKey> imageKeys) {
        // Until getInitialThumbnails has been called, this request and the others here are
        // illegal.
        throw new IllegalStateException("Unexpected request while waiting for initial request...");
    }

    @Override
    public void stackThumbnail(ImageKey imageKey, int offset) {
        throw new IllegalStateException("Unexpected request while waiting for initial request...");
    }

    @Override
    public ImmutableMap<ImageKey, PersistentImageId> getImageIdMap() {
        // No images are known yet, so the map is always empty.
        return ImmutableMap.of();
    }

    @Override
    public void exit() {
    }
}
