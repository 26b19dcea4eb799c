/*
 * Stateless static helpers for spine annotations in a series view. They collect the current
 * image's measurements, filtered by class or by visibility, and find the frame of reference. They
 * also test distance from the image plane, compute label offsets from a fixed base offset, and
 * drop duplicate spine labels.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.ImageParameters;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class SpineLabelingUtils {

    /**
     * Both offset helpers divide this by scale; at scale 2 the offset is 17.5.
     */
    private static final double LABEL_OFFSET = 35;
    /**
     * The millimetre limit isNearPlane passes to isWithinDistance.
     */
    private static final double DEFAULT_DISTANCE = 20;

    public static <T> ImmutableList<T> getAnnotations(SeriesView view, Class<T> type) {
        return filterByType(getMeasurements(view), type);
    }

    /**
     * Uses isAssignableFrom on the runtime class, so subtypes and implementors of type are kept,
     * in list order; a null element would throw.
     */
    public static <T> ImmutableList<T> filterByType(List<MeasurementTool> measurements, Class<T> type) {
        ImmutableList.Builder<T> builder = ImmutableList.builder();
        for (MeasurementTool measurement : measurements) {
            if (type.isAssignableFrom(measurement.getClass())) {
                builder.add(type.cast(measurement));
            }
        }

        return builder.build();
    }

    public static ImmutableList<SpineLabel> getVisibleLabels(SeriesView view) {
        ImmutableList.Builder<SpineLabel> builder = ImmutableList.builder();
        for (SpineLabel label : getAnnotations(view, SpineLabel.class)) {
            if (label.isVisible()) {
                builder.add(label);
            }
        }
        return builder.build();
    }

    /**
     * Tools come from the displayed dataset's measurements, while the image key comes from the
     * current image of view.getDataset().
     */
    private static List<MeasurementTool> getMeasurements(SeriesView view) {
        return view.getDisplayedDataset().getMeasurements().getTools(view.getDataset().getCurrentImage());
    }

    /**
     * Null for a detached view.
     */
    public static FrameOfReference getFrameOfReference(SeriesView viewingArea) {
        if (viewingArea.isDetached()) {
            return null;
        }
        ImageDataset dataset = viewingArea.getDisplayedDataset().getSeries();
        return getSliceFrameOfReference(dataset);
    }

    /**
     * Null when the dataset is active or has no images; otherwise the current image's parameters
     * supply the frame of reference.
     */
    public static FrameOfReference getSliceFrameOfReference(ImageDataset dataset) {
        if (dataset.isActive() || dataset.getImages().size() < 1) {
            return null;
        }
        return dataset.getImageParameters(dataset.getCurrentImage()).getFrameOfReference();
    }

    public static boolean isNearPlane(Coordinate4D arrowTipPosition, ImageParameters imageParameters, double pixelsPerMM) {
        return isWithinDistance(arrowTipPosition, imageParameters, pixelsPerMM, DEFAULT_DISTANCE);
    }

    public static boolean isWithinDistance(Coordinate4D position,
            ImageParameters imageParameters,
            double pixelsPerMM, double maxDistanceMM) {
        // The millimetre limit is converted with pixelsPerMM before comparing. Example: 20 mm at 2
        // pixels per mm allows a plane distance of up to 40, inclusive.
        return imageParameters.getImagePlane().getDistanceToPoint(position) <= maxDistanceMM * pixelsPerMM;
    }

    /**
     * Every element must be an instance of type, or Class.cast throws ClassCastException; a null
     * passes the cast but the ImmutableList builder rejects it.
     */
    public static <T extends SpineAnnotation> ImmutableList<T> castAll(List<? extends SpineAnnotation> annotations,
            Class<T> type) {
        ImmutableList.Builder<T> builder = ImmutableList.builder();
        for (SpineAnnotation annotation : annotations) {
            builder.add(type.cast(annotation));
        }
        return builder.build();
    }

    /**
     * Starts from a vector of length LABEL_OFFSET/scale along negative y (scale 2 gives (0, -17.5,
     * 0)). It then passes that vector, X_VECTOR and the negated typical angle converted to radians
     * to rotateVector.
     */
    public static Coordinate4D getLabelOffset(SpineSchemeLabel label, double scale) {
        Coordinate4D offset = new Coordinate4D(0, -(LABEL_OFFSET / scale), 0);
        offset = Coordinate4D.rotateVector(offset, Coordinate4D.X_VECTOR, Math.toRadians(-label.getTypicalAngle()));
        return offset;
    }

    /**
     * Example: scale 5 gives (-7, -7, 0).
     */
    public static Coordinate4D getOffsetForScale(double scale) {
        double offset = (LABEL_OFFSET / scale);
        return new Coordinate4D(-offset, -offset, 0);
    }

    /**
     * Keeps only objects that are both of type and MeasurementTool, in order. SpineLabels are
     * deduplicated by AnnotationKey, with the first occurrence kept; every other matching object
     * is kept.
     */
    public static <T> ImmutableList<T> distinctByType(ImmutableList<?> annotations, Class<T> type) {
        Set<AnnotationKey> labels = Sets.newHashSet();
        ImmutableList.Builder<T> builder = ImmutableList.builder();
        for (Object object : annotations) {
            if (type.isAssignableFrom(object.getClass()) && object instanceof MeasurementTool) {
                if (object instanceof SpineLabel) {
                    SpineLabel label = (SpineLabel) object;
                    AnnotationKey key = new AnnotationKey(label);
                    if (!labels.contains(key)) {
                        labels.add(key);
                        builder.add(type.cast(object));
                    }
                } else {
                    builder.add(type.cast(object));
                }
            }
        }
        return builder.build();
    }

    /**
     * True when vertebra names match (StringUtils.equals treats two nulls as equal) and origins
     * are equal. Both labels must be MeasurementTools with non-null vertebrae, or the cast or
     * getName throws.
     */
    static boolean isSameLabel(SpineLabel label0, SpineLabel label1) {
        if (!StringUtils.equals(label0.getVertebra().getName(), label1.getVertebra().getName())) {
            return false;
        }
        if (!Objects.equals(((MeasurementTool) label0).getOrigin(), ((MeasurementTool) label1).getOrigin())) {
            return false;
        }
        return true;
    }
}
