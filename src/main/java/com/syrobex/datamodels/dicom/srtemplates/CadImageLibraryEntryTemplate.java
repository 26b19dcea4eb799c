/*
 * Defines the CAD image library entry as SR template "4020" and reads values out of a filled-in
 * instance of it. The constructor builds a tree of items under one IMAGE item. Each item is tagged
 * with a Row constant, and that constant's ordinal later serves as its lookup key, so every getter
 * passes a Row ordinal and the root instance to SrTemplateUtils. The pixel spacing getters first
 * call isDimensionalPixelSpacingConformant to learn which of two spacing rows holds the horizontal
 * value and which holds the vertical value. The constructor is private, so the
 * CadImageLibraryEntry constant is the only instance.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.ValueType;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.RequirementType;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;
import com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity;

import java.util.List;

public class CadImageLibraryEntryTemplate extends DefaultSrTemplate
{

    /**
     * The getters find items by ordinal, so inserting, removing or reordering constants shifts the
     * key of every constant after the change and breaks lookups in existing instances.
     */
    enum Row
    {
        // placeholder so that row ordinals start at 1
        unused,
        IMAGE,
        ImageLaterality,
        ImageView,
        ImageViewModifier,
        ImageViewModifier2,
        PatientOrientationRow,
        PatientOrientationColumn,
        StudyDate,
        StudyTime,
        ContentDate,
        ContentTime,
        /**
         * There are two spacing rows because the horizontal and vertical items may come in either
         * order. Each row accepts both concept codes: ordinal 12 lists horizontal first and
         * ordinal 13 lists vertical first.
         */
        DimensionalPixelSpacing1,
        DimensionalPixelSpacing2,
        PositionerPrimaryAngle,
        PositionerSecondaryAngle
    }

    /**
     * Callers pass in the SrTemplateInstance to read, and this class adds no per-report fields, so
     * one shared instance serves all reports.
     */
    public static final CadImageLibraryEntryTemplate CadImageLibraryEntry =
        new CadImageLibraryEntryTemplate();

    private CadImageLibraryEntryTemplate()
    {
        // The number after each row follows the call nesting: 0 for the IMAGE item, 1 for items
        // directly under it, and 2 for the modifier nested inside ImageView. The view modifier is
        // declared twice, once under ImageView and once as ImageViewModifier2 directly under the
        // image, so either placement can be read. Only the two positioner angles are user options;
        // the other child items are mandatory-conditional.
        super("4020", "CadImageLibraryEntry",
            SrTemplateUtils.item(Row.IMAGE, 0, ValueType.IMAGE, ValueMultiplicity.ONE, RequirementType.Mandatory,
                SrTemplateUtils.item(Row.ImageLaterality, 1, RelationshipType.HAS_ACQ_CONTEXT, ValueType.CODE,
                    CodeSequences.ImageLaterality, ValueMultiplicity.ONE, RequirementType.MandatoryConditional),

                SrTemplateUtils.item(Row.ImageView, 1, RelationshipType.HAS_ACQ_CONTEXT, ValueType.CODE,
                    CodeSequences.ImageView, ValueMultiplicity.ONE, RequirementType.MandatoryConditional,
                        SrTemplateUtils.item(Row.ImageViewModifier, 2, RelationshipType.HAS_CONCEPT_MOD,
                            ValueType.CODE, CodeSequences.ImageViewModifier,
                            ValueMultiplicity.ONE_TO_N, RequirementType.MandatoryConditional)),

                SrTemplateUtils.item(Row.ImageViewModifier2, 1, RelationshipType.HAS_CONCEPT_MOD,
                    ValueType.CODE, CodeSequences.ImageViewModifier,
                    ValueMultiplicity.ONE_TO_N, RequirementType.MandatoryConditional),

                SrTemplateUtils.item(Row.PatientOrientationRow, 1, RelationshipType.HAS_ACQ_CONTEXT,
                    ValueType.TEXT, CodeSequences.PatientOrientationRow, ValueMultiplicity.ONE,
                    RequirementType.MandatoryConditional),

                SrTemplateUtils.item(Row.PatientOrientationColumn, 1, RelationshipType.HAS_ACQ_CONTEXT,
                    ValueType.TEXT, CodeSequences.PatientOrientationColumn, ValueMultiplicity.ONE,
                    RequirementType.MandatoryConditional),

                SrTemplateUtils.item(Row.StudyDate, 1, RelationshipType.HAS_ACQ_CONTEXT, ValueType.DATE,
                    CodeSequences.StudyDate, ValueMultiplicity.ONE, RequirementType.MandatoryConditional),
                SrTemplateUtils.item(Row.StudyTime, 1, RelationshipType.HAS_ACQ_CONTEXT, ValueType.TIME,
                    CodeSequences.StudyTime, ValueMultiplicity.ONE, RequirementType.MandatoryConditional),

                SrTemplateUtils.item(Row.ContentDate, 1, RelationshipType.HAS_ACQ_CONTEXT, ValueType.DATE,
                    CodeSequences.ContentDate, ValueMultiplicity.ONE, RequirementType.MandatoryConditional),
                SrTemplateUtils.item(Row.ContentTime, 1, RelationshipType.HAS_ACQ_CONTEXT, ValueType.TIME,
                    CodeSequences.ContentTime, ValueMultiplicity.ONE, RequirementType.MandatoryConditional),

                SrTemplateUtils.item(Row.DimensionalPixelSpacing1, 1, RelationshipType.HAS_ACQ_CONTEXT,
                    ValueType.NUM, CollectionUtilities.finalList(CodeSequences.HorizontalPixelSpacing, CodeSequences.VerticalPixelSpacing),
                    ValueMultiplicity.ONE, RequirementType.MandatoryConditional),
                SrTemplateUtils.item(Row.DimensionalPixelSpacing2, 1, RelationshipType.HAS_ACQ_CONTEXT,
                    ValueType.NUM, CollectionUtilities.finalList(CodeSequences.VerticalPixelSpacing, CodeSequences.HorizontalPixelSpacing),
                    ValueMultiplicity.ONE, RequirementType.MandatoryConditional),

                SrTemplateUtils.item(Row.PositionerPrimaryAngle, 1, RelationshipType.HAS_ACQ_CONTEXT,
                    ValueType.NUM, CodeSequences.PositionerPrimaryAngle, ValueMultiplicity.ONE, RequirementType.UserOptionConditional),

                SrTemplateUtils.item(Row.PositionerSecondaryAngle, 1, RelationshipType.HAS_ACQ_CONTEXT,
                    ValueType.NUM, CodeSequences.PositionerSecondaryAngle, ValueMultiplicity.ONE, RequirementType.UserOptionConditional)
            )
        );
    }

    public ReferencedImageIdentifier getReferencedImageIdentifier(
        SrTemplateInstance root)
    {
        // Reads the image reference held by the top IMAGE item, ordinal 1.
        return SrTemplateUtils.getReferencedImageIdentifier(root, Row.IMAGE.ordinal());
    }

    public CodeSequence getImageLaterality(SrTemplateInstance root)
    {
        return SrTemplateUtils.getCodeSequence(root, Row.ImageLaterality.ordinal());
    }

    public CodeSequence getImageView(SrTemplateInstance root)
    {
        return SrTemplateUtils.getCodeSequence(root, Row.ImageView.ordinal());
    }

    public List<CodeSequence> getImageViewModifiers(SrTemplateInstance root)
    {
        // Modifiers nested under the image view (ordinal 4) are preferred. Only when that lookup
        // is null or empty are the modifiers placed directly under the image (ordinal 5) read, and
        // that second result is returned as it is.
        List<CodeSequence> codeSequences =
            SrTemplateUtils.getCodeSequences(root, Row.ImageViewModifier.ordinal());

        if (codeSequences == null || codeSequences.isEmpty())
        {
            codeSequences =
                SrTemplateUtils.getCodeSequences(root, Row.ImageViewModifier2.ordinal());
        }

        return codeSequences;
    }

    public String getPatientOrientationRow(SrTemplateInstance root)
    {
        return SrTemplateUtils.getString(root, Row.PatientOrientationRow.ordinal());
    }

    public String getPatientOrientationColumn(SrTemplateInstance root)
    {
        return SrTemplateUtils.getString(root, Row.PatientOrientationColumn.ordinal());
    }

    /**
     * Date and time values are returned as the strings held in the items; nothing is parsed here.
     */
    public String getStudyDate(SrTemplateInstance root)
    {
        return SrTemplateUtils.getString(root, Row.StudyDate.ordinal());
    }

    public String getStudyTime(SrTemplateInstance root)
    {
        return SrTemplateUtils.getString(root, Row.StudyTime.ordinal());
    }

    public String getContentDate(SrTemplateInstance root)
    {
        return SrTemplateUtils.getString(root, Row.ContentDate.ordinal());
    }

    public String getContentTime(SrTemplateInstance root)
    {
        return SrTemplateUtils.getString(root, Row.ContentTime.ordinal());
    }

    /**
     * Picks the row through getHorizontalPixelSpacingRow, so this throws IllegalStateException
     * when the two spacing rows do not carry one horizontal and one vertical concept.
     */
    public Double getHorizontalPixelSpacing(SrTemplateInstance root)
    {
        return SrTemplateUtils.getDouble(root, getHorizontalPixelSpacingRow(root));
    }

    public Double getVerticalPixelSpacing(SrTemplateInstance root)
    {
        return SrTemplateUtils.getDouble(root, getVerticalPixelSpacingRow(root));
    }

    /**
     * The angle rows are user options, so these getters return whatever getDouble yields for
     * ordinal 14 or 15 when the item is left out.
     */
    public Double getPositionerPrimaryAngle(SrTemplateInstance root)
    {
        return SrTemplateUtils.getDouble(root, Row.PositionerPrimaryAngle.ordinal());
    }

    public Double getPositionerSecondaryAngle(SrTemplateInstance root)
    {
        return SrTemplateUtils.getDouble(root, Row.PositionerSecondaryAngle.ordinal());
    }

    /**
     * Example: if ordinal 12 carries the horizontal concept and ordinal 13 the vertical one, the
     * check is true and this returns 12; with the two swapped it returns 13.
     * getVerticalPixelSpacingRow returns the other ordinal in both cases.
     */
    public int getHorizontalPixelSpacingRow(SrTemplateInstance root)
    {
        return isDimensionalPixelSpacingConformant(root)
            ? Row.DimensionalPixelSpacing1.ordinal()
            : Row.DimensionalPixelSpacing2.ordinal();
    }

    public int getVerticalPixelSpacingRow(SrTemplateInstance root)
    {
        return isDimensionalPixelSpacingConformant(root)
            ? Row.DimensionalPixelSpacing2.ordinal()
            : Row.DimensionalPixelSpacing1.ordinal();
    }

    /**
     * Compares only the code values of the concept names at ordinals 12 and 13. Horizontal then
     * vertical gives true, and vertical then horizontal gives false. Any other pairing, such as
     * both rows naming the same concept, reaches the exception.
     */
    public boolean isDimensionalPixelSpacingConformant(SrTemplateInstance root)
    {
        CodeSequence int1SpacingCode =
            SrTemplateUtils.getConceptName(root, Row.DimensionalPixelSpacing1.ordinal());
        CodeSequence int2SpacingCode =
            SrTemplateUtils.getConceptName(root, Row.DimensionalPixelSpacing2.ordinal());
        String expectedHorizontalPixelSpacingCodeValue =
            CodeSequences.HorizontalPixelSpacing.getCodeValue();
        String expectedVerticalPixelSpacingCodeValue =
            CodeSequences.VerticalPixelSpacing.getCodeValue();

        if (   expectedHorizontalPixelSpacingCodeValue.equals(int1SpacingCode.getCodeValue())
            && expectedVerticalPixelSpacingCodeValue.equals(int2SpacingCode.getCodeValue()))
        {
            return true;
        }

        if (   expectedVerticalPixelSpacingCodeValue.equals(int1SpacingCode.getCodeValue())
            && expectedHorizontalPixelSpacingCodeValue.equals(int2SpacingCode.getCodeValue()))
        {
            return false;
        }

        throw new IllegalStateException(
            "Identical pixel spacing tags found");
    }
}
