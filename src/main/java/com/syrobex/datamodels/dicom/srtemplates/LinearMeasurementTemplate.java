/*
 * Defines the linear measurement SR template "1400" and reads a filled-in instance of it. Rows are
 * plain numbers. Row 1 is the numeric measurement at the top, row 2 is an optional Path coordinate
 * and row 5 holds optional PathVertex coordinates. Each coordinate row has two image references
 * beneath it: 3 and 4 under the Path, 6 and 7 under the vertices. The getters pass these numbers
 * with the root instance to SrTemplateUtils, and the coordinate getters look at the Path row
 * before the vertex rows.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.ICadCodeSequences;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.datamodels.dicom.sr.GraphicType;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.SpatialCoordinatesContentItem;
import com.syrobex.datamodels.dicom.sr.ValueType;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.RequirementType;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;
import com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity;

import java.util.ArrayList;
import java.util.List;

public class LinearMeasurementTemplate extends DefaultSrTemplate
{

    public static final LinearMeasurementTemplate LinearMeasurement =
        new LinearMeasurementTemplate();

    private LinearMeasurementTemplate()
    {
        super("1400", "LinearMeasurement",
            SrTemplateUtils.item(1, 0, ValueType.NUM, linearMeasurements(), ValueMultiplicity.ONE, RequirementType.Mandatory,

                SrTemplateUtils.item(2, 1, RelationshipType.INFERRED_FROM, ValueType.SCOORD, CodeSequences.Path,
                    ValueMultiplicity.ONE, RequirementType.UserOptionConditional,

                    SrTemplateUtils.item(3, 2, RelationshipType.R_SELECTED_FROM, ValueType.IMAGE, ValueMultiplicity.ONE, RequirementType.MandatoryConditional),
                    SrTemplateUtils.item(4, 2, RelationshipType.SELECTED_FROM, ValueType.IMAGE, ValueMultiplicity.ONE, RequirementType.MandatoryConditional)),

                SrTemplateUtils.item(5, 1, RelationshipType.INFERRED_FROM, ValueType.SCOORD, CodeSequences.PathVertex,
                    ValueMultiplicity.TWO_TO_N, RequirementType.UserOptionConditional,

                    SrTemplateUtils.item(6, 2, RelationshipType.R_SELECTED_FROM, ValueType.IMAGE, ValueMultiplicity.ONE, RequirementType.MandatoryConditional),
                    SrTemplateUtils.item(7, 2, RelationshipType.SELECTED_FROM, ValueType.IMAGE, ValueMultiplicity.ONE, RequirementType.MandatoryConditional))
                )
        );
    }

    /**
     * Builds the allowed concept names for row 1 as a new ArrayList, so appending the CAD entries
     * leaves CodeSequences.LINEAR_MEASUREMENTS unchanged. The standard codes come first and the
     * CAD codes after them; addAll keeps any code that appears in both lists.
     */
    private static List<CodeSequence> linearMeasurements()
    {
        List<CodeSequence> linearMeasurements =
            new ArrayList<CodeSequence>(CodeSequences.LINEAR_MEASUREMENTS);
        linearMeasurements.addAll(ICadCodeSequences.LINEAR_MEASUREMENTS);
        return linearMeasurements;
    }

    /**
     * Type, value and units all come from the same NUM item at row 1.
     */
    public CodeSequence getMeasurementType(SrTemplateInstance root)
    {
        return SrTemplateUtils.getConceptName(root, 1);
    }

    public Double getMeasurementValue(SrTemplateInstance root)
    {
        return SrTemplateUtils.getDouble(root, 1);
    }

    public CodeSequence getMeasurementUnits(SrTemplateInstance root)
    {
        return SrTemplateUtils.getUnits(root, 1);
    }

    /**
     * The Path in row 2 wins. Otherwise the first PathVertex is used; null is returned when row 5
     * holds no item.
     */
    public GraphicType getGraphicType(SrTemplateInstance root)
    {
        SpatialCoordinatesContentItem spatialCoordinatesContentItem =
            SrTemplateUtils.getSpatialCoordinates(root, 2);

        if (spatialCoordinatesContentItem == null)
        {
            List<SpatialCoordinatesContentItem> spatialCoordinatesContentItemList =
                SrTemplateUtils.getSpatialCoordinatesList(root, 5);
            // The list is used without a null check, so this relies on the lookup giving an empty
            // list when row 5 has no items.
            if (spatialCoordinatesContentItemList.isEmpty())
            {
                return null;
            }
            spatialCoordinatesContentItem = spatialCoordinatesContentItemList.get(0);
        }

        return spatialCoordinatesContentItem.getGraphicType();
    }

    /**
     * Returns the Path content when row 2 has any. Otherwise row 5 is returned as it is, so the
     * result is empty when neither row holds coordinates.
     */
    public List<SpatialCoordinatesContentItem> getGraphicData(SrTemplateInstance root)
    {
        List<SpatialCoordinatesContentItem> graphicDataList = root.getContent(2);
        if (!graphicDataList.isEmpty())
        {
            return graphicDataList;
        }

        return root.getContent(5);
    }

    /**
     * A POINT graphic type selects the images under the vertex row (6 and 7). Any other type,
     * including null when there are no coordinates, uses the images under the Path (3 and 4).
     * Because getGraphicType checks the Path first, a Path of type POINT also leads to rows 6 and
     * 7.
     */
    public ReferencedImageIdentifier getReferencedImageIdentifier(SrTemplateInstance root)
    {
        if (GraphicType.POINT == getGraphicType(root))
        {
            return SrTemplateUtils.getReferencedImageIdentifier(root, 6, 7);
        }

        return SrTemplateUtils.getReferencedImageIdentifier(root, 3, 4);
    }

}
