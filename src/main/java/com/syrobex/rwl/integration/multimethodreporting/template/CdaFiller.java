/*
 * Takes CDA XML text and returns the filled XML text, or throws CdaXmlException.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

/**
 * Fills the fields of a CDA document with values.
 */
public interface CdaFiller {

	String fill(String cdaXml) throws CdaXmlException;
}
