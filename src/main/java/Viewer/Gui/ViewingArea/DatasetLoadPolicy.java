package Viewer.Gui.ViewingArea;

import com.syrobex.lib.imaging.ImageId;

/**
 * Refers to a policy on the basis of current dataset's loaded state.
 */
class DatasetLoadPolicy implements LoadPolicy {
    private final Viewer.Imaging.Dataset.ImageDataset dataset;

    DatasetLoadPolicy(final Viewer.Imaging.Dataset.ImageDataset dataset) {
        this.dataset = dataset;
    }

    @Override
    public boolean isReady() {
        // Ready once the dataset isn't empty; until then requestUpdate loads nothing.
        return !dataset.isEmpty();
    }

    @Override
    public boolean isLoaded(final ImageId imageId) {
        return dataset.isImageLoaded(imageId);
    }
}
