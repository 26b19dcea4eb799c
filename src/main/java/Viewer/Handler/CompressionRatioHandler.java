/*
 * Sends the frame's current series view either the handler's ratio or 1.0, chosen by the action
 * command, but only after canCompressSeries finds a current image view holding a non-empty,
 * writable dataset. The same check sets the enabled state of the COMPRESSION-RATIO-LOSSLESS-SERIES
 * action through the listener that getListener builds. That listener acts only once it is
 * registered with an event source.
 */
package Viewer.Handler;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageViewChangeEvent;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.Action;

/**
 * Reloads the current series at a compression ratio. The ratio is the fraction of the full image
 * data requested, so 1.0 is lossless.
 */
public class CompressionRatioHandler extends BaseActionHandler {

    private static final double LOSSLESS = 1.0;

    private final AbstractMainframe mainframe;
    /**
     * Used only for the COMPRESSION-RATIO-LEVEL command; every other command uses LOSSLESS.
     */
    private final double ratio;

    public CompressionRatioHandler(AbstractMainframe mainframe) {
        // A handler built without a ratio sends 1.0 for every command.
        this(mainframe, LOSSLESS);
    }

    public CompressionRatioHandler(AbstractMainframe mainframe, double ratio) {
        this.mainframe = mainframe;
        this.ratio = ratio;
    }

    @Override
    public void executeAction(ActionEvent event) {
        if (!canCompressSeries(mainframe)) {
            return;
        }
        SeriesView seriesView = mainframe.getCurrentHandle();
        // For example, a handler built with 0.5 passes 0.5 for COMPRESSION-RATIO-LEVEL and 1.0 for
        // both lossless commands.
        if (event.getActionCommand().equals("COMPRESSION-RATIO-LEVEL")) {
            seriesView.zoomCurrentImage(ratio);
        } else {
            // COMPRESSION-RATIO-LOSSLESS and COMPRESSION-RATIO-LOSSLESS-SERIES
            seriesView.zoomCurrentImage(LOSSLESS);
        }
    }

    /**
     * Only a current view showing a loaded series that can be edited can change its compression.
     */
    public static boolean canCompressSeries(AbstractMainframe mainframe) {
        // A null view, a null or empty dataset, or a read-only dataset each gives false.
        ImageView imageView = mainframe.getCurrentImageView();
        if (imageView == null) {
            return false;
        }
        ImageDataset dataset = imageView.getDataset();
        return dataset != null && !dataset.isEmpty() && !dataset.isReadOnly();
    }

    /**
     * Follows the current image view, switching the lossless series action with it.
     */
    public EventListener getListener() {
        return new EventListener() {
            @Override
            public void eventReceived(EventObject event) {
                // The action is looked up on every event, so an action that is not registered is
                // skipped.
                Action losslessSeriesAction = mainframe.findAction("COMPRESSION-RATIO-LOSSLESS-SERIES");
                // Events of any other type leave the action unchanged.
                if (event instanceof ImageViewChangeEvent && losslessSeriesAction != null) {
                    losslessSeriesAction.setEnabled(canCompressSeries(mainframe));
                }
            }
        };
    }
}
