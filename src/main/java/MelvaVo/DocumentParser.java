package MelvaVo;

import com.archimed.dicom.DicomObject;
import com.syrobex.viewer.mammocad.model.CadReport;

/**
 * Single entry point for turning a structured report object into a CadReport.
 */
public interface DocumentParser
{
    /**
     * Extracts all useful information from a structured report dicom object
     * and returns it in a CadReport instance.
     * 
     * @param document
     *            the dicom object to extract
     * @return the CadReport instance with the extracted data
     * @throws ParseException
     */
    public CadReport parse(DicomObject document) throws ParseException;
}
