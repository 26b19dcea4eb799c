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
    final Series series2 = (Series) inputObject;
    final Patient patient2 = series2.getPatient();
    final Study study2 = series2.getStudy();

    // One line per series, with fields joined by " - ". dump() sorts these lines, so the patient
    // ID leads the sort order.
    return patient2.getPatientId() + " - " + patient2.getPatientName() + " - " + study2.getAccessionNumber() + " - " + study2.getStudyDate() + " - " + study2.getModalities() + " - "
        + study2.getStudyDescription() + " - " + series2.getSeriesNumber() + " - " + series2.getModality() + " - " + series2.getSeriesDescription();
  }
}
