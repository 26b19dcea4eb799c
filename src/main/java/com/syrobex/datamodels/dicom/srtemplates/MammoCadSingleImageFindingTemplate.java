/*
 * Describes SR template 4006 as a singleton tree rooted at one mandatory coded single image
 * finding. Every other row is declared as a child of that root at depth 1 or as a grandchild at
 * depth 2, each with a relationship type, value type, multiplicity and requirement. Two of the
 * includes also carry a condition on the parent's code, and one include points back at this
 * template itself. Rows are identified by the ordinals of the nested Row enum, so the declaration
 * order of its constants is the row numbering. The getters take a parsed SrTemplateInstance and
 * read single codes, numbers, included instances or lists back by those rows, and getCadGeometry
 * merges the two rows that include the same geometry template.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.R2CodeSequences;
import com.syrobex.datamodels.dicom.sr.CodeContentItem;
import com.syrobex.datamodels.dicom.sr.ContentItem;
import com.syrobex.datamodels.dicom.sr.NumericContentItem;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.DelayedTemplateItemDescription.SrTemplateDescriptionProvider;
import com.syrobex.datamodels.dicom.sr.template.ItemDescriptionCondition;
import com.syrobex.datamodels.dicom.sr.template.SrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;

import java.util.ArrayList;
import java.util.List;

import static com.syrobex.datamodels.dicom.CodeSequences.CALCULATED_VALUES;
import static com.syrobex.datamodels.dicom.sr.RelationshipType.HAS_CONCEPT_MOD;
import static com.syrobex.datamodels.dicom.sr.RelationshipType.HAS_OBS_CONTEXT;
import static com.syrobex.datamodels.dicom.sr.RelationshipType.HAS_PROPERTIES;
import static com.syrobex.datamodels.dicom.sr.RelationshipType.INFERRED_FROM;
import static com.syrobex.datamodels.dicom.sr.RelationshipType.R_INFERRED_FROM;
import static com.syrobex.datamodels.dicom.sr.RelationshipType.R_SELECTED_FROM;
import static com.syrobex.datamodels.dicom.sr.ValueType.CODE;
import static com.syrobex.datamodels.dicom.sr.ValueType.IMAGE;
import static com.syrobex.datamodels.dicom.sr.ValueType.NUM;
import static com.syrobex.datamodels.dicom.sr.ValueType.SCOORD;
import static com.syrobex.datamodels.dicom.sr.ValueType.TEXT;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.Mandatory;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.MandatoryConditional;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.UserOption;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.UserOptionConditional;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.SrTemplateInclude.INCLUDE;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.getCodeSequence;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.getDouble;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.getSubTemplateInstance;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.item;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.template;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE_TO_N;
import static com.syrobex.datamodels.dicom.srtemplates.CadAlgorithmIdentificationTemplate.CadAlgorithmIdentification;
import static com.syrobex.datamodels.dicom.srtemplates.CadImageQualityTemplate.CadImageQuality;
import static com.syrobex.datamodels.dicom.srtemplates.CadObservationContextTemplate.CadObservationContext;
import static com.syrobex.datamodels.dicom.srtemplates.MammoCadBreastCompositionTemplate.MammoCadBreastComposition;
import static com.syrobex.datamodels.dicom.srtemplates.MammoCadBreastGeometryTemplate.MammoCadBreastGeometry;
import static com.syrobex.datamodels.dicom.srtemplates.MammoCadCalcificationClusterTemplate.MammoCadCalcificationCluster;
import static com.syrobex.datamodels.dicom.srtemplates.MammoCadDensityTemplate.MammoCadDensity;
import static com.syrobex.datamodels.dicom.srtemplates.MammoCadGeometryTemplate.MammoCadGeometry;
import static com.syrobex.datamodels.dicom.srtemplates.MammoCadIndividualCalcificationTemplate.MammoCadIndividualCalcification;
import static com.syrobex.datamodels.dicom.srtemplates.MammoCadNonLesionTemplate.MammoCadNonLesion;
import static com.syrobex.datamodels.dicom.srtemplates.MammoCadSelectedRegionTemplate.MammoCadSelectedRegion;
import static com.syrobex.datamodels.dicom.srtemplates.MammoCadSingleImageFindingTemplate.Row.*;

/**
 * Description of template 4006, "MammoCadSingleImageFinding".
 */
public class MammoCadSingleImageFindingTemplate extends DefaultSrTemplate {

    /**
     * The only instance; it is also what recurse hands back, so the Findings row resolves to this
     * same object.
     */
    public static final MammoCadSingleImageFindingTemplate
            MammoCadSingleImageFinding = new MammoCadSingleImageFindingTemplate();

