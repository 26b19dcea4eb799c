/*
 * Defines two separate MenuType constants of this subclass, one for each table's popup menu.
 */
package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Util.MenuType;

/**
 * The popup menus of a DICOM search pane that features may extend: the study (master) table's and
 * the series (detail) table's.
 */
public class DicomSearchMenuTypes extends MenuType {

	public static final MenuType MASTER = new DicomSearchMenuTypes();

	public static final MenuType DETAIL = new DicomSearchMenuTypes();
}
