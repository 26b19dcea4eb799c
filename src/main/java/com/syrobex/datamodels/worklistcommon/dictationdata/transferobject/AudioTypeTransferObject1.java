/*
 * Flattens an AudioType to just its name string and rebuilds the AudioType through
 * AudioType.fromString when readResolve is called.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata.transferobject;

import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;

public class AudioTypeTransferObject1
{
	private String mName;

	public AudioTypeTransferObject1()
	{
	}

	public AudioTypeTransferObject1(AudioType audioType)
	{
		mName = audioType.getName();
	}

	public AudioType readResolve()
	{
		return AudioType.fromString(mName);
	}
}
