/*
 * Maps annotation kinds to codec factories in two ways: by the type name stored in a DICOM markup
 * item, for reading, and by the tool class, for writing. The static block fills one shared
 * instance once, when the class loads. register puts each factory into both maps, so the same
 * factory answers either lookup.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.CobbAngleMeasurementTool;
import Viewer.Imaging.MeasurementTools.EllipseMeasurementTool;
import Viewer.Imaging.MeasurementTools.LinearMeasurementTool;
import Viewer.Imaging.MeasurementTools.OrthogonalMeasurementTool;
import Viewer.Imaging.MeasurementTools.PolygonalFreehandRoi;
import Viewer.Imaging.MeasurementTools.SimpleAngleMeasurementTool;
import Viewer.Imaging.MeasurementTools.VolumeSnapshotMeasurement;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AnnotationCodecRegistry {
    /**
     * Must stay above the static block. Static initializers run in text order, and register calls
     * getInstance, which would return null if this field were not yet set.
     */
    private static final AnnotationCodecRegistry instance = new AnnotationCodecRegistry();
    /**
     * Keyed by the string each factory returns from getTypeName. The synchronized wrappers guard
     * each single put and get call.
     */
    private final Map codecsByName = Collections.synchronizedMap(new HashMap());
    /**
     * Keyed by the exact Class object, so a subclass of a registered tool finds no entry here.
     */
    private final Map codecsByClass = Collections.synchronizedMap(new HashMap());

    private AnnotationCodecRegistry() {
    }

    /**
     * Returns null for an unknown type name instead of throwing; otherwise it returns a reader
     * made by the matching factory.
     */
    public DicomItemReader getReader(String typeName) {
        if (!this.codecsByName.containsKey(typeName)) {
            return null;
        } else {
            AnnotationCodecFactory factory = (AnnotationCodecFactory)this.codecsByName.get(typeName);
            return factory.getReader();
        }
    }

    /**
     * The lookup uses exactly the class given and does not walk up the hierarchy. It returns null
     * when that class is not registered.
     */
    public AnnotationWriter getWriter(Class key) {
        AnnotationCodecFactory factory = (AnnotationCodecFactory)this.codecsByClass.get(key);
        return factory == null ? null : factory.getWriter();
    }

    public static AnnotationCodecRegistry getInstance() {
        return instance;
    }

    /**
     * A repeated type name or class replaces the earlier entry only in the map where the key
     * repeats. The other map keeps its old entry.
     */
    public static void register(Class clazz, AnnotationCodecFactory factory) {
        AnnotationCodecRegistry registry = getInstance();
        registry.codecsByName.put(factory.getTypeName(), factory);
        registry.codecsByClass.put(clazz, factory);
    }

    static {
        // Fifteen kinds are registered here. For the codecs in this package that are shown, each
        // factory's type name equals the string its writer passes to writeMarkup.
        register(LinearMeasurementTool.class, LinearMeasurementCodec.createProvider());
        register(OrthogonalMeasurementTool.class, OrthogonalMeasurementCodec.createProvider());
        register(ArrowAnnotation.class, ArrowAnnotationCodec.createFactory());
        register(ArrowTextAnnotation.class, ArrowTextAnnotationCodec.createFactory());
        register(EllipseAnnotation.class, EllipseAnnotationCodec.createProvider());
        register(EllipseMeasurementTool.class, EllipseMeasurementCodec.createProvider());
        register(CobbAngleMeasurementTool.class, CobbAngleAnnotationCodec.createFactory());
        register(SimpleAngleMeasurementTool.class, SimpleAngleMeasurementCodec.createProvider());
        register(TextAnnotation.class, TextAnnotationCodec.createProvider());
        register(SeriesTextAnnotation.class, SeriesTextAnnotationCodec.createProvider());
        register(PolygonalFreehandRoi.class, PolygonalMeasurementCodec.createProvider());
        register(VolumeSnapshotMeasurement.class, VolumeOfInterestTool.createProvider());
        register(AxialSpineAnnotation.class, AxialSpineAnnotationCodec.createFactory());
        register(MarkerSpineAnnotation.class, SpineLabelAnnotationCodec.createProvider());
        register(LabelOnlySpineAnnotation.class, SpineLabelTextAnnotationCodec.createProvider());
    }
}
