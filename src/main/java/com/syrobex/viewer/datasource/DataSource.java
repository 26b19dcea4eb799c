/*
 * Contract for a configured source of studies: it exposes its search service, name, description,
 * type and identifier, an archive retriever, report retriever, worklist order source, matchers,
 * user store and anonymization service, and lets callers watch its property changes.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.viewer.anonymization.service.OptionalAnonymizationService;
import com.syrobex.viewer.patientsearch.client.search.SearchService;
import com.syrobex.viewer.userstore.UserObjectStoreAccessor;

import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Optional;

public interface DataSource {
	/**
	 * Model property under which a DataModel carries its DataSource; RetrievalTaskFactory filters
	 * and groups models by it.
	 */
	ModelProperty DATA_SOURCE_PROPERTY = new ModelProperty(DataSource.class,
			"DataSource",
			"Data Source");

	String DESCRIPTION = "description";
	String NAME = "name";

	SearchService getSearchView();

	String getDescription();

	String getName();

	DataSourceType getType();

	String getIdentifier();

	ArchiveRetriever getArchiveRetriever();

	ReportRetriever getSettings();

	WorklistOrderSource getPreferences();

	Optional<WorkflowItemResolver> getWorkflowItemResolver();

	List<DataSourceMatcher> getMatchers();

	UserObjectStoreAccessor getUserStore();

	OptionalAnonymizationService getAnonymizationService();

	void addPropertyChangeListener(PropertyChangeListener listener);

	void addPropertyChangeListenerWithFlag(PropertyChangeListener listener, boolean flag);

	void addNamedPropertyChangeListener(String name, PropertyChangeListener listener);

	void addNamedPropertyChangeListenerWithFlag(String name, PropertyChangeListener listener, boolean flag);

	/**
	 * DataSourceManager detaches by passing the same listener instance it attached.
	 */
	void removePropertyChangeListener(PropertyChangeListener listener);
}
