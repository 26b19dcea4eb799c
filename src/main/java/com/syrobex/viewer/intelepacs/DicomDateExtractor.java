package com.syrobex.viewer.intelepacs;

import DateUtilities.DateUtilities;

import MelvaVo.DataRecord;

import java.util.Date;

class DicomDateExtractor extends ValueExtractor
{
	public DicomDateExtractor(String key)
	{
		super(key);
	}

	/**
	 * Null or unparsable values give null; otherwise the parsed date is rendered as a DICOM time
	 * string.
	 */
	public Object extract(DataRecord records)
	{
		Date d = PatientDataModelAdapter.buildDate((String)records.getValue(key));
		if (d == null)
		{
			return null;
		}
		// now produce a DICOM time string from the parsed date
		return DateUtilities.getDicomTimeString(d);
	}
}
