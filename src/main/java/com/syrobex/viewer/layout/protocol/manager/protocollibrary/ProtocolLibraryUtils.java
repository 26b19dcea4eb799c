/*
 * Static helpers for naming protocols: a validator that rejects blank names and names already in
 * use ignoring case, a modal dialog that asks for a name under such a validator, and a
 * case-insensitive lookup of a row by name.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import GuiUtilities.Dialog.ValidatingInputDialog;
import GuiUtilities.Dialog.ValueValidator;

import MelvaVo.IconLoader;
import MelvaVo.Icons;

import StringUtilities.StringCheck;

import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLibraryModel.ProtocolRow;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.List;

import javax.swing.ImageIcon;

public class ProtocolLibraryUtils {

	private static final ImageIcon WARNING_ICON = Icons.getScaledIcon("warning.png", 15, 15);

	/**
	 * Input is trimmed before both checks, so " Chest " is rejected when "chest" is already
	 * listed. Returns null for an accepted name and an error message otherwise; the list is read
	 * at each validation, not copied.
	 */
	public static ValueValidator createNameValidator(final List<String> currentNames) {
		return new ValueValidator() {
			@Override
			public String validateValue(String newName) {
				newName = newName.trim();
				if (StringCheck.isStringBlank(newName)) {
					return "Name cannot be blank.";
				}
				for (String nameToCheck : currentNames) {
					if (nameToCheck.equalsIgnoreCase(newName)) {
						return "Name already exists.";
					}
				}
				return null;
			}
		};
	}

	public static String askForNewName(Frame frame, String title, String message, String prefilledName,
			ValueValidator nameValidator) {
		// Modal dialog owned by frame, shown at 600 by 150 with the warning icon; the result is
		// whatever askValue returns.
		ValidatingInputDialog dialog = new ValidatingInputDialog(frame, true, title, "Enter new name: ", prefilledName,
				message, WARNING_ICON, nameValidator);
		dialog.setSize(new Dimension(600, 150));
		return dialog.askValue();
	}

	/**
	 * Returns the first row whose name equals protRowName ignoring case, or null when none does;
	 * unlike the validator, no trimming is done here.
	 */
	public static ProtocolRow getAssociatedProtocolRow(List<ProtocolRow> currentValues, String protRowName) {
		for (ProtocolRow protRow : currentValues) {
			if (protRow.getName().equalsIgnoreCase(protRowName)) {
				return protRow;
			}
		}

		return null;
	}

}
