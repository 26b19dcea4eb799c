/*
 * Carries a DictationSystemEnum as its name string only; readResolve hands that string to
 * DictationSystemEnum.fromString to get the value back, so getName and fromString must agree on
 * the text.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata.transferobject;

import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;

public class DictationSystemEnumTransferObject1
{
	private String mName;

	public DictationSystemEnumTransferObject1()
	{
	}

	public DictationSystemEnumTransferObject1(DictationSystemEnum dictationSystemEnum)
	{
		mName = dictationSystemEnum.getName();
	}

	public DictationSystemEnum readResolve()
	{
		return DictationSystemEnum.fromString(mName);
	}
}
