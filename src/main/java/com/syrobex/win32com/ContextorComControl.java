/*
 * Controls a context participant: it exposes a name, a state code, a notification filter and the
 * current context as an item collection. It also offers StartContextChange and EndContextChange,
 * and EndContextChange takes a collection of the same type that getCurrentContext returns.
 */
package com.syrobex.win32com;

import com.syrobex.tools.lib.rpc.client.RpcProperty;

public interface ContextorComControl extends ComControl {

	String CLSID = "{D5C9CC98-5FDB-11D3-8727-0060B0B5E137}";

	@RpcProperty(name = "CurrentContext")
	ContextItemCollectionComControl getCurrentContext() throws ComControlException;

	@RpcProperty(name = "Name")
	String getName() throws ComControlException;

	@RpcProperty(name = "NotificationFilter")
	String getNotificationFilter() throws ComControlException;

	@RpcProperty(name = "NotificationFilter")
	void setNotificationFilter(String notificationFilter) throws ComControlException;

	@RpcProperty(name = "State")
	int getState() throws ComControlException;

	void Run(String startName, String startArgs, Boolean msgRecip) throws ComControlException;

	void StartContextChange() throws ComControlException;

	String EndContextChange(boolean saveContext, ContextItemCollectionComControl contout) throws ComControlException;

	/**
	 * Unlike the other calls here, declares no ComControlException.
	 */
	void Suspend();
}
