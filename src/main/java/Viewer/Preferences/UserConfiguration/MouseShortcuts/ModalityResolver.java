/*
 * Maps the modality of the view's dataset series to a logical modality through ModalityRegistry.
 * It falls back to UNKNOWN when the dataset is empty, active or animated, or has no series.
 */
package Viewer.Preferences.UserConfiguration.MouseShortcuts;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

public class ModalityResolver {

    static LogicalModality resolveModality(ImageView view) {
        ImageDataset dataset = view.getSliceDisplay().getImageDataset();
        if (!dataset.isEmpty() && !dataset.isActive() && !dataset.isAnimated() && dataset.getStudySeries() != null) {
            return ModalityRegistry.forModality(dataset.getStudySeries().getModality());
        }
        return LogicalModality.UNKNOWN;
    }

}
