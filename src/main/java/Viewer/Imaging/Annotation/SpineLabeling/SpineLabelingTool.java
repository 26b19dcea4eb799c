/*
 * A measurement tool factory that starts spine labeling. It gets, or creates and stores, the
 * session's labeling state for the image's frame of reference. On a sagittal image it passes the
 * context position to the active labeling; on any other orientation it publishes a
 * MarkupExitRequest instead. The returned tool is always the one shared immovable NullSpineLabel,
 * so labels are kept in the state rather than in the tool.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementContext;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementToolFactory;
import Viewer.Session.MarkupExitRequest;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.rendering.ImageParameters;

import java.util.Optional;

public class SpineLabelingTool implements MeasurementToolFactory {

    /**
     * Shared by every createTool call; canMove returns false, so this tool cannot be dragged.
     */
    private static final NullSpineLabel NULL_LABEL = new NullSpineLabel();
    private final AbstractMainframe frame;

    public SpineLabelingTool(AbstractMainframe frame) {
        this.frame = frame;
    }

    @Override
    public MeasurementTool createTool(MeasurementContext ctx) {
        ImageDataset dataset = ctx.getDataset();
        ImageId imageId = ctx.getImageId();
        ImageParameters imageParameters = dataset.getImageParameters(imageId);
        // The spacing is used only if no state exists yet for this frame of reference.
        double sliceSpacing = getSliceSpacing(dataset, imageId);

        SpineLabelingBase activeLabeling = getSpineLabel(frame,
                imageParameters.getFrameOfReference(),
                sliceSpacing);

        if (isSagittal(imageParameters.getNormalVector())) {
            activeLabeling.setLabeler(ctx.getPosition());
        } else {
            frame.getEventBus().publish(new MarkupExitRequest());
        }

        return NULL_LABEL;
    }

    private SpineLabelingBase getSpineLabel(AbstractMainframe frame,
            FrameOfReference frameOfReference, double sliceSpacing) {
        return getOrCreateAnnotation(frame, frameOfReference, sliceSpacing)
                    .getActiveLabeling();
    }

    @Override
    public int getToolType(MeasurementContext ctx) {
        return 0;
    }

    public static double getSliceSpacing(ImageDataset dataset, ImageId imageId) {
        return dataset.forImage(imageId).getScalingFactor(imageId);
    }

    /**
     * Empty only for an empty dataset. Otherwise it gets or creates the state for the displayed
     * slice's frame of reference, so calling it can add state to the session.
     */
    public static Optional<SpineLabelingState> findState(ImageView view) {
        if (view.getDataset().isEmpty()) {
            return Optional.empty();
        } else {
            double zoom = getSliceSpacing(view.getDataset(), view.getCurrentImageId());
            return  Optional.of(getOrCreateAnnotation(view.getMainframe(),
                    view.getSliceDisplay().getImageParameters().getFrameOfReference(),
                    zoom));
        }
    }

    /**
     * The first call for a frame of reference decides the stored slice spacing. Later calls with a
     * different spacing get the existing state unchanged.
     */
    public static SpineLabelingState getOrCreateAnnotation(AbstractMainframe frame,
            FrameOfReference frameOfReference, double sliceSpacing) {
        SpineLabelingState labeling = frame.getViewerSession()
                .getSpineLabels(frameOfReference);
        if (labeling == null) {
            labeling = new SpineLabelingState(frame, frameOfReference, sliceSpacing);
            frame.getViewerSession().setSpineLabels(labeling);
        }
        return labeling;
    }

    public static boolean isSagittal(Coordinate4D normal) {

        return ViewOrientation.getViewOrientationFromSliceNormal(normal) == ViewOrientation.SAGITTAL;

    }
}
