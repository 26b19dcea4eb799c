/*
 * A property model for one row of the outgoing send queue: the destination node, who queued the
 * series and when, the series UID, and a StoreState. StoreState is a closed set of shared
 * constants, so states are compared with ==. valueOf maps the name stored in the database back to
 * its constant. getAeInfo turns the destination columns into the DicomNode to send to.
 */
package com.syrobex.viewer.dicomstorage.database;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.dicomstorage.DicomNode;

import java.util.Collection;
import java.util.Date;

/**
 * A series queued to be sent to a DICOM node, and how far its sending has got.
 */
public class OutgoingSeries extends MapDataModel<ModelProperty>
{
	/**
	 * The states a queued series goes through; each is one shared instance, compared by identity.
	 */
	public static final class StoreState
	{
		/**
		 * Also the text that OutgoingSeriesDatabase.add writes to the database, so renaming a
		 * state stops existing rows from being read.
		 */
		private final String name;

		/**
		 * Private, so the six constants below are the only instances.
		 */
		private StoreState(String name)
		{
			this.name = name;
		}

		public String getName()
		{
			return name;
		}

		static StoreState valueOf(String name)
		{
			// A linear, case-sensitive search by exact name. A null or unknown name matches
			// nothing and throws.
			for (StoreState state : ALL_STATES)
			{
				if (state.name.equals(name))
				{
					return state;
				}
			}
			throw new IllegalArgumentException("Unknown store state " + name);
		}

		@Override
		public String toString()
		{
			return name;
		}
	}

	public static final StoreState PENDING = new StoreState("Pending");
	public static final StoreState SENDING = new StoreState("Sending");
	public static final StoreState SENT = new StoreState("Sent");
	public static final StoreState FAILED = new StoreState("Failed");
	public static final StoreState CANCELED = new StoreState("Canceled");
	public static final StoreState IMPORTING = new StoreState("Importing");

	/**
	 * Must list every constant, or valueOf rejects that constant's name.
	 */
	private static final StoreState[] ALL_STATES = { PENDING, SENDING, SENT, FAILED, CANCELED, IMPORTING };

	/**
	 * Holds the StoreState object in the model; the database column holds only its name.
	 */
	public static final ModelProperty State = new ModelProperty(StoreState.class, "State", "State");
	public static final ModelProperty CreatedBy = new ModelProperty(String.class, "CreatedBy", "Created By");
	public static final ModelProperty CreatedOn = new ModelProperty(Date.class, "CreatedOn", "Created On");
	public static final ModelProperty LastUpdated = new ModelProperty(Date.class, "LastUpdated", "Last Updated");
	public static final ModelProperty DestinationDescription = new ModelProperty(String.class,
			"DestinationDescription", "Destination Description");
	public static final ModelProperty DestinationAeTitle = new ModelProperty(String.class, "DestinationAeTitle",
			"Destination AE Title");
	public static final ModelProperty DestinationHost = new ModelProperty(String.class, "DestinationHost",
			"Destination Host");
	public static final ModelProperty DestinationPort = new ModelProperty(Integer.class, "DestinationPort",
			"Destination Port");

	/**
	 * Fixes which properties the model has. Both add and toOutgoingSeries iterate this set, so a
	 * new column must be listed here to be stored and read back.
	 */
	static final Collection<ModelProperty> PROPERTIES = ImmutableSet.of(State, CreatedBy, CreatedOn, LastUpdated,
			DestinationDescription, DestinationAeTitle, DestinationHost, DestinationPort,
			DicomAttribute.SeriesInstanceUID);

	@Override
	public Collection<ModelProperty> getProperties()
	{
		return PROPERTIES;
	}

	public StoreState getState()
	{
		return getProperty(State);
	}

	public Date getCreatedOn()
	{
		return getProperty(CreatedOn);
	}

	/**
	 * When the sending last changed; a series not yet updated counts from its creation.
	 */
	public Date getLastUpdated()
	{
		Date lastUpdated = getProperty(LastUpdated);
		return lastUpdated != null ? lastUpdated : getCreatedOn();
	}

	public DicomNode getAeInfo()
	{
		// A missing port becomes 0. The other destination values are passed as stored, and may be
		// null.
		Integer port = getProperty(DestinationPort);
		return new DicomNode((String)getProperty(DestinationAeTitle), (String)getProperty(DestinationHost),
				port == null ? 0 : port.intValue(), (String)getProperty(DestinationDescription), false);
	}
}
