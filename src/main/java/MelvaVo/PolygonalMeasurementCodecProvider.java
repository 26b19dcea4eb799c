/*
 * Pairs the name "PolygonalMeasurementTool" with a new PolygonalMeasurementCodec, created on each
 * call, for reading and another for writing.
 */
package MelvaVo;

final class PolygonalMeasurementCodecProvider implements AnnotationCodecFactory {

    @Override
    public String getTypeName() {
        return "PolygonalMeasurementTool";
    }

    @Override
    public DicomItemReader getReader() {
        return new PolygonalMeasurementCodec();
    }

    @Override
    public AnnotationWriter getWriter() {
        return new PolygonalMeasurementCodec();
    }
}
