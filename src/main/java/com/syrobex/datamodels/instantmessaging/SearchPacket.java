/*
 * Names used in search IQ packets, grouped with one nested class per XML element. These cover the
 * enclosing iq, the jabber:iq:search query, and the jabber:x:data form with its fields, options,
 * values, reported header and items. Keeping each element's attribute names and values in its own
 * class stops identically named constants, such as NAME or TYPE_ATTRIBUTE_NAME, from clashing.
 */
package com.syrobex.datamodels.instantmessaging;

public class SearchPacket {
	public static class FieldElement {
		public static final String NAME = "field";
		public static final String VARIABLE_ATTRIBUTE_NAME = "var";
		/**
		 * In a data form, the hidden field whose var is FORM_TYPE names the form's type.
		 */
		public static final String FORM_TYPE_VARIABLE_ATTRIBUTE_VALUE = "FORM_TYPE";
		public static final String TYPE_ATTRIBUTE_NAME = "type";
		/**
		 * These type values are the field types defined by the jabber:x:data form standard.
		 */
		public static final String HIDDEN_TYPE_ATTRIBUTE_VALUE = "hidden";
		public static final String TEXT_SINGLE_TYPE_ATTRIBUTE_VALUE = "text-single";
		public static final String TEXT_MULTI_TYPE_ATTRIBUTE_VALUE = "text-multi";
		public static final String LIST_SINGLE_TYPE_ATTRIBUTE_VALUE = "list-single";
		public static final String LIST_MULTI_TYPE_ATTRIBUTE_VALUE = "list-multi";
		public static final String JID_SINGLE_TYPE_ATTRIBUTE_VALUE = "jid-single";
	}
	
	public static class IqElement {
		public static final String NAME = "iq";
		public static final String TYPE_ATTRIBUTE_NAME = "type";
		public static final String RESULT_TYPE_ATTRIBUTE_VALUE = "result";
	}
	
	public static class ItemElement {
		public static final String NAME = "item";
	}
	
	public static class OptionElement {
		public static final String NAME = "option";
		public static final String LABEL_ATTRIBUTE_NAME = "label";
	}
	
	public static class QueryElement {
		public static final String NAME = "query";
		public static final String NAMESPACE = "jabber:iq:search";
	}
	
	/**
	 * In a data-form search result, reported lists the column fields and each item holds one row
	 * of values.
	 */
	public static class ReportedElement {
		public static final String NAME = "reported";
	}
	
	public static class ValueElement {
		public static final String NAME = "value";
	}
	
	public static class XElement {
		public static final String NAME = "x";
		public static final String NAMESPACE = "jabber:x:data";
		public static final String TYPE_ATTRIBUTE_NAME = "type";
		/**
		 * Data form type values: form asks for input, submit returns the filled fields, and result
		 * carries returned data.
		 */
		public static final String FORM_TYPE_ATTRIBUTE_VALUE = "form";
		public static final String RESULT_TYPE_ATTRIBUTE_VALUE = "result";
		public static final String SUBMIT_TYPE_ATTRIBUTE_VALUE = "submit";
	}
}
