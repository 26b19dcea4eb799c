/*
 * Builds a report with ProgressLogScope from a stub series header, a multi-map of referenced
 * instances keyed by series UID, and one empty findings container. It then reads raw tag numbers
 * back from the result. The checks cover values carried over from the header and arguments, a
 * single content item, and evidence with one entry per series whose instance counts match the map.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.ReferencedSopInstance;
import com.syrobex.datamodels.dicom.sr.ContainerContentItem;
import com.syrobex.datamodels.dicom.sr.ContentItem;
import com.syrobex.datamodels.dicom.sr.ContinuityOfContent;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.lib.imaging.series.AbstractSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.Collections;
import java.util.Date;

import org.apache.commons.collections.MultiHashMap;
import org.apache.commons.collections.MultiMap;
import org.junit.jupiter.api.Test;

class ProgressLogScopeTest
{
    /**
     * The stub answers only tags 148 and 425, the two checked at the report's top level. It
     * returns null for every other tag, whatever the image index.
     */
    private static final SeriesHeader HEADER = new AbstractSeriesHeader()
    {
        @Override
        public Object getElementValue(int imageIndex, int tag)
        {
            switch (tag)
            {
                case 148:
                    return "PAT-1";
                case 425:
                    return "1.2.3";
                default:
                    return null;
            }
        }
    };

    /**
     * The measurement report belongs to the measured study, holds the findings as its content and lists every
     * referenced instance under its own series in the evidence.
     */
    @Test
    void reportCarriesStudyContentAndEvidencePerSeries() throws Exception
    {
        MultiMap references = new MultiHashMap();
        references.put("1.2.3.1", new ReferencedSopInstance("1.2.840.10008.5.1.4.1.1.2", "1.2.3.1.1"));
        references.put("1.2.3.1", new ReferencedSopInstance("1.2.840.10008.5.1.4.1.1.2", "1.2.3.1.2"));
        references.put("1.2.3.2", new ReferencedSopInstance("1.2.840.10008.5.1.4.1.1.11.1", "1.2.3.2.1"));
        // A container with no children, so the report's content is this one item and nothing
        // beneath it.
        ContentItem findings = new ContainerContentItem(CodeSequences.Findings, RelationshipType.CONTAINS,
                ContinuityOfContent.SEPARATE, Collections.<ContentItem>emptyList());

        DicomObject report = new ProgressLogScope("DOE^JANE", "ACC-7", HEADER, "MEASUREMENT REPORT", 6, 1,
                new Date(), CodeSequences.PrsMeasurementReport, references, Collections.singletonList(findings))
                .build();

        // Tags 148 and 425 come from the header, and tag 77 from the "ACC-7" argument.
        assertEquals("PAT-1", report.getS(148));
        assertEquals("1.2.3", report.getS(425));
        assertEquals("ACC-7", report.getS(77));
        assertEquals(1, report.getSize(1451));
        // The item under tag 11847 holds the header's value at 425 and one item under 109 per key
        // of the map.
        DicomObject study = (DicomObject) report.get(11847);
        assertEquals("1.2.3", study.getS(425));
        assertEquals(2, study.getSize(109));
        int instances = 0;
        for (int i = 0; i < study.getSize(109); i++)
        {
            DicomObject series = (DicomObject) study.get(109, i);
            instances += series.getSize(121);
            assertEquals("1.2.3.1".equals(series.getS(426)) ? 2 : 1, series.getSize(121));
        }
        assertEquals(3, instances);
    }
}
