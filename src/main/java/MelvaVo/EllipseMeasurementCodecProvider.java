/*
 * Pairs the name "EllipseMeasurementTool" with a new EllipseMeasurementCodec, created on each
 * call, for reading and another for writing.
 */
package MelvaVo;

final class EllipseMeasurementCodecProvider implements AnnotationCodecFactory {

    @Override
    public String getTypeName() {
        return "EllipseMeasurementTool";
    }

    @Override
    public DicomItemReader getReader() {
        return new EllipseMeasurementCodec();
    }

    @Override
    public AnnotationWriter getWriter() {
        return new EllipseMeasurementCodec();
    }
}