    // Rows of the template; the ordinals serve as the row indices
    enum Row {
            // placeholder so that row ordinals start at 1
            unused,
            /**
             * Ordinal 1, the root row; every other constant names a row declared inside it.
             */
            Finding,
            Intent,
            /**
             * Ordinal 3; declared at depth 2 beneath Intent, so the operating point only appears
             * under a rendering intent.
             */
            Point,
            Tracking,
            Algorithm,
            Certainty,
            Cancer,
            /**
             * Ordinal 8; includes MammoCadGeometry, as Cad2 at ordinal 25 does too, and
             * getCadGeometry checks this row first.
             */
            Cad,
            Composition,
            /**
             * Ordinal 10; a CODE row declared without a concept code list, reached through
             * R_INFERRED_FROM.
             */
            CompositionFrom,
            Geometry,
            /**
             * Ordinals 12 and 13 are the only rows guarded by parentIs, one per calcification
             * concept.
             */
            Calc,
            Cluster,
            Density,
            Nipple,
            NonLesion,
            Region,
            /**
             * Ordinal 18; an IMAGE reference reached through R_INFERRED_FROM, declared right after
             * the Region include.
             */
            RegionFrom,
            ImageRegion,
            /**
             * Ordinal 20; nested under ImageRegion at depth 2, one mandatory image reference
             * beneath each region coordinate item.
             */
            ImageRegionFrom,
            Quality,
            /**
             * Ordinal 22; its concept list comes from calculatedValueConcepts, and it owns the
             * Derivation and Desc rows at depth 2.
             */
            Values,
            Derivation,
            Desc,
            /**
             * Ordinal 25; a second include of MammoCadGeometry placed after the calculated values
             * and read only as the fallback in getCadGeometry.
             */
            Cad2,
            /**
             * Ordinal 26; includes this template itself, so a finding can contain further single
             * image findings.
             */
            Findings,
            Context
    }

