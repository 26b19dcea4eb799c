/*
 * Browser control: Busy reports whether it is still working, and Navigate goes to a URL with
 * flags, target frame, post data and headers passed as untyped Objects.
 */
package com.syrobex.win32com;

import com.syrobex.tools.lib.rpc.client.RpcProperty;

public interface InternetExplorerComControl extends ComControl {

	String CLSID = "{D5E8041D-920F-45E9-B8FB-B1DEB82C6E5E}";

	@RpcProperty(name = "Busy")
	boolean isBusy() throws ComControlException;

	void Navigate(String url, Object flags, Object targetFrameName, Object postData, Object headers)
			throws ComControlException;

}
