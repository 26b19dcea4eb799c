/*
 * Base event whose source is the DataSourceManager that raised it.
 */
package com.syrobex.viewer.datasource;

import java.util.EventObject;

@SuppressWarnings("serial")
public class DataSourceEvent extends EventObject {
	public DataSourceEvent(final DataSourceManager source) {
		super(source);
	}
}
