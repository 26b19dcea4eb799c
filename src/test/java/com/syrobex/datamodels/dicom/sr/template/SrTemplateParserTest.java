/*
 * Checks that an SR content tree is matched against a template that includes a sub-template. The
 * parser walks the root container's children and gives each match of the included linear
 * measurement template its own instance. Children the template does not describe are passed over.
 * The measurement helper builds a numeric length whose path coordinates point back at the
 * referenced image, the shape the included template reads. A root whose concept differs from the
 * template's container is refused.
 */
package com.syrobex.datamodels.dicom.sr.template;

import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.item;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.template;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.datamodels.dicom.sr.ContainerContentItem;
import com.syrobex.datamodels.dicom.sr.ContentItem;
import com.syrobex.datamodels.dicom.sr.ContinuityOfContent;
import com.syrobex.datamodels.dicom.sr.GraphicType;
import com.syrobex.datamodels.dicom.sr.ImageReferenceContentItem;
import com.syrobex.datamodels.dicom.sr.NumericContentItem;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.SpatialCoordinatesContentItem;
import com.syrobex.datamodels.dicom.sr.TextContentItem;
import com.syrobex.datamodels.dicom.sr.ValueType;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.SrTemplateInclude;
import com.syrobex.datamodels.dicom.srtemplates.LinearMeasurementTemplate;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class SrTemplateParserTest
{
    /** A findings container holding any number of linear measurements. */
    private static final SrTemplate MEASUREMENTS = new DefaultSrTemplate("TEST", "Measurements",
        item(1, 0, ValueType.CONTAINER, CodeSequences.Findings, ValueMultiplicity.ONE, RequirementType.Mandatory,
            template(2, 1, RelationshipType.CONTAINS, SrTemplateInclude.INCLUDE, LinearMeasurementTemplate.LinearMeasurement,
                ValueMultiplicity.ONE_TO_N, RequirementType.UserOption)));

    /**
     * SOP class given to every image reference, so the expected identifier can be rebuilt in the
     * assertion.
     */
    private static final String CT_IMAGE = "1.2.840.10008.5.1.4.1.1.2";

    @Test
    void measurementsAreReadThroughTheIncludedTemplate() throws SrTemplateParserException
    {
        // Two measurements with a text item between them; the text item matches no template entry
        // and is expected to be skipped rather than fail the parse.
        ContainerContentItem root = new ContainerContentItem(CodeSequences.Findings, RelationshipType.CONTAINS,
            ContinuityOfContent.SEPARATE, Arrays.<ContentItem>asList(
                measurement(12.5, "1.2.3.1"),
                new TextContentItem(CodeSequences.TrackingIdentifier, RelationshipType.CONTAINS, "not in the template",
                    Collections.<ContentItem>emptyList()),
                measurement(7.0, "1.2.3.2")));

        SrTemplateInstance instance = SrTemplateUtils.parse(MEASUREMENTS, root);
        // Sub-template instances in document order, one per matched measurement.
        List<SrTemplateInstance> measurements = instance.getSubTemplateInstances(2);

        LinearMeasurementTemplate linear = LinearMeasurementTemplate.LinearMeasurement;
        assertEquals(2, measurements.size());
        assertEquals(Double.valueOf(12.5), linear.getMeasurementValue(measurements.get(0)));
        assertEquals(CodeSequences.CM, linear.getMeasurementUnits(measurements.get(0)));
        // The graphic type and image reference are read from the nested path and image items, two
        // levels below the numeric item.
        assertEquals(GraphicType.POLYLINE, linear.getGraphicType(measurements.get(1)));
        assertEquals(new ReferencedImageIdentifier("1.2.3.2", CT_IMAGE),
            linear.getReferencedImageIdentifier(measurements.get(1)));
    }

    @Test
    void documentOfAnotherKindIsRejected()
    {
        ContainerContentItem root = new ContainerContentItem(CodeSequences.MammographyCadReport,
            RelationshipType.CONTAINS, ContinuityOfContent.SEPARATE, Collections.<ContentItem>emptyList());

        // The root is a CAD report container, not Findings, so the template's mandatory root entry
        // cannot match.
        assertThrows(SrTemplateParserException.class, () -> SrTemplateUtils.parse(MEASUREMENTS, root));
    }

    private static NumericContentItem measurement(double length, String imageUid)
    {
        // The image reference carries no concept name and hangs under the path as SELECTED_FROM.
        ImageReferenceContentItem image = new ImageReferenceContentItem(null, RelationshipType.SELECTED_FROM,
            new ReferencedImageIdentifier(imageUid, CT_IMAGE), Collections.<ContentItem>emptyList());
        // Four coordinates are two points, a single segment from (0,0) to (10,10).
        SpatialCoordinatesContentItem path = new SpatialCoordinatesContentItem(CodeSequences.Path,
            RelationshipType.INFERRED_FROM, GraphicType.POLYLINE, new double[] { 0, 0, 10, 10 },
            Collections.<ContentItem>singletonList(image));
        return new NumericContentItem(CodeSequences.Length, RelationshipType.CONTAINS, length, CodeSequences.CM,
            Collections.<ContentItem>singletonList(path));
    }
}
