/*
 * Pairs a content-type string with a piece of content of type T.
 */
package com.syrobex.datamodels.worklist;

public interface WorklistStoreData<T> {

	public String getContentType();

	public T getContent();

}
