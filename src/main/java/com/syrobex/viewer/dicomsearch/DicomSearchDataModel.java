/*
 * Presents the models found for one instance UID as a single read-only DataModel. The list comes
 * from the SeriesIdLookup on the first getProperty and is cached. A property is answered by the
 * first model, in list order, that yields a non-null value, read either directly or through the
 * SearchColumn registered for that property. Identity rests on the instance UID alone, so two
 * instances built for the same UID are equal and hash alike.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.ObservableDataModel;
import com.syrobex.viewer.patientsearch.client.search.SearchService;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class DicomSearchDataModel extends ObservableDataModel{

	private final SeriesIdLookup mProvider;
	/**
	 * Keyed by each column's key; if two columns share a key, the later one in the list wins.
	 */
	private final Map mModelPropertyToTransformer;
	private final String mInstanceUid;
	/**
	 * Null until the first getProperty and never refreshed after that, while the three accessor
	 * methods further down call lookup again on every call.
	 */
	private List mCachedDataModels;


	public DicomSearchDataModel(SeriesIdLookup provider, String instanceUid, List searchColumns) {
		mProvider = provider;

		mModelPropertyToTransformer = new HashMap();
		for (Iterator iter = searchColumns.iterator(); iter.hasNext(); ) {
			SearchColumn column = (SearchColumn)iter.next();
			mModelPropertyToTransformer.put(column.getColumnKey(), column);
		}
		mInstanceUid = instanceUid;
	}

	public String getInstanceUid() {
		return mInstanceUid;
	}

	@Override
	public Object getProperty(ModelProperty property) throws IllegalArgumentException {
		if (mCachedDataModels == null) {
			mCachedDataModels = mProvider.lookup(mInstanceUid);
		}
		// An empty lookup makes every property read throw rather than return null, and because the
		// empty list stays cached, later calls fail the same way.
		if (mCachedDataModels.isEmpty()) {
			throw new IllegalArgumentException("Can't find a DataModel for this instance id:" + mInstanceUid);
		}

		SearchColumn transformer = (SearchColumn)mModelPropertyToTransformer.get(property);

		// A property with no column is read as is from each model; with a column, getValue decides
		// the value, and a null from one model moves on to the next.
		if (transformer == null) {
			return getProperty(mCachedDataModels, property);
		} else {

			// get the value from the preferred source, or next value
			for (Iterator iter = mCachedDataModels.iterator(); iter.hasNext(); ) {
				DataModel model = (DataModel)iter.next();

				Object value = transformer.getValue(model);

				if (value != null) {
					return value;
				}
			}

			return null;
		}
	}

	private Object getProperty(List models, ModelProperty property) {
		for (Iterator iter = models.iterator(); iter.hasNext();) {
			DataModel dataModel = (DataModel) iter.next();
			Object result = dataModel.getProperty(property);
			if (result != null){
				return result;
			}

		}
		return null;
	}

	@Override
	public void setProperty(ModelProperty property, Object value) throws IllegalArgumentException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection getProperties() {
		throw new UnsupportedOperationException();
	}

	public DataModel getPreferredSourceDataModel() {
		//should the preferred source DataModel be a sticky property of the DicomSearchDataModel?
		return (DataModel) mProvider.lookup(mInstanceUid).get(0);
	}

	public List<DataModel> getAllDataModels() {
		return mProvider.lookup(mInstanceUid);
	}

	public DataModel getDataModelForSearcher(SearchService searchService) {
		//should the mapping of DataModel - searcher be a sticky property of the DicomSearchDataModel?
		List<DataModel> allDataModels = mProvider.lookup(mInstanceUid);
		for (DataModel dataModel : allDataModels) {
			// Matches by identity against the search service recorded on each model, and returns
			// null when none match.
			if(searchService == DicomSearchUtilities.getSearchResult(dataModel)) {
				return dataModel;
			}
		}
		return null;
	}

	@Override
	public int hashCode() {
		return mInstanceUid.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof DicomSearchDataModel)) {
			return false;
		}

		DicomSearchDataModel dataModel = (DicomSearchDataModel) obj;

		return mInstanceUid.equals(dataModel.mInstanceUid);
	}
}
