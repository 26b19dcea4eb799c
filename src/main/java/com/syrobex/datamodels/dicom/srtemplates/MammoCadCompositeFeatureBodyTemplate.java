/*
 * Describes the body of a mammography CAD composite feature as a DICOM structured-reporting
 * template, and offers typed getters that read those rows back from a parsed SrTemplateInstance.
 * The private constructor hands DefaultSrTemplate an identifier, a name and a tree of rows. Each
 * item or template call there gives a row number, a nesting depth, the value type or included
 * template, the allowed concepts, a multiplicity and a requirement. Each getter passes one of
 * those row numbers to a SrTemplateUtils helper or to the instance. Renumbering a row therefore
 * means changing both the constructor and its getter.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import static DataStructures.CollectionUtilities.finalList;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.R2CodeSequences;
import com.syrobex.datamodels.dicom.sr.NumericContentItem;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.ValueType;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.RequirementType;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;

import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.*;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.SrTemplateInclude.INCLUDE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE_TO_N;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.TWO;

import java.util.ArrayList;
import java.util.List;

public class MammoCadCompositeFeatureBodyTemplate extends DefaultSrTemplate
{
    /**
     * Single shared instance, since the constructor is private; the composite feature template
     * includes this body by referring to this field.
     */
    public static final MammoCadCompositeFeatureBodyTemplate MammoCadCompositeFeatureBody = new MammoCadCompositeFeatureBodyTemplate();

    private MammoCadCompositeFeatureBodyTemplate()
    {
        // Rows at depth 1 (12, 14, 15, 26, 27) are children of the depth-0 row declared just
        // before them, for example 26 and 27 under 25. No getter in this class reads a child row.
        // Rows 4 and 25 take a list of concepts rather than one, so any concept in that list is
        // allowed for the row. Rows 12 and 15 are declared with no concept code, only a
        // relationship, a value type and multiplicity TWO.
        super("4005",
              "MammoCadCompositeFeatureBody",

              item(1, 0, ValueType.CODE, CodeSequences.CompositeType, ONE, RequirementType.Mandatory),

              item(2, 0, ValueType.CODE, CodeSequences.ScopeOfFeature, ONE, RequirementType.Mandatory),

              template(3, 0, INCLUDE, CadAlgorithmIdentificationTemplate.CadAlgorithmIdentification, ONE, RequirementType.Mandatory),

              item(4, 0, ValueType.NUM, certaintyOfFindingConcepts(), ONE, RequirementType.UserOption),

              item(5, 0, ValueType.NUM, CodeSequences.ProbabilityOfCancer, ONE, RequirementType.UserOptionConditional),

              item(6, 0, ValueType.CODE, CodeSequences.Pathology, ONE_TO_N, RequirementType.UserOption),

              template(7, 0, INCLUDE, LinearMeasurementTemplate.LinearMeasurement, ONE_TO_N, RequirementType.UserOption),

              template(8, 0, INCLUDE, AreaMeasurementTemplate.AreaMeasurement, ONE_TO_N, RequirementType.UserOption),

              template(9, 0, INCLUDE, VolumeMeasurementTemplate.VolumeMeasurement, ONE_TO_N, RequirementType.UserOption),

              template(10, 0, INCLUDE, MammoCadGeometryTemplate.MammoCadGeometry, ONE_TO_N, RequirementType.UserOption),

              item(11, 0, ValueType.NUM, CodeSequences.QUANTITATIVE_DIFFERENCES, ONE_TO_N, RequirementType.UserOptionConditional,
                   item(12, 1, RelationshipType.R_INFERRED_FROM, ValueType.NUM, TWO, RequirementType.UserOption)),

              item(13, 0, ValueType.CODE, CodeSequences.QualitativeDifference, ONE_TO_N, RequirementType.UserOptionConditional,
                   item(14, 1, RelationshipType.HAS_PROPERTIES, ValueType.TEXT, CodeSequences.DescriptionOfChange, ONE, RequirementType.UserOption),
                   item(15, 1, RelationshipType.R_INFERRED_FROM, ValueType.CODE, TWO, RequirementType.Mandatory)),

              item(16, 0, ValueType.CODE, CodeSequences.QuandrantLocation, ONE, RequirementType.UserOption),

              item(17, 0, ValueType.CODE, CodeSequences.ClockfaceOrRegion, ONE, RequirementType.UserOption),

              item(18, 0, ValueType.CODE, CodeSequences.Depth2, ONE, RequirementType.UserOption),

              item(19, 0, ValueType.CODE, CodeSequences.LesionDensity, ONE, RequirementType.UserOptionConditional),

              item(20, 0, ValueType.CODE, CodeSequences.Shape, ONE, RequirementType.UserOptionConditional),

              item(21, 0, ValueType.CODE, CodeSequences.Margins, ONE_TO_N, RequirementType.UserOptionConditional),

              item(22, 0, ValueType.CODE, CodeSequences.CalcificationType, ONE_TO_N, RequirementType.UserOptionConditional),

              item(23, 0, ValueType.CODE, CodeSequences.CalcificationDistribution, ONE, RequirementType.UserOptionConditional),

              item(24, 0, ValueType.NUM, CodeSequences.NumberOfCalcifications, ONE, RequirementType.UserOptionConditional),

              item(25, 0, ValueType.NUM, calculatedValueConcepts(), ONE_TO_N, RequirementType.UserOption,
                   item(26, 1, RelationshipType.HAS_CONCEPT_MOD, ValueType.CODE, CodeSequences.Derivation, ONE, RequirementType.Mandatory),
                   item(27, 1, RelationshipType.INFERRED_FROM, ValueType.TEXT, CodeSequences.CalcificationDistribution, ONE, RequirementType.UserOption))

              );
    }

    /**
     * Builds the concept list for row 25: every entry of CodeSequences.CALCULATED_VALUES plus
     * R2CodeSequences.R2FindingIdentifier, passed through finalList.
     */
    private static List<CodeSequence> calculatedValueConcepts()
    {
        // Copying into a new ArrayList keeps the add below from touching the shared
        // CALCULATED_VALUES list.
        List<CodeSequence> list = new ArrayList<CodeSequence>(CodeSequences.CALCULATED_VALUES);
        list.add(R2CodeSequences.R2FindingIdentifier);
        return finalList(list);
    }

    /**
     * Row 1 is single-valued and mandatory, so one CodeSequence is read rather than a list.
     */
    public CodeSequence getCompositeType(SrTemplateInstance instance)
    {
        return getCodeSequence(instance, 1);
    }

    public CodeSequence getScopeOfFeature(SrTemplateInstance instance)
    {
        return getCodeSequence(instance, 2);
    }

    /**
     * Returns the single included algorithm identification instance from row 3, which is mandatory
     * with multiplicity ONE.
     */
    public SrTemplateInstance getAlgorithmIdentification(SrTemplateInstance instance)
    {
        return getSubTemplateInstance(instance, 3);
    }

    /**
     * Row 4 accepts either certainty concept from certaintyOfFindingConcepts(), so this returns
     * the numeric value whichever of the two was used.
     */
    public Double getCertaintyOfFeature(SrTemplateInstance instance)
    {
        return getDouble(instance, 4);
    }

    public Double getProbabilityOfCancer(SrTemplateInstance instance)
    {
        return getDouble(instance, 5);
    }

    /**
     * Row 6 allows one to many codes, hence a list instead of a single CodeSequence.
     */
    public List<CodeSequence> getPahology(SrTemplateInstance instance)
    {
        return getCodeSequences(instance, 6);
    }

    /**
     * Rows 7 to 10 are included templates with multiplicity ONE_TO_N, so these getters ask the
     * instance directly for the list of sub-template instances under the row number.
     */
    public List<SrTemplateInstance> getLinearMeasurement(SrTemplateInstance instance)
    {
        return instance.getSubTemplateInstances(7);
    }

    public List<SrTemplateInstance> getAreaMeasurement(SrTemplateInstance instance)
    {
        return instance.getSubTemplateInstances(8);
    }

    public List<SrTemplateInstance> getVolumeMeasurement(SrTemplateInstance instance)
    {
        return instance.getSubTemplateInstances(9);
    }

    public List<SrTemplateInstance> getMammographyCadGeometry(SrTemplateInstance instance)
    {
        return instance.getSubTemplateInstances(10);
    }

    /**
     * The unchecked suppression covers assigning getContent's result to a list of
     * NumericContentItem. Row 11 is declared NUM, but the element type is not checked here. A
     * mismatched element would only fail with a ClassCastException where it is used.
     */
    @SuppressWarnings("unchecked")
    public List<NumericContentItem> getQuantitativeDifferences(SrTemplateInstance instance)
    {
        return instance.getContent(11);
    }

    public List<CodeSequence> getQualitativeDifference(SrTemplateInstance instance)
    {
        return getCodeSequences(instance, 13);
    }

    public CodeSequence getQuandrantLocation(SrTemplateInstance instance)
    {
        return getCodeSequence(instance, 16);
    }

    public CodeSequence getClockfaceOrRegion(SrTemplateInstance instance)
    {
        return getCodeSequence(instance, 17);
    }

    public CodeSequence getDepth(SrTemplateInstance instance)
    {
        return getCodeSequence(instance, 18);
    }

    public CodeSequence getLesionDensity(SrTemplateInstance instance)
    {
        return getCodeSequence(instance, 19);
    }

    public CodeSequence getShape(SrTemplateInstance instance)
    {
        return getCodeSequence(instance, 20);
    }

    public List<CodeSequence> getMargins(SrTemplateInstance instance)
    {
        return getCodeSequences(instance, 21);
    }

    public List<CodeSequence> getCalcificationTypes(SrTemplateInstance instance)
    {
        return getCodeSequences(instance, 22);
    }

    public CodeSequence getCalcificationDistribution(SrTemplateInstance instance)
    {
        return getCodeSequence(instance, 23);
    }

    public Double getNumberOfCalcifications(SrTemplateInstance instance)
    {
        return getDouble(instance, 24);
    }

    /**
     * Returns only the numeric values of row 25. The Derivation modifier (row 26) and the text
     * inferred-from item (row 27) nested under each value are not included.
     */
    public List<Double> getCalculatedValues(SrTemplateInstance instance)
    {
        return getDoubles(instance, 25);
    }

    /**
     * Row 4 accepts either of these two concepts.
     */
    private static List<CodeSequence> certaintyOfFindingConcepts()
    {
        return finalList(CodeSequences.CertaintyOfFinding, CodeSequences.CertaintyOfFeature);
    }
}
