/*
 * Creates the RadWhere COM object, and getIRadWhereCtrl coerces that object to IRadWhereCtrl so
 * its control methods can be called from Java.
 */
package com.syrobex.rwl.integration.radwhere.ezjcom;

import ezjcom.JComException;
import ezjcom.JComObject;

/**
 * The RadWhere control COM object (EZ JCom wrapper). Creating it needs Windows COM.
 */
public class RadWhereCtrl extends JComObject {

	public RadWhereCtrl() throws JComException {
		super();
	}

	public IRadWhereCtrl getIRadWhereCtrl() throws JComException {
		return (IRadWhereCtrl) JComCoerceObjectToAnotherType(IRadWhereCtrl.class);
	}
}
