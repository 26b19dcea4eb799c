/*
 * Turns a Series into one line of text that joins patient, study and series fields with " - "
 * separators, for dumping with commons-collections transforms.
 */
package Viewer.StudyInfo;

import org.apache.commons.collections.Transformer;

/**
 * Used for dumping contents of a ReferencedSeriesSet.
 */
class SeriesDumpTransformer implements Transformer {

  final ReferencedSeriesSet owner;

  SeriesDumpTransformer(final ReferencedSeriesSet owner) {
    this.owner = owner;
  }

  @Override
  public Object transform(final Object inputObject) {
    // The input must be a Series whose patient and study are non-null, or the cast or the getter
    // calls throw.
    final Series series = (Series) inputObject;
    final Patient patient = series.getPatient();
    final Study study = series.getStudy();

    return patient.getPatientId() + " - " + patient.getPatientName() + " - " + study.getAccessionNumber() + " - " + study.getStudyDate() + " - " + study.getModalities() + " - "
        + study.getStudyDescription() + " - " + series.getSeriesNumber() + " - " + series.getModality() + " - " + series.getSeriesDescription();
  }
}
