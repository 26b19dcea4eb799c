/*
 * Pairs the name "LinearMeasurementTool" with a new LinearMeasurementCodec, created on each call,
 * for reading and another for writing.
 */
package MelvaVo;

final class LinearMeasurementCodecProvider implements AnnotationCodecFactory {

    @Override
    public String getTypeName() {
        return "LinearMeasurementTool";
    }

    @Override
    public DicomItemReader getReader() {
        return new LinearMeasurementCodec();
    }

    @Override
    public AnnotationWriter getWriter() {
        return new LinearMeasurementCodec();
    }
}
