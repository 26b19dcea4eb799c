/*
 * Subclasses JComObject with a constructor that takes no arguments, and exposes the _Connector
 * view of itself by coercing this object through JComCoerceObjectToAnotherType.
 */
package com.syrobex.rwl.integration.powerscribe.ezjcom;

import ezjcom.JComException;
import ezjcom.JComObject;

/**
 * The PACS bridge connector of PowerScribe (EZ JCom wrapper). Creating it needs Windows COM.
 */
public class Connector extends JComObject {

	public Connector() throws JComException {
		super();
	}

	public _Connector get_Connector() throws JComException {
		return (_Connector) JComCoerceObjectToAnotherType(_Connector.class);
	}
}
