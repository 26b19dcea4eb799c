/*
 * Returns the record's stored value for the key unchanged, with no parsing or type conversion.
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.DataRecord;

class RawValueExtractor extends ValueExtractor
{
	public RawValueExtractor(String key)
	{
		super(key);
	}

	public Object extract(DataRecord records)
	{
		return records.getValue(key);
	}
}
