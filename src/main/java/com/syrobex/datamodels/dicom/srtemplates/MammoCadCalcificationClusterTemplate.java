/*
 * Defines the mammography CAD calcification cluster SR template "4010" as seven sibling rows at
 * depth 0. The rows hold codes for calcification type and distribution, a count, and included
 * linear, area and volume measurement templates. The count is declared twice, at row 3 before the
 * measurements and at row 7 after them, and getNumberOfCalcifications reads row 3 first. The
 * measurement getters return sub-template instances rather than values.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.ValueType;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.RequirementType;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.SrTemplateInclude;
import com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity;

import java.util.List;

public class MammoCadCalcificationClusterTemplate extends DefaultSrTemplate
{

    public static final MammoCadCalcificationClusterTemplate MammoCadCalcificationCluster =
        new MammoCadCalcificationClusterTemplate();

    private MammoCadCalcificationClusterTemplate()
    {
        super("4010", "MammoCadCalcificationCluster",
            SrTemplateUtils.item(1, 0, ValueType.CODE, CodeSequences.CalcificationType, ValueMultiplicity.ONE_TO_N, RequirementType.MandatoryConditional),
            SrTemplateUtils.item(2, 0, ValueType.CODE, CodeSequences.CalcificationDistribution, ValueMultiplicity.ONE, RequirementType.MandatoryConditional),
            SrTemplateUtils.item(3, 0, ValueType.NUM, CodeSequences.NumberOfCalcifications, ValueMultiplicity.ONE, RequirementType.MandatoryConditional),

            SrTemplateUtils.template(4, 0, SrTemplateInclude.INCLUDE, LinearMeasurementTemplate.LinearMeasurement,
                    ValueMultiplicity.ONE_TO_N, RequirementType.MandatoryConditional),
            SrTemplateUtils.template(5, 0, SrTemplateInclude.INCLUDE, AreaMeasurementTemplate.AreaMeasurement,
                    ValueMultiplicity.ONE_TO_N, RequirementType.MandatoryConditional),
            SrTemplateUtils.template(6, 0, SrTemplateInclude.INCLUDE, VolumeMeasurementTemplate.VolumeMeasurement,
                    ValueMultiplicity.ONE_TO_N, RequirementType.UserOption),

            // fallback position for the number of calcifications after the measurements
            SrTemplateUtils.item(7, 0, ValueType.NUM, CodeSequences.NumberOfCalcifications, ValueMultiplicity.ONE, RequirementType.MandatoryConditional)
        );
    }

    /**
     * Row 1 allows one or more types, so all of them are returned as a list.
     */
    public List<CodeSequence> getCalcificationTypes(SrTemplateInstance root)
    {
        return SrTemplateUtils.getCodeSequences(root, 1);
    }

    public CodeSequence getCalcificationDistribution(SrTemplateInstance root)
    {
        return SrTemplateUtils.getCodeSequence(root, 2);
    }

    /**
     * Returns row 3 when it holds a value, otherwise the result of row 7 as it is, so null comes
     * back when neither row has a count. The count is a Double because it is read from a NUM item.
     */
    public Double getNumberOfCalcifications(SrTemplateInstance root)
    {
        Double numberOfCalcifications = SrTemplateUtils.getDouble(root, 3);

        if (numberOfCalcifications != null)
        {
            return numberOfCalcifications;
        }

        return SrTemplateUtils.getDouble(root, 7);
    }

    /**
     * Each entry is one included instance from row 4 and can be read with the getters of
     * LinearMeasurementTemplate.LinearMeasurement, which take such an instance.
     */
    public List<SrTemplateInstance> getLinearMeasurements(SrTemplateInstance root)
    {
        return root.getSubTemplateInstances(4);
    }

    public List<SrTemplateInstance> getAreaMeasurements(SrTemplateInstance root)
    {
        // Row 5 holds the included AreaMeasurement instances, returned in the same form as the
        // linear ones.
        return root.getSubTemplateInstances(5);
    }

    public List<SrTemplateInstance> getVolumeMeasurements(SrTemplateInstance root)
    {
        // Row 6 holds the included VolumeMeasurement instances.
        return root.getSubTemplateInstances(6);
    }

}
