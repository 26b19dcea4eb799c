/*
 * Base type for objects that read one value from a DataRecord, choosing the field by the key given
 * at construction.
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.DataRecord;

/**
 * Base for reading one record field; the key names the field that is read.
 */
abstract class ValueExtractor
{
	public ValueExtractor(String key)
	{
		this.key = key;
	}

	public abstract Object extract(DataRecord records);

	protected final String key;
}
