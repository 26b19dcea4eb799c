/*
 * Declares the RadWhere control calls that Java reaches through EZ JCom; each one throws
 * JComException when the underlying COM call fails.
 */
package com.syrobex.rwl.integration.radwhere.ezjcom;

import ezjcom.JComException;

/**
 * The RadWhere control's COM interface (EZ JCom wrapper).
 */
public interface IRadWhereCtrl {

	boolean Start() throws JComException;

	void Stop() throws JComException;

	void Login(String userName, String password) throws JComException;

	void Logout() throws JComException;

	void OpenReport(String site, String accessionNumber) throws JComException;
}
