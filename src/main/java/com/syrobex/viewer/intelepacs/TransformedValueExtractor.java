/*
 * Reads the record's String value under the key and splits it into a collection of UIDs with
 * StudyRecord.splitUids.
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.DataRecord;
import MelvaVo.StudyRecord;

class TransformedValueExtractor extends ValueExtractor
{
	public TransformedValueExtractor(String key)
	{
		super(key);
	}

	public Object extract(DataRecord records)
	{
		return StudyRecord.splitUids((String)records.getValue(key));
	}
}
