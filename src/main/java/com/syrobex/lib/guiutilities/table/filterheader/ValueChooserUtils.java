/*
 * Builds the small arrow button shown beside filter text fields. The down-arrow icon is loaded
 * once from the classpath when the class initializes and is shared by every button.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class ValueChooserUtils {

	/**
	 * If the resource is missing, an empty icon is used, so buttons are still created.
	 */
	private static final ImageIcon VALUE_CHOOSER_ICON = createArrowIcon();

	public static JButton createValueChooserButton(Color baseColor) {
		JButton button = new JButton("", VALUE_CHOOSER_ICON);
		button.setFocusPainted(false);
		button.setHorizontalTextPosition(SwingConstants.LEFT);
		button.setMargin(new Insets(1, 1, 1, 1));
		button.setFont(button.getFont().deriveFont( 10.0f ).deriveFont(Font.PLAIN));
		// Two darker steps below the base color.
		button.setForeground(baseColor.darker().darker());
		makeNonEditable(button);
		return button;
	}

	private static void makeNonEditable(JButton button) {
		button.setRolloverEnabled(false);
		button.setFocusPainted(false);
	}

	private static ImageIcon createArrowIcon() {
		String path = "/GuiUtilities/Icons/downArrow.png";
		URL resource = ValueChooserUtils.class.getResource(path);
		if (resource != null) {
			return new ImageIcon(resource);
		} else {
			DebugUtilities.printError(path
					+ " was not found while initializing  the ValueChooserFilterHeaderRenderer.");
			// An ImageIcon with no image, so the button shows no arrow.
			return new ImageIcon();
		}
	}

}
