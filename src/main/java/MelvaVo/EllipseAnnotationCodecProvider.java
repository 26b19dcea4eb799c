/*
 * Pairs the name "EllipseAnnotation" with a new EllipseAnnotationCodec, created on each call, for
 * reading and another for writing.
 */
package MelvaVo;

final class EllipseAnnotationCodecProvider implements AnnotationCodecFactory {

    @Override
    public String getTypeName() {
        return "EllipseAnnotation";
    }

    @Override
    public DicomItemReader getReader() {
        return new EllipseAnnotationCodec();
    }

    @Override
    public AnnotationWriter getWriter() {
        return new EllipseAnnotationCodec();
    }
}
