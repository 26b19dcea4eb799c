package com.syrobex.rwl.multimethodreporting.template;

import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps only template ids, in an order fixed at construction.
 */
public class MatchingTemplateInformation implements Serializable {
	private List<String> mMatchingTemplateIds;

	/**
	 * Merges the two lists into one deduping the elements;
	 * the elements of the first list come first, followed by
	 * the new elements of the second list
	 */
	MatchingTemplateInformation(List<TemplateAssociation> fullyMatchingTemplateIds, List<TemplateAssociation> otherTemplateIds) {
		// Dedup relies on TemplateAssociation equality. An association in both lists keeps its
		// place from the first list.
		Set<TemplateAssociation> mergedTemplateIds = new LinkedHashSet<TemplateAssociation>();
		mergedTemplateIds.addAll(fullyMatchingTemplateIds);
		mergedTemplateIds.addAll(otherTemplateIds);

		this.mMatchingTemplateIds = ReportTemplateUtils.getTemplateIds(new ArrayList<TemplateAssociation>(mergedTemplateIds));
	}

	public List<String> getMatchingTemplateIds() {
		return mMatchingTemplateIds;
	}
}
