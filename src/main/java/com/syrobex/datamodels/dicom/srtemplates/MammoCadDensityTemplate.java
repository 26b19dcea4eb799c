/*
 * Describes density findings for mammography CAD as a structured-reporting template with six flat
 * rows, all at depth 0. The rows are a lesion density, shape and margins code, plus linear, area
 * and volume measurement templates. Each getter reads one row back from a SrTemplateInstance by
 * its row number.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.ValueType;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.RequirementType;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;

import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.*;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.SrTemplateInclude.INCLUDE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE_TO_N;

import java.util.List;

public class MammoCadDensityTemplate extends DefaultSrTemplate
{
    /**
     * Single shared instance; the constructor is private.
     */
    public static final MammoCadDensityTemplate MammoCadDensity = new MammoCadDensityTemplate();

    private MammoCadDensityTemplate()
    {
        // Single-valued rows (ONE) are read with getCodeSequence, and ONE_TO_N rows as lists.
        // Every row except the volume measurements is MandatoryConditional.
        super("4011",
              "MammoCadDensity",

              item(1, 0, ValueType.CODE, CodeSequences.LesionDensity, ONE, RequirementType.MandatoryConditional),

              item(2, 0, ValueType.CODE, CodeSequences.Shape, ONE, RequirementType.MandatoryConditional),

              item(3, 0, ValueType.CODE, CodeSequences.Margins, ONE_TO_N, RequirementType.MandatoryConditional),

              template(4, 0, INCLUDE, LinearMeasurementTemplate.LinearMeasurement, ONE_TO_N, RequirementType.MandatoryConditional),

              template(5, 0, INCLUDE, AreaMeasurementTemplate.AreaMeasurement, ONE_TO_N, RequirementType.MandatoryConditional),

              template(6, 0, INCLUDE, VolumeMeasurementTemplate.VolumeMeasurement, ONE_TO_N, RequirementType.UserOption)

              );
    }

    /**
     * Row numbers in these getters must match the constructor's rows: 1 density, 2 shape, 3
     * margins.
     */
    public CodeSequence getLesionDensity(SrTemplateInstance instance)
    {
        return getCodeSequence(instance, 1);
    }

    public CodeSequence getShape(SrTemplateInstance instance)
    {
        return getCodeSequence(instance, 2);
    }

    public List<CodeSequence> getMargins(SrTemplateInstance instance)
    {
        return getCodeSequences(instance, 3);
    }

    /**
     * Rows 4 to 6 are included templates read straight from the instance as lists of sub-template
     * instances.
     */
    public List<SrTemplateInstance> getLinearMeasurements(SrTemplateInstance instance)
    {
        return instance.getSubTemplateInstances(4);
    }

    public List<SrTemplateInstance> getAreaMeasurements(SrTemplateInstance instance)
    {
        return instance.getSubTemplateInstances(5);
    }

    public List<SrTemplateInstance> getVolumeMeasurements(SrTemplateInstance instance)
    {
        return instance.getSubTemplateInstances(6);
    }
}
