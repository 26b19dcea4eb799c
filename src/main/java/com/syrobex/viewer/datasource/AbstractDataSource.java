/*
 * Base implementation of DataSource that holds a data source type, a description, an identifier,
 * an optional list of matchers and a search service. It answers the remaining DataSource queries
 * with null, NONE or empty defaults that subclasses can override. Description and identifier can
 * be changed through setters that notify registered property change listeners, which are all kept
 * in one change support object built around this instance. Subclasses must supply equals and
 * hashCode.
 */
package com.syrobex.viewer.datasource;

import StringUtilities.StringCheck;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.AdvancedPropertyChangeSupport;
import com.syrobex.viewer.anonymization.service.OptionalAnonymizationService;
import com.syrobex.viewer.patientsearch.client.search.SearchService;
import com.syrobex.viewer.userstore.UserObjectStoreAccessor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Optional;

/**
 * Convenience class that implements the basic features of a data source.
 *
 * */

public abstract class AbstractDataSource implements DataSource
{
	private final DataSourceType parent;
	private String description;
	/**
	 * Identifier of this source within its type, returned by getIdentifier and appended by
	 * getName.
	 */
	private String name;
	/**
	 * Copied matchers from the constructor, or null when none were given; getMatchers hands out
	 * this same list.
	 */
	private final List<DataSourceMatcher> subSources;
	private final AdvancedPropertyChangeSupport changeSupport = new AdvancedPropertyChangeSupport(this);
	private final SearchService search;

	public AbstractDataSource(DataSourceType parent, String description, String name,
		SearchService search)
	{
		// Passing null matchers leaves subSources null, so getMatchers returns null for sources
		// built this way.
		this(parent, description, name, search, null);
	}

	public AbstractDataSource(DataSourceType parent, String description, String sourceNumber,
		SearchService search, List<? extends DataSourceMatcher> subSources)
	{
		this.parent = parent;
		this.search = search;
		this.description = description;
		name = sourceNumber;

		// Copy the wildcard-typed input into a List of DataSourceMatchers
		if (subSources != null)
		{
			// Later changes to the caller's list do not reach this copy, and changes to this copy
			// do not reach the caller's list.
			this.subSources = Lists.<DataSourceMatcher>newArrayList(subSources);
		}
		else
		{
			this.subSources = null;
		}
	}

	@Override
	public SearchService getSearchView()
	{
		return search;
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	/**
	 * Null here, null for settings and preferences, an empty Optional for the resolver and NONE
	 * for the user store and anonymization service mean the feature is absent; subclasses override
	 * these to provide one.
	 */
	@Override
	public ArchiveRetriever getArchiveRetriever()
	{
		return null;
	}

	@Override
	public ReportRetriever getSettings()
	{
		return null;
	}

	@Override
	public WorklistOrderSource getPreferences()
	{
		return null;
	}

	@Override
	public UserObjectStoreAccessor getUserStore()
	{
		return UserObjectStoreAccessor.NONE;
	}

	@Override
	public OptionalAnonymizationService getAnonymizationService()
	{
		return OptionalAnonymizationService.NONE;
	}

	@Override
	public Optional<WorkflowItemResolver> getWorkflowItemResolver()
	{
		return Optional.empty();
	}

	public void setDescription(String description)
	{
		// The new description must not be null, since equals is called on it; an unchanged value
		// returns early so no event is fired.
		if (description.equals(this.description))
		{
			return;
		}
		String oldValue = this.description;
		this.description = description;
		// Listeners receive the property name "description" with the old and new values.
		changeSupport.firePropertyChange(new PropertyChangeEvent(this, "description", oldValue, description));
	}

	/**
	 * A string that combines the name of the data source type with the
	 * identifier of this data source.
	 */

	@Override
	public String getName()
	{
		// For a type named PACS and identifier 3 this gives "PACS - 3"; with an empty identifier
		// the separator is dropped and the result is "PACS".
		return parent.getName() + (StringCheck.isStringBlank(name) ? "" : " - ")
			+ name;
	}

	@Override
	public DataSourceType getType()
	{
		return parent;
	}

	@Override
	public String getIdentifier()
	{
		return name;
	}

	public void setName(String name)
	{
		// Same rules as setDescription: the name must not be null, and an equal name fires no
		// "name" event; getName reflects the change because it is computed on each call.
		if (name.equals(this.name))
		{
			return;
		}
		String oldValue = this.name;
		this.name = name;
		changeSupport.firePropertyChange(new PropertyChangeEvent(this, "name", oldValue, name));
	}

	@Override
	public List<DataSourceMatcher> getMatchers()
	{
		return subSources;
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		changeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void addNamedPropertyChangeListener(String name, PropertyChangeListener listener)
	{
		changeSupport.addPropertyChangeListener(name, listener);
	}

	@Override
	public void addNamedPropertyChangeListenerWithFlag(String name, PropertyChangeListener listener,
		boolean weak)
	{
		// The flag chooses between the change support's weak and ordinary registration for the
		// named property.
		if (weak)
		{
			changeSupport.addWeakPropertyChangeListener(name, listener);
		}
		else
		{
			changeSupport.addPropertyChangeListener(name, listener);
		}
	}

	@Override
	public void addPropertyChangeListenerWithFlag(PropertyChangeListener listener, boolean weak)
	{
		if (weak)
		{
			changeSupport.addWeakPropertyChangeListener(listener);
		}
		else
		{
			changeSupport.addPropertyChangeListener(listener);
		}
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		changeSupport.removePropertyChangeListener(listener);
	}

	@Override
	public String toString()
	{
		return getDescription();
	}

	@Override
	public abstract boolean equals(Object o);

	@Override
	public abstract int hashCode();

}
