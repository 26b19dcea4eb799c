package Viewer.KeyImage;

import com.archimed.dicom.Person;

/**
 * Attributes of the original series, used by save routines
 */
public interface KeyImageSeriesInfo
{
    /**
     * To identify the series
     * @return - the UID of the original parent series
     */
    String getSeriesUid();

    /**
     * To ensure PR is saved in correct study
     * @return - the UID of the original parent study
     */
    String getStudyUid();

    /**
     * Series Number written to DICOM
     */
    Integer getSeriesNumber();
    /**
     * Description, label, presentation description and operator are copied into the PR; the
     * description only when instance details are written.
     */
    String getSeriesDescription();
    String getPresentationLabel();
    String getPresentationDescription();
    Person getOperator();
}
