/*
 * Holds only the namespace string for roster-management packets.
 */
package com.syrobex.datamodels.instantmessaging;

public class SyrobexRoster {
	public static final String SYROBEX_ROSTER_MANAGEMENT_NAMESPACE = "syrobex:roster-management:1";
}
