/*
 * Reads and writes the outgoing send queue through named statements on the shared SQL map client.
 * add flattens an OutgoingSeries into a map keyed by property name. findAll goes the other way and
 * converts each row back through StoreState.valueOf and DicomStorageDataModel.toValue. These calls
 * take no table locks and open no explicit transaction. Rows are removed by creation time, which
 * groups all the series queued together.
 */
package com.syrobex.viewer.dicomstorage.database;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.syrobex.datamodels.ModelProperty;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The queue of series to send to DICOM nodes, which the DICOM SCP Service's storescu works
 * through.
 */
public class OutgoingSeriesDatabase
{
	private final SqlMapClient sqlMapClient;

	public OutgoingSeriesDatabase()
	{
		this(DatabaseManager.getInstance().getSqlMapClient());
	}

	OutgoingSeriesDatabase(SqlMapClient sqlMapClient)
	{
		this.sqlMapClient = sqlMapClient;
	}

	public void add(OutgoingSeries series) throws DatabaseException
	{
		Map row = new HashMap();
		for (ModelProperty property : series.getProperties())
		{
			row.put(property.getName(), series.getProperty(property));
		}
		// Replaces the StoreState object put above with its name, the form the column stores and
		// valueOf reads back. A series without a state throws NullPointerException here.
		row.put(OutgoingSeries.State.getName(), series.getState().getName());
		try
		{
			sqlMapClient.insert("insertOutgoingSeries", row);
		}
		catch (SQLException e)
		{
			// Only SQLException is wrapped, with the row's series UID in the message.
			throw new DatabaseException("Cannot queue series " + row.get("SeriesInstanceUID"), e);
		}
	}

	public List<OutgoingSeries> findAll() throws DatabaseException
	{
		try
		{
			List<OutgoingSeries> result = new ArrayList<OutgoingSeries>();
			// The statement takes no parameter; the row order is whatever the statement defines.
			for (Object row : sqlMapClient.queryForList("findOutgoingSeries", null))
			{
				result.add(toOutgoingSeries((Map)row));
			}
			return result;
		}
		catch (SQLException e)
		{
			throw new DatabaseException("Cannot read the outgoing series", e);
		}
	}

	private static OutgoingSeries toOutgoingSeries(Map row)
	{
		OutgoingSeries series = new OutgoingSeries();
		for (ModelProperty property : series.getProperties())
		{
			Object value = row.get(property.getName());
			if (property == OutgoingSeries.State)
			{
				// Converted before toValue, which would turn the name into null because StoreState
				// is neither text nor number. A missing or unknown state throws
				// IllegalArgumentException.
				value = OutgoingSeries.StoreState.valueOf((String)value);
			}
			// Values already of the property's class pass through unchanged; a port stored as
			// another Number type becomes an Integer.
			series.setProperty(property, DicomStorageDataModel.toValue(property, value));
		}
		return series;
	}

	/**
	 * Whether the series waits to be sent or is being sent, so that its files must stay.
	 */
	public boolean isScheduled(String seriesInstanceUid) throws DatabaseException
	{
		try
		{
			Integer count = (Integer)sqlMapClient.queryForObject("countScheduledOutgoingSeries", seriesInstanceUid);
			// A null result counts as not scheduled.
			return count != null && count.intValue() > 0;
		}
		catch (SQLException e)
		{
			throw new DatabaseException("Cannot read the outgoing state of series " + seriesInstanceUid, e);
		}
	}

	/**
	 * The instances of the series that the database holds, which are the ones that get sent.
	 */
	public List getSopInstanceUids(String seriesInstanceUid) throws DatabaseException
	{
		// Runs on this same client, so it reads the same database as the queue.
		return new StudyDatabase(sqlMapClient).getSopInstanceUids(seriesInstanceUid);
	}

	/**
	 * Removes the series queued at that time, which together make one send task.
	 */
	public void deleteSeriesByDate(Date createdOn) throws DatabaseException
	{
		try
		{
			// Deletes every row whose creation time equals the date, because a send task is
			// identified only by that time.
			sqlMapClient.delete("deleteOutgoingSeriesByDate", createdOn);
		}
		catch (SQLException e)
		{
			throw new DatabaseException("Cannot remove the outgoing series created on " + createdOn, e);
		}
	}

	public void deleteEntry(Date createdOn) throws DatabaseException
	{
		deleteSeriesByDate(createdOn);
	}
}
