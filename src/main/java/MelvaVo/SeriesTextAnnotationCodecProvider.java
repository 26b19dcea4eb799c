/*
 * Pairs the name "SeriesTextAnnotation" with a new SeriesTextAnnotationCodec, created on each
 * call, for reading and another for writing.
 */
package MelvaVo;

final class SeriesTextAnnotationCodecProvider implements AnnotationCodecFactory {

    @Override
    public String getTypeName() {
        return "SeriesTextAnnotation";
    }

    @Override
    public DicomItemReader getReader() {
        return new SeriesTextAnnotationCodec();
    }

    @Override
    public AnnotationWriter getWriter() {
        return new SeriesTextAnnotationCodec();
    }
}