    /**
     * The call nesting mirrors the row tree. The second argument of each item or template call is
     * its depth: 0 for Finding, 1 for calls passed inside it and 2 for calls inside those. The
     * Values concept list is computed here, once, while the singleton is built.
     */
    private MammoCadSingleImageFindingTemplate() {
        super(
                "4006",
                "MammoCadSingleImageFinding",
                item(
                        Finding, 0,
                        CODE,
                        CodeSequences.SingleImageFinding,
                        ONE,
                        Mandatory,
                        item(
                                Intent, 1,
                                HAS_CONCEPT_MOD,
                                CODE,
                                CodeSequences.RenderingIntent,
                                ONE,
                                Mandatory,
                                item(
                                        Point, 2,
                                        HAS_PROPERTIES,
                                        NUM,
                                        CodeSequences.CadOperatingPoint,
                                        ONE,
                                        UserOptionConditional)),
                        item(
                                Tracking, 1,
                                HAS_OBS_CONTEXT,
                                TEXT,
                                CodeSequences.TrackingIdentifier,
                                ONE,
                                UserOption),
                        template(
                                Algorithm, 1,
                                HAS_PROPERTIES,
                                INCLUDE,
                                CadAlgorithmIdentification,
                                ONE,
                                Mandatory),
                        item(
                                Certainty, 1,
                                HAS_PROPERTIES,
                                NUM,
                                CodeSequences.CertaintyOfFinding,
                                ONE,
                                UserOption),
                        item(
                                Cancer, 1,
                                HAS_PROPERTIES,
                                NUM,
                                CodeSequences.ProbabilityOfCancer,
                                ONE,
                                UserOptionConditional),
                        template(
                                Cad, 1,
                                HAS_PROPERTIES,
                                INCLUDE,
                                MammoCadGeometry,
                                ONE,
                                MandatoryConditional),
                        template(
                                Composition, 1,
                                HAS_PROPERTIES,
                                INCLUDE,
                                MammoCadBreastComposition,
                                ONE,
                                MandatoryConditional),
                        item(
                                CompositionFrom, 1,
                                R_INFERRED_FROM,
                                CODE,
                                ONE_TO_N,
                                UserOptionConditional),
                        template(
                                Geometry, 1,
                                HAS_PROPERTIES,
                                INCLUDE,
                                MammoCadBreastGeometry,
                                ONE,
                                MandatoryConditional),
                        template(
                                Calc, 1,
                                HAS_PROPERTIES,
                                INCLUDE,
                                MammoCadIndividualCalcification,
                                ONE,
                                UserOptionConditional,
                                parentIs(CodeSequences.IndividualCalcification)),
                        template(
                                Cluster, 1,
                                HAS_PROPERTIES,
                                INCLUDE,
                                MammoCadCalcificationCluster,
                                ONE,
                                UserOptionConditional,
                                parentIs(CodeSequences.CalcificationCluster)),
                        template(
                                Density, 1,
                                HAS_PROPERTIES,
                                INCLUDE,
                                MammoCadDensity,
                                ONE,
                                UserOptionConditional),
                        item(
                                Nipple, 1,
                                HAS_PROPERTIES,
                                CODE,
                                CodeSequences.NippleCharacteristic,
                                ONE,
                                UserOptionConditional),
                        template(
                                NonLesion, 1,
                                HAS_PROPERTIES,
                                INCLUDE,
                                MammoCadNonLesion,
                                ONE,
                                MandatoryConditional),
                        template(
                                Region, 1,
                                HAS_PROPERTIES,
                                INCLUDE,
                                MammoCadSelectedRegion,
                                ONE,
                                MandatoryConditional),
                        item(
                                RegionFrom, 1,
                                R_INFERRED_FROM,
                                IMAGE,
                                ONE,
                                MandatoryConditional),
                        item(
                                ImageRegion, 1,
                                HAS_PROPERTIES,
                                SCOORD,
                                CodeSequences.ImageRegion,
                                ONE_TO_N,
                                MandatoryConditional,
                                item(
                                        ImageRegionFrom, 2,
                                        R_SELECTED_FROM,
                                        IMAGE,
                                        ONE,
                                        Mandatory)),
                        template(
                                Quality, 1,
                                HAS_PROPERTIES,
                                INCLUDE,
                                CadImageQuality,
                                ONE_TO_N,
                                MandatoryConditional),
                        item(
                                Values, 1,
                                HAS_PROPERTIES,
                                NUM,
                                calculatedValueConcepts(),
                                ONE_TO_N,
                                UserOption,
                                item(
                                        Derivation, 2,
                                        HAS_CONCEPT_MOD,
                                        CODE,
                                        CodeSequences.Derivation,
                                        ONE,
                                        Mandatory),
                                item(
                                        Desc, 2,
                                        INFERRED_FROM,
                                        TEXT,
                                        CodeSequences.CalculationDescription,
                                        ONE,
                                        UserOption)),
                        template(
                                Cad2, 1,
                                HAS_PROPERTIES,
                                INCLUDE,
                                MammoCadGeometry,
                                ONE,
                                MandatoryConditional),
                        template(
                                Findings, 1,
                                INFERRED_FROM,
                                INCLUDE,
                                recurse(),
                                ONE_TO_N,
                                UserOptionConditional),
                        template(
                                Context, 1,
                                HAS_OBS_CONTEXT,
                                INCLUDE,
                                CadObservationContext,
                                ONE,
                                MandatoryConditional)
                )
        );
    }

    /**
     * Builds the allowed concepts for the Values row. A new ArrayList is seeded with the base
     * CALCULATED_VALUES list, and the R2CodeSequences entries are appended after them. Base
     * concepts therefore come first, and a concept present in both lists appears twice. The list
     * is passed through CollectionUtilities.finalList before being handed to the row.
     */
    private static List<CodeSequence> calculatedValueConcepts() {
        // Copies into a fresh list so that appending the R2 concepts never touches the shared
        // CALCULATED_VALUES constant.
        List<CodeSequence> concepts = new ArrayList<>(CALCULATED_VALUES);
        concepts.addAll(R2CodeSequences.CALCULATED_VALUES);
        return CollectionUtilities.finalList(concepts);
    }

    /**
     * Reads the root row's code, which says what kind of finding this instance records; the Calc
     * and Cluster rows depend on it through parentIs.
     */
    public CodeSequence getSingleImageFinding(SrTemplateInstance instance) {
        return getCodeSequence(instance, Finding);
    }

    public CodeSequence getRenderingIntent(SrTemplateInstance instance) {
        return getCodeSequence(instance, Intent);
    }

    /**
     * Point is declared two levels down, under Intent, but the helper looks it up by row just like
     * the depth-1 numeric rows.
     */
    public Double getOperatingPoint(SrTemplateInstance instance) {
        return getDouble(instance, Point);
    }

    /**
     * Algorithm is mandatory with exactly one value, so the single-instance helper fits.
     */
    public SrTemplateInstance getAlgorithmIdentification(SrTemplateInstance instance) {
        return getSubTemplateInstance(instance, Algorithm);
    }

    public Double getCertaintyOfFinding(SrTemplateInstance instance) {
        return getDouble(instance, Certainty);
    }

    public Double getProbabilityOfCancer(SrTemplateInstance instance) {
        return getDouble(instance, Cancer);
    }

