/*
 * Supplies, under one type name, a reader and a writer for one annotation kind.
 */
package MelvaVo;

public interface AnnotationCodecFactory {
    String getTypeName();

    DicomItemReader getReader();

    AnnotationWriter getWriter();
}
