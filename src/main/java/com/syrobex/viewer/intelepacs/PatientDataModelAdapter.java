package com.syrobex.viewer.intelepacs;

import MelvaVo.DataRecord;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.ObservableDataModel;
import com.syrobex.viewer.datasource.DataSource;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Wraps a {@link DataRecord} and provides the {@link DataModel}
 * interface on top of it.
 * </p>
 */
abstract class PatientDataModelAdapter extends ObservableDataModel
{
	/**
	 * Produces a date from the given string expected to be in DICOM format.
	 * 
	 * @param str	The string containing the date, in DICOM format.
	 * @return a date, or <code>null</code> if not found or not able to be decoded.
	 */
	static Date buildDate(String str) 	{
		// A null string gives null without logging; an unparsable one is logged at debug level and
		// also gives null.
		if (str == null) {
			return null;
		}
		try {
			return DataRecord.parseDate(str);
		} catch (ParseException px) {
			Viewer.Util.Log.debug("Unparsable date detected while in PatientDataModelAdapter.buildDate(), returning null: " + str); //$NON-NLS-1$
			return null;
		}
	}
	
	/**
	 * Creates an adapter.
	 * 
	 * @param mLocalData		a data record containing the data for this item.
	 * @param mDataSource		the original source of the data.
	 */
	public PatientDataModelAdapter(DataRecord mLocalData, DataSource mDataSource)
	{
		this.mBasicData = mLocalData;
		this.mDataSource = mDataSource;
	}

	/**
	 * Not supported; only prints the stack trace of the unexpected call.
	 */
	public void setProperty(ModelProperty prop, Object value) throws IllegalArgumentException
	{
		// The value is ignored and nothing is thrown; only a stack trace is printed.
		new RuntimeException("Unexpected use of setProperty (this is *NOT* an error!").printStackTrace(); //$NON-NLS-1$
	}

	/**
	 * Returns a collection containing the properties 
	 * of the underlying item.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Collection getProperties()
	{
		// A fresh list, so adding the data source property leaves the extractor map untouched.
		final List result = new ArrayList(getPropertyToExtractorMap().keySet());
		result.add(DataSource.DATA_SOURCE_PROPERTY);
		return result;
	}
	
	/**
	 * Return the value of the given property, extracting the value
	 * from the local cached data as appropriate.
	 */
	public Object getProperty(ModelProperty property) throws IllegalArgumentException
	{
		final Object result;
		// Map values must be ValueExtractor. Extraction runs on every call and nothing is cached.
		final ValueExtractor ex = (ValueExtractor) getPropertyToExtractorMap().get(property);
		if(ex != null)
		{
			result = ex.extract(mBasicData);
		}
		else
		{
			// The data source property is checked only when no extractor is mapped. Unknown
			// properties give null rather than an exception.
			if (property.equals(DataSource.DATA_SOURCE_PROPERTY)) {
				result = mDataSource;
			} else {
				result = null;
			}
		}
		return result;
	}
	
	/**
	 * Return a map from DataModel property to extractor
	 */
	public abstract Map getPropertyToExtractorMap();
	
	/**
	 * Underlying base object.
	 */
	protected final DataRecord mBasicData;
	protected final DataSource mDataSource;
}
