/*
 * Pairs the name "SpineLabelAnnotation" with a new SpineLabelAnnotationCodec, created on each
 * call, for reading and another for writing.
 */
package MelvaVo;

final class SpineLabelAnnotationCodecProvider implements AnnotationCodecFactory {

    @Override
    public String getTypeName() {
        return "SpineLabelAnnotation";
    }

    @Override
    public DicomItemReader getReader() {
        return new SpineLabelAnnotationCodec();
    }

    @Override
    public AnnotationWriter getWriter() {
        return new SpineLabelAnnotationCodec();
    }
}
