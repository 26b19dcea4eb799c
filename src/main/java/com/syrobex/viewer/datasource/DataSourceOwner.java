/*
 * Object tied to one DataSource; the priority comparator sorts these by it.
 */
package com.syrobex.viewer.datasource;

public interface DataSourceOwner {
	DataSource getDataSource();
}
