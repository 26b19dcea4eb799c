/*
 * Groups the missing-image models of one study and exposes study-level fields plus the summed
 * missing count. The description, accession and patient fields are all read from the first model
 * at construction. The total is computed once in the constructor. toString renders labelled study
 * lines followed by each series' own text.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.Messages;

import com.google.common.collect.ImmutableCollection;

class StudyMissingImages {
    private final String studyInstanceUid;
    private final String studyDescription;
    private final String accessionNumber;
    private final String patientId;
    private final ImmutableCollection<MissingImagesWarningModel> series;
    private final int missingImageCount;

    /**
     * images must not be empty: iterator().next() throws NoSuchElementException on an empty
     * collection. Each field reads the collection's first element in iteration order.
     */
    public StudyMissingImages(String studyUid, ImmutableCollection<MissingImagesWarningModel> images) {
        this.studyInstanceUid = studyUid;
        this.studyDescription = images.iterator().next().getProtocolName();
        this.accessionNumber = images.iterator().next().getStudyInstanceUid();
        this.patientId = images.iterator().next().getAccessionNumber();
        this.series = images;
        this.missingImageCount = countMissingImages();
    }

    /**
     * Sums the missing counts of all series: series with 3 and 2 missing give the study 5.
     */
    private int countMissingImages() {
        int totalImages = 0;
        for (final MissingImagesWarningModel c: getSeries()) {
            totalImages += c.getMissingImageCount();
        }
        return totalImages;
    }

    public String getStudyInstanceUid() {
        return studyInstanceUid;
    }

    public String getStudyDescription() {
        return studyDescription;
    }

    public ImmutableCollection<MissingImagesWarningModel> getSeries() {
        return series;
    }

    protected String getAccessionNumber() {
        return accessionNumber;
    }

    protected String getPatientId() {
        return patientId;
    }

    public int getMissingImageCount() {
        return missingImageCount;
    }

    /**
     * Each label line ends with a newline, and each series is preceded by another, so a blank line
     * separates the header from the first series.
     */
    @Override
    public String toString() {
        final String studyDesc   = Messages.getString("MissingImagesWarningModel.Study.Label");
        final String patientId   = Messages.getString("MissingImagesWarningModel.PatientId.Label");
        final String accession   = Messages.getString("MissingImagesWarningModel.AccessionNumber.Label");
        final String studyUid    = Messages.getString("MissingImagesWarningModel.StudyInstanceUid.Label");
        final StringBuilder result = new StringBuilder();
        result.append(studyDesc + ": " + getStudyDescription());
        result.append("\n");
        result.append(patientId + ": " + getPatientId());
        result.append("\n");
        result.append(accession + ": " + getAccessionNumber());
        result.append("\n");
        result.append(studyUid + ": " + getStudyInstanceUid());
        result.append("\n");
        for (final MissingImagesWarningModel model: getSeries()) {
            result.append("\n");
            result.append(model.toString());
        }
        return result.toString();
    }
}
