/*
 * Holds a DictationType as the string from getName, so only the name travels and the type is
 * recovered by lookup rather than copied.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata.transferobject;

import com.syrobex.datamodels.worklistcommon.dictationdata.DictationType;

public class DictationTypeTransferObject1
{
	private String mName;

	public DictationTypeTransferObject1()
	{
	}

	public DictationTypeTransferObject1(DictationType dictationType)
	{
		// Throws NullPointerException if dictationType is null.
		mName = dictationType.getName();
	}

	/**
	 * Turns the stored name back into a DictationType through DictationType.fromString.
	 */
	public DictationType readResolve()
	{
		return DictationType.fromString(mName);
	}
}
