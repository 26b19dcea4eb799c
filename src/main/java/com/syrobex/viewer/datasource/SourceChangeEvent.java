package com.syrobex.viewer.datasource;

import java.beans.PropertyChangeEvent;

/**
 * <p> Event for DataSourceManager that wraps a property change of a data source.
 *
 * */

public class SourceChangeEvent extends DataSourceEvent
{
	private PropertyChangeEvent event;
	private DataSource source;

	/**
	 * Keeps both the changed source and the original property change, so manager listeners can
	 * tell which source changed and what changed.
	 */
	public SourceChangeEvent(DataSourceManager manager, DataSource source, PropertyChangeEvent event)
	{
		super(manager);

		this.source = source;
		this.event = event;
	}

	public PropertyChangeEvent getEvent()
	{
		return event;
	}

	public DataSource getSource()
	{
		return source;
	}
}
