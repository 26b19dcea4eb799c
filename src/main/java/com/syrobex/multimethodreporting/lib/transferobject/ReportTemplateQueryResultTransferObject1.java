/*
 * Transfer form of a report template query result: the one-argument constructor copies the
 * templates and server status out of a ReportTemplateQueryResult, and readResolve builds a new
 * ReportTemplateQueryResult from those two fields.
 */
package com.syrobex.multimethodreporting.lib.transferobject;

import com.syrobex.datamodels.worklistcommon.mmr.MultiModalTemplate;
import com.syrobex.multimethodreporting.lib.ReportTemplateQueryResult;
import com.syrobex.multimethodreporting.lib.ReportTemplateServerStatus;

import java.util.ArrayList;
import java.util.List;

public class ReportTemplateQueryResultTransferObject1 {

	private List<MultiModalTemplate> mTemplates;
	private ReportTemplateServerStatus mServerStatus;

	public ReportTemplateQueryResultTransferObject1() {

	}

	public ReportTemplateQueryResultTransferObject1(ReportTemplateQueryResult reportTemplateQueryResult) {
		// A fresh ArrayList, so later changes to the source's template collection are not seen
		// here.
		mTemplates = new ArrayList<MultiModalTemplate>(reportTemplateQueryResult.getTemplates());
		mServerStatus = reportTemplateQueryResult.getServerStatus();
	}

	public ReportTemplateQueryResult readResolve() {
		return new ReportTemplateQueryResult(mTemplates, mServerStatus);
	}

}
