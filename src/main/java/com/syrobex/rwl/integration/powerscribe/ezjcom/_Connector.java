/*
 * Declares one COM method that takes two strings and returns a byte array, throwing JComException
 * on failure.
 */
package com.syrobex.rwl.integration.powerscribe.ezjcom;

import ezjcom.JComException;

/**
 * The PACS bridge connector's COM interface (EZ JCom wrapper).
 */
public interface _Connector {

	byte[] EncryptData(String data, String key) throws JComException;
}
