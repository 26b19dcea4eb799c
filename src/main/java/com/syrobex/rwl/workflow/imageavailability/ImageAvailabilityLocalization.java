/*
 * Looks up localized message strings for the image availability feature through one shared
 * MessageLocalization, using this class's fully qualified name as the bundle name.
 */
package com.syrobex.rwl.workflow.imageavailability;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class ImageAvailabilityLocalization {

	static final String BUNDLE_NAME = ImageAvailabilityLocalization.class.getName();
	private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

	public static String getString(String messageKey) {
		return MESSAGE_LOCALIZATION.getString(messageKey);
	}

}
