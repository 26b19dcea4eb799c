/*
 * Namespace, element name and version string of the phoneRequestAction chat extension.
 */
package com.syrobex.datamodels.instantmessaging;

public class PhoneRequestExtension {
	public static final String NAMESPACE = "com.syrobex.viewer.im.extensions.phoneRequestAction";
	public static final String ELEMENT_NAME = "phoneRequestAction";
	public static final String VERSION = "1.0";
}
