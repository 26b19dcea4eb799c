/*
 * Names for the orderContainer chat extension. They cover two namespace versions, the container
 * and order element names, and the per-order attributes for accession number, patient id, patient
 * name and PACS identifier.
 */
package com.syrobex.datamodels.instantmessaging;

/**
 * Contains metadata about a set of studies attached to the chat message via a
 * key.
 */
public class OrderContainerExtension {
	/**
	 * Both namespace versions share the single set of element and attribute names below.
	 */
	public static final String NAMESPACE_V1 = "com.syrobex.viewer.im.extensions.orderContainer";
	public static final String NAMESPACE_V2 = "com.syrobex.viewer.im.extensions.orderContainer2";
	public static final String ELEMENT_NAME = "orderContainer";
	public static final String VERSION = "1.0";
	
	public static final String ORDER_ELEMENT_NAME = "order";
	public static final String ACCESSION_ATTRIBUTE_NAME = "accessionNumber";
	public static final String PATIENT_ID_ATTRIBUTE_NAME = "patientId";
	public static final String PATIENT_NAME_ATTRIBUTE_NAME = "patientName";
	public static final String PACS_IDENTIFIER_ATTRIBUTE_NAME = "pacsIdentifier";
}
