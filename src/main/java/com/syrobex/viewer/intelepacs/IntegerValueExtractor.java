/*
 * Parses the record's String value under the key as an Integer; null, non-numeric or out-of-range
 * text yields null.
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.DataRecord;

class IntegerValueExtractor extends ValueExtractor
{
	public IntegerValueExtractor(String key)
	{
		super(key);
	}

	public Object extract(DataRecord records)
	{
		try
		{
			return Integer.valueOf((String)records.getValue(key));
		}
		catch (NumberFormatException x)
		{
			return null;
		}
	}
}
