/*
 * Pairs the name "SpineLabelTextAnnotation" with a new SpineLabelTextAnnotationCodec, created on
 * each call, for reading and another for writing.
 */
package MelvaVo;

final class SpineLabelTextAnnotationCodecProvider implements AnnotationCodecFactory {

    @Override
    public String getTypeName() {
        return "SpineLabelTextAnnotation";
    }

    @Override
    public DicomItemReader getReader() {
        return new SpineLabelTextAnnotationCodec();
    }

    @Override
    public AnnotationWriter getWriter() {
        return new SpineLabelTextAnnotationCodec();
    }
}
