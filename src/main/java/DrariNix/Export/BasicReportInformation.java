/*
 * Declares what a report renderer reads and writes: form field values by row and field name, and
 * the text that identifies the patient and the order.
 */
package DrariNix.Export;

/**
 * What a report is rendered from: the patient and order of the report, and the values of the form
 * fields of its template, by row and field name.
 */
public interface BasicReportInformation
{
    /** The value of the field in the row, or null. */
    String getFormField(int row, String field);

    /**
     * Stores the value under the row and field that getFormField reads.
     */
    void setFormField(int row, String field, String data);

    String getPatientName();

    String getAlternativeId();

    String getMRN();

    /** The date of birth as HL7 writes it, such as 19700131. */
    String getHl7DOB();

    String getSex();

    String getAccessionNumber();

    String getOrderCode();

    String getStudyDescription();

    String getSiteCode();
}
