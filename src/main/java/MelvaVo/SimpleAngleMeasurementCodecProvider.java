/*
 * Pairs the name "SimpleAngleMeasuremenTool" with a new SimpleAngleMeasurementCodec, created on
 * each call, for reading and another for writing.
 */
package MelvaVo;

final class SimpleAngleMeasurementCodecProvider implements AnnotationCodecFactory {

    @Override
    public String getTypeName() {
        return "SimpleAngleMeasuremenTool";
    }

    @Override
    public DicomItemReader getReader() {
        return new SimpleAngleMeasurementCodec();
    }

    @Override
    public AnnotationWriter getWriter() {
        return new SimpleAngleMeasurementCodec();
    }
}
