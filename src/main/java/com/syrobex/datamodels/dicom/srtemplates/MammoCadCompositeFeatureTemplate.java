/*
 * Declares a mammography CAD composite feature as a structured-reporting template with one depth-0
 * CODE row. Every other row is nested one level below it. The nested rows include a body drawn
 * from MammoCadCompositeFeatureBodyTemplate, further composite features of this same template,
 * single-image findings and an observation context. Rows are numbered by the Row enum's ordinals,
 * and the getters read each row back from a SrTemplateInstance by that same Row.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.ValueType;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.DelayedTemplateItemDescription.SrTemplateDescriptionProvider;
import com.syrobex.datamodels.dicom.sr.template.RequirementType;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;

import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.*;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.SrTemplateInclude.INCLUDE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE_TO_N;

import java.util.List;

public class MammoCadCompositeFeatureTemplate extends DefaultSrTemplate
{
    /**
     * The row number of each constant is its ordinal, so Type is 1, Intent 2 and so on up to
     * Context at 7. Reordering or inserting constants renumbers every row after the change.
     */
    public enum Row
    {
        // placeholder so that row ordinals start at 1
        unused,
        Type,
        Intent,
        Tracking,
        Body,
        Features,
        Findings,
        Context,
    }

    /**
     * Shared instance, read lazily by recurse() so that this template can include itself.
     */
    public static final MammoCadCompositeFeatureTemplate MammoCadCompositeFeature = new MammoCadCompositeFeatureTemplate();

    private MammoCadCompositeFeatureTemplate()
    {
        // Row.Type is the only depth-0 row. All six other rows are its depth-1 children, linked by
        // the relationship type given in each call.
        super("4004",
              "MammoCadCompositeFeature",

              item(Row.Type, 0, ValueType.CODE, CodeSequences.CompositeFeature, ONE, RequirementType.Mandatory,
                   item(Row.Intent, 1, RelationshipType.HAS_CONCEPT_MOD, ValueType.CODE, CodeSequences.RenderingIntent, ONE, RequirementType.Mandatory),
                   item(Row.Tracking, 1, RelationshipType.HAS_OBS_CONTEXT, ValueType.TEXT, CodeSequences.TrackingIdentifier, ONE, RequirementType.UserOption),
                   template(Row.Body, 1, RelationshipType.HAS_PROPERTIES, INCLUDE, MammoCadCompositeFeatureBodyTemplate.MammoCadCompositeFeatureBody, ONE, RequirementType.Mandatory),
                   template(Row.Features, 1, RelationshipType.INFERRED_FROM, INCLUDE, recurse(), ONE_TO_N, RequirementType.MandatoryConditional),
                   template(Row.Findings, 1, RelationshipType.INFERRED_FROM, INCLUDE, MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding, ONE_TO_N, RequirementType.MandatoryConditional),
                   template(Row.Context, 1, RelationshipType.HAS_OBS_CONTEXT, INCLUDE, CadObservationContextTemplate.CadObservationContext, ONE, RequirementType.MandatoryConditional)
                   )
              );
    }

    public CodeSequence getCompositeFeatureType(SrTemplateInstance instance)
    {
        return getCodeSequence(instance, Row.Type);
    }

    public CodeSequence getRenderingIntent(SrTemplateInstance instance)
    {
        return getCodeSequence(instance, Row.Intent);
    }

    public SrTemplateInstance getCompositeFeatureBody(SrTemplateInstance instance)
    {
        return getSubTemplateInstance(instance, Row.Body);
    }

    /**
     * Unlike most getters, these pass the row's ordinal as an int to the instance. For Features
     * that is 5 and for Findings 6, matching the Row layout.
     */
    public List<SrTemplateInstance> getCompositeFeatures(SrTemplateInstance instance)
    {
        return instance.getSubTemplateInstances(Row.Features.ordinal());
    }

    public List<SrTemplateInstance> getSingleImageFindings(SrTemplateInstance instance)
    {
        return instance.getSubTemplateInstances(Row.Findings.ordinal());
    }

    public SrTemplateInstance getObservationContext(SrTemplateInstance instance)
    {
        return getSubTemplateInstance(instance, Row.Context);
    }

    // The template includes itself, so the reference is resolved lazily
    private static SrTemplateDescriptionProvider recurse()
    {
        // The lambda reads MammoCadCompositeFeature only when it is called. recurse() runs inside
        // the constructor, before the static field is assigned, so reading the field directly
        // there would capture null.
        return () -> MammoCadCompositeFeature;
    }
}
