/*
 * One context entry with a string Name and a string Value, each read and written as the COM
 * property of that name; Clone returns another ContextItemComControl.
 */
package com.syrobex.win32com;

import com.syrobex.tools.lib.rpc.client.RpcProperty;

public interface ContextItemComControl extends ComControl {

	String CLSID = "{AC4C0274-615A-11D3-84B5-0000861FDD4F}";

	@RpcProperty(name = "Name")
	String getName() throws ComControlException;

	@RpcProperty(name = "Name")
	void setName(String name) throws ComControlException;

	@RpcProperty(name = "Value")
	String getValue() throws ComControlException;

	@RpcProperty(name = "Value")
	void setValue(String value) throws ComControlException;

	ContextItemComControl Clone() throws ComControlException;
}
