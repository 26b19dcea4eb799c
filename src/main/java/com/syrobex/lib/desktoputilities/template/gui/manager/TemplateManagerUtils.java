package com.syrobex.lib.desktoputilities.template.gui.manager;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.lib.desktoputilities.validation.ItemEvaluator;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TemplateManagerUtils {
	
	/**
	 * Keys items by their template ID for createTemplateItemMap.
	 */
	static final Function<TemplateItem,String> EXTRACT_TEMPLATE_ID_FUNCTION = new Function<TemplateItem,String>() {
		
		@Override
		public String apply(TemplateItem input) {
			return input.getTemplate().getTemplateId();
		}
		
	};

	static Map<String, TemplateItem> createTemplateItemMap(TemplateItemBuilder itemBuilder,
			Collection<MultiMethodReportTemplate> templates) {
		Collection<TemplateItem> templateItems = createTemplateItemList(itemBuilder, templates);
		return CollectionUtilities.createMap(templateItems, EXTRACT_TEMPLATE_ID_FUNCTION);
	}
	
	/**
	 * Builds one item per template in iteration order; an empty collection gives an empty list.
	 */
	static Collection<TemplateItem> createTemplateItemList(TemplateItemBuilder itemBuilder,
			Collection<MultiMethodReportTemplate> templates) {

		List<TemplateItem> items = Lists.newArrayList();
		
		for (MultiMethodReportTemplate template : templates) {
			items.add(itemBuilder.build(template));
		}

		return items;
	}

	/**
	 * Creates a unique name that do not belong to the list of existing names.
	 * 
	 * @param existingNames existing names against which we need to create duplicate
	 * @param originalName name of the original item from which we duplicate
	 * @return a unique name that do not belong to the list of existing names.
	 */
	public static String createUniqueName(Set<String> existingNames, String originalName) {

		String suffix = " copy";
		// Blank names become "Untitled" and others are trimmed before the uniqueness check.
		String duplicatedName = StringCheck.isStringBlank(originalName) ? "Untitled" : originalName
				.trim();

		// Appends " copy" until no existing name matches ignoring case. For example, with
		// {"Chest", "chest copy"}, the name " Chest " becomes "Chest copy copy". The loop ends
		// because the set is finite and each pass lengthens the name.
		while (ItemEvaluator.CASE_INSENSITIVE_STRING_FIND_EVALUATOR.evaluate(existingNames, duplicatedName)) {
			duplicatedName = duplicatedName + suffix;
		}

		return duplicatedName;
	}
}
