/*
 * Checks and generates names for new profiles and templates; both methods take the names already
 * present. validateName checks in order, so a blank name is reported before any clash.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateManagerUtils;

import java.util.HashSet;
import java.util.List;

/**
 * Names of roaming profiles and templates: a name must be given and must not be taken by another
 * one, whatever its case.
 */
final class ProfileNames {
	private ProfileNames() {
	}

	/**
	 * The name, with " copy" appended until no existing name matches it.
	 */
	static String makeUniqueName(String name, List<String> existingNames) {
		// Passes a HashSet copy of the names, so duplicates in the list do not matter.
		return TemplateManagerUtils.createUniqueName(new HashSet<String>(existingNames), name);
	}

	/**
	 * Null when the name can be used, else what is wrong with it.
	 */
	static String validateName(String name, List<String> existingNames) {
		if (StringCheck.isStringBlank(name)) {
			return "Please enter a name.";
		}
		// Only the candidate is trimmed, so " Main " clashes with an existing "main", but an
		// existing name is compared as stored.
		if (isTaken(name.trim(), existingNames)) {
			return "This name is already in use.";
		}
		return null;
	}

	private static boolean isTaken(String name, List<String> existingNames) {
		for (String existing : existingNames) {
			// A null entry in existingNames throws NullPointerException here.
			if (existing.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}
}