    /**
     * Cad and Cad2 both include MammoCadGeometry at different positions. This returns the Cad
     * instance when the lookup gives a non-null result, and otherwise returns whatever the Cad2
     * lookup gives.
     */
    public SrTemplateInstance getCadGeometry(SrTemplateInstance instance) {
        SrTemplateInstance geometry = getSubTemplateInstance(instance, Cad);
        if (geometry != null) {
            return geometry;
        }
        return getSubTemplateInstance(instance, Cad2);
    }

    /**
     * Composition and Geometry are separate includes of MammoCadBreastComposition and
     * MammoCadBreastGeometry, distinct from the CAD geometry read by getCadGeometry.
     */
    public SrTemplateInstance getBreastComposition(SrTemplateInstance instance) {
        return getSubTemplateInstance(instance, Composition);
    }

    public SrTemplateInstance getBreastGeometry(SrTemplateInstance instance) {
        return getSubTemplateInstance(instance, Geometry);
    }

    /**
     * The Calc row is declared with a parentIs condition on IndividualCalcification, so this is
     * the calcification include expected under that finding code.
     */
    public SrTemplateInstance getIndividualCalcification(SrTemplateInstance instance) {
        return getSubTemplateInstance(instance, Calc);
    }

    /**
     * Same pattern as above, with the condition on CalcificationCluster.
     */
    public SrTemplateInstance getCalcificationCluster(SrTemplateInstance instance) {
        return getSubTemplateInstance(instance, Cluster);
    }

    public SrTemplateInstance getDensity(SrTemplateInstance instance) {
        return getSubTemplateInstance(instance, Density);
    }

    /**
     * Nipple is a CODE row, so it comes back as a code sequence rather than an included instance.
     */
    public CodeSequence getNippleCharacteristic(SrTemplateInstance instance) {
        return getCodeSequence(instance, Nipple);
    }

    public SrTemplateInstance getNonLesion(SrTemplateInstance instance) {
        return getSubTemplateInstance(instance, NonLesion);
    }

    /**
     * Region includes template 4013; its description and measurements are read through
     * MammoCadSelectedRegion's getters.
     */
    public SrTemplateInstance getSelectedRegion(SrTemplateInstance instance) {
        return getSubTemplateInstance(instance, Region);
    }

    /**
     * The instance method takes the int row number, so the Row constant is converted with
     * ordinal(), giving 21; the static helpers elsewhere accept the Row constant itself.
     */
    public List<SrTemplateInstance> getImageQuality(SrTemplateInstance instance) {
        return instance.getSubTemplateInstances(Quality.ordinal());
    }

    /**
     * Returns the numeric items of the Values row, ordinal 22, as content rather than sub-template
     * instances, since that row is an item and not an include.
     */
    public List<NumericContentItem> getCalculatedValues(SrTemplateInstance instance) {
        // Unchecked: the Values row declares only NUM items, so its content is expected to be
        // NumericContentItem; any other item type fails only when an element is read as one.
        return instance.getContent(Values.ordinal());
    }

    /**
     * Ordinal 26 holds nested instances of this same template, so each returned element can be
     * read with this class's getters again.
     */
    public List<SrTemplateInstance> getSingleImageFindings(SrTemplateInstance instance) {
        return instance.getSubTemplateInstances(Findings.ordinal());
    }

    /**
     * Context is the final row, ordinal 27, an include of CadObservationContext reached through
     * HAS_OBS_CONTEXT.
     */
    public SrTemplateInstance getObservationContext(SrTemplateInstance instance) {
        return getSubTemplateInstance(instance, Context);
    }

    /**
     * Builds a condition for conditional includes that compares the parent item's code with one
     * concept; Calc and Cluster use it with IndividualCalcification and CalcificationCluster.
     */
    private static ItemDescriptionCondition parentIs(CodeSequence expectedParent) {
        // Applies only when the parent finding is coded with the expected concept
        return new ItemDescriptionCondition() {
            @Override
            public boolean isSatisfied(ContentItem parent) {
                // A parent that is not a CodeContentItem, including null, fails the instanceof
                // test and yields false before any code is compared.
                return parent instanceof CodeContentItem
                        && expectedParent.equals(((CodeContentItem) parent).getCode());
            }
        };
    }

    private static SrTemplateDescriptionProvider recurse() {
        // Resolved lazily, since this template includes itself and is still being built here
        return new SrTemplateDescriptionProvider() {
            @Override
            public SrTemplate getTemplate() {
                // Reads the static field each time it is asked, so once class initialization has
                // assigned it, the provider returns the finished singleton.
                return MammoCadSingleImageFinding;
            }
        };
    }
}
