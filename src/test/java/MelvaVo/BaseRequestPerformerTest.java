/*
 * Builds structured report content trees, writes them to a DicomObject with asDicomObject, and
 * reads them back with BaseRequestPerformer.toSrContent. The first test checks that every level of
 * a nested tree comes back with its codes, relationships, values and order intact. The second test
 * checks that a numeric item stripped of part of its data is dropped, while its sibling is kept.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.datamodels.dicom.sr.CodeContentItem;
import com.syrobex.datamodels.dicom.sr.ContainerContentItem;
import com.syrobex.datamodels.dicom.sr.ContentItem;
import com.syrobex.datamodels.dicom.sr.ContinuityOfContent;
import com.syrobex.datamodels.dicom.sr.GraphicType;
import com.syrobex.datamodels.dicom.sr.ImageReferenceContentItem;
import com.syrobex.datamodels.dicom.sr.NumericContentItem;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.SpatialCoordinatesContentItem;
import com.syrobex.datamodels.dicom.sr.TextContentItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class BaseRequestPerformerTest
{
    /**
     * Shared empty child list for items that have no children.
     */
    private static final List<ContentItem> NONE = Collections.emptyList();

    /**
     * Every code shares the DCM scheme and a meaning built from its value, so the tests only vary
     * the value.
     */
    private static CodeSequence code(String value)
    {
        return CodeSequence.lookup(value, "meaning " + value, "DCM");
    }

    @Test
    void aCadReportTreeReadsBackAsWritten() throws Exception
    {
        // The innermost level is a single point of spatial coordinates, selected from a referenced
        // image.
        ContentItem location = new SpatialCoordinatesContentItem(code("111010"), RelationshipType.INFERRED_FROM,
                GraphicType.lookup("POINT"), new double[] { 12.5, 40 },
                Arrays.<ContentItem>asList(new ImageReferenceContentItem(code("111040"), RelationshipType.SELECTED_FROM,
                        new ReferencedImageIdentifier("1.2.3.4", "1.2.840.10008.5.1.4.1.1.1.2", 2), NONE)));
        // A coded finding whose two children are a numeric property and the location.
        ContentItem finding = new CodeContentItem(code("111059"), RelationshipType.CONTAINS, code("F-01796"),
                Arrays.asList(new NumericContentItem(code("111047"), RelationshipType.HAS_PROPERTIES, 3, code("1"), NONE),
                        location));
        // The root holds the text item first and the finding second; the read-back checks rely on
        // that order.
        ContainerContentItem written = new ContainerContentItem(code("111036"), RelationshipType.CONTAINS,
                ContinuityOfContent.SEPARATE, Arrays.asList(new TextContentItem(code("111001"),
                        RelationshipType.HAS_OBS_CONTEXT, "algorithm A", NONE), finding));
        DicomObject document = written.asDicomObject();

        ContainerContentItem read = BaseRequestPerformer.toSrContent(document);

        // assertSame holds only if the reader returns the very instance that lookup hands out for
        // the same code.
        assertSame(code("111036"), read.getConceptName());
        assertEquals(ContinuityOfContent.SEPARATE, read.getContinuityOfContent());
        assertEquals(2, read.getContent().size());
        assertEquals("algorithm A", ((TextContentItem) read.getChild(0)).getTextValue());
        assertEquals(RelationshipType.HAS_OBS_CONTEXT, read.getChild(0).getRelationshipType());
        CodeContentItem readFinding = (CodeContentItem) read.getChild(1);
        assertSame(code("F-01796"), readFinding.getCode());
        // A delta of 0 demands exactly the value 3.
        assertEquals(3, ((NumericContentItem) readFinding.getChild(0)).getNumericValue(), 0);
        SpatialCoordinatesContentItem readLocation = (SpatialCoordinatesContentItem) readFinding.getChild(1);
        assertEquals(GraphicType.lookup("POINT"), readLocation.getGraphicType());
        // Both coordinates, 12.5 and 40, must come back exactly and in order.
        assertArrayEquals(new double[] { 12.5, 40 }, readLocation.getGraphicData(), 0);
        ImageReferenceContentItem image = (ImageReferenceContentItem) readLocation.getChild(0);
        assertEquals(new ReferencedImageIdentifier("1.2.3.4", "1.2.840.10008.5.1.4.1.1.1.2", 2),
                image.getReferencedImageIdentifier());
    }

    @Test
    void aNumericItemWithoutMeasuredValueIsLeftOut() throws Exception
    {
        // The numeric item is written first; right after writing, an element is removed from that
        // first item, so the reader meets it incomplete.
        DicomObject document = new ContainerContentItem(code("111036"), RelationshipType.CONTAINS,
                ContinuityOfContent.SEPARATE, Arrays.<ContentItem>asList(new NumericContentItem(code("111047"),
                        RelationshipType.CONTAINS, 3, code("1"), NONE), new TextContentItem(code("111001"),
                        RelationshipType.CONTAINS, "algorithm A", NONE))).asDicomObject();
        ((DicomObject) document.get(1451, 0)).deleteItem(1440);

        ContainerContentItem read = BaseRequestPerformer.toSrContent(document);

        // Only the text item remains, now at index 0.
        assertEquals(1, read.getContent().size());
        assertEquals("algorithm A", ((TextContentItem) read.getChild(0)).getTextValue());
    }
}
