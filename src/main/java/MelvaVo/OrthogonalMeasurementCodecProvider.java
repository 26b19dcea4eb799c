/*
 * Pairs the name "OrthogonalMeasurementTool" with a new OrthogonalMeasurementCodec, created on
 * each call, for reading and another for writing.
 */
package MelvaVo;

final class OrthogonalMeasurementCodecProvider implements AnnotationCodecFactory {

    @Override
    public String getTypeName() {
        return "OrthogonalMeasurementTool";
    }

    @Override
    public DicomItemReader getReader() {
        return new OrthogonalMeasurementCodec();
    }

    @Override
    public AnnotationWriter getWriter() {
        return new OrthogonalMeasurementCodec();
    }
}
