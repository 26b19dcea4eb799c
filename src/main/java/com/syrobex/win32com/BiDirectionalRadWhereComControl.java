/*
 * Declares the calls a client makes on a reporting COM control through the RPC layer: start and
 * stop it, log in and out, associate or dissociate orders by accession number, and open or close a
 * report. Getter and setter pairs marked RpcProperty address a named COM property instead of a
 * method.
 */
package com.syrobex.win32com;

import com.syrobex.tools.lib.rpc.client.RpcProperty;
import com.syrobex.tools.lib.rpc.client.RpcSensitive;

public interface BiDirectionalRadWhereComControl extends ComControl {

	String CLSID = "{C1FA1A92-068C-411F-BF7F-66DE29F51A22}";

	/**
	 * Held as the string "500", not a number, so any user must parse it to get milliseconds.
	 */
	String CALLBACK_CONNECTION_TIMEOUT_MILLIS = String.valueOf(500);

	boolean Start() throws ComControlException;
	void Stop() throws ComControlException;
	/**
	 * Marked sensitive because the arguments include the password.
	 */
	@RpcSensitive(isSensitive = true)
	boolean Login(String username, String password) throws ComControlException;
	void Logout() throws ComControlException;
	int AssociateOrders(String accessionNumbers) throws ComControlException;
	boolean DissociateOrders(String accessionNumbers) throws ComControlException;
	boolean OpenReport(String accessionNumber, String context) throws ComControlException;
	boolean CloseReport(boolean cancelOrder, boolean closeFirst) throws ComControlException;

	@RpcProperty(name = "Minimized")
	void setMinimized(boolean minimized) throws ComControlException;

	@RpcProperty(name = "Minimized")
	boolean isMinimized() throws ComControlException;

	@RpcProperty(name = "accessionNumbers")
	String getAccessionNumbers() throws ComControlException;
}
