/*
 * Defines the CAD Algorithm Identification template as a single shared instance with three TEXT
 * rows: a mandatory name, a mandatory version and optional parameters that may repeat. Callers
 * hold an SrTemplateInstance matched against this template and pass it to the getters. Each getter
 * looks up a row by the number given as the first argument of item. toString joins the three
 * readings into one line.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import static com.syrobex.datamodels.dicom.CodeSequences.AlgorithmName;
import static com.syrobex.datamodels.dicom.CodeSequences.AlgorithmParameters;
import static com.syrobex.datamodels.dicom.CodeSequences.AlgorithmVersion;
import static com.syrobex.datamodels.dicom.sr.ValueType.TEXT;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.Mandatory;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.UserOption;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.item;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE_TO_N;

import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;

import java.util.List;

/**
 * DICOM Template 4019 - CAD Algorithm Identification
 */
public class CadAlgorithmIdentificationTemplate extends DefaultSrTemplate {

	/**
	 * Single shared instance, since the constructor is private; the 4017 and 4018 templates
	 * include this object through a static import.
	 */
	public static final CadAlgorithmIdentificationTemplate CadAlgorithmIdentification = new CadAlgorithmIdentificationTemplate();

	private CadAlgorithmIdentificationTemplate() {
		super("4019", "CadAlgorithmIdentification",
				item(1, 0, TEXT, AlgorithmName, ONE, Mandatory),
				item(2, 0, TEXT, AlgorithmVersion, ONE, Mandatory),
				item(3, 0, TEXT, AlgorithmParameters, ONE_TO_N, UserOption));
	}

	public String getName(SrTemplateInstance instance) {
		return SrTemplateUtils.getString(instance, 1);
	}

	public String getVersion(SrTemplateInstance instance) {
		return SrTemplateUtils.getString(instance, 2);
	}

	public List<String> getParameters(SrTemplateInstance instance) {
		// Row 3 may occur several times, so this reads a list, where rows 1 and 2 each read a
		// single string.
		return SrTemplateUtils.getStrings(instance, 3);
	}

	public String toString(SrTemplateInstance instance) {
		StringBuilder sb = new StringBuilder();
		sb.append("Algorithm Name = ").append(getName(instance))
				.append(" - Algorithm Version = ").append(getVersion(instance))
				.append(" - Algorithm Parameters = ");
		for (String param : getParameters(instance)) {
			sb.append(param);
		}

		return sb.toString();
	}
}
