/*
 * Reduces a ReportType to its name string, and readResolve turns that string back into a
 * ReportType through ReportType.fromString.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata.transferobject;

import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;

public class ReportTypeTransferObject1
{
	private String mName;

	public ReportTypeTransferObject1()
	{
	}

	public ReportTypeTransferObject1(ReportType reportType)
	{
		mName = reportType.getName();
	}

	public ReportType readResolve()
	{
		return ReportType.fromString(mName);
	}
}
