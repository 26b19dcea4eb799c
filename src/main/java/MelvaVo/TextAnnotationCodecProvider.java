/*
 * Pairs the name "TextAnnotation" with a new TextAnnotationCodec, created on each call, for
 * reading and another for writing.
 */
package MelvaVo;

final class TextAnnotationCodecProvider implements AnnotationCodecFactory {

    @Override
    public String getTypeName() {
        return "TextAnnotation";
    }

    @Override
    public DicomItemReader getReader() {
        return new TextAnnotationCodec();
    }

    @Override
    public AnnotationWriter getWriter() {
        return new TextAnnotationCodec();
    }
}
