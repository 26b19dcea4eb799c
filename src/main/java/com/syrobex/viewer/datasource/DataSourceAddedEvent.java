/*
 * Event DataSourceManager fires whenever its set of data sources changes, removals included.
 */
package com.syrobex.viewer.datasource;

@SuppressWarnings("serial")
public class DataSourceAddedEvent extends DataSourceEvent {
	public DataSourceAddedEvent(final DataSourceManager source) {
		super(source);
	}
	
}
