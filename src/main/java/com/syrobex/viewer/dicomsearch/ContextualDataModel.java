/*
 * Wraps a DataModel so it can serve as a key in hash-based collections: two instances are equal
 * when they hold the very same data source object, compared by identity, and equal values under
 * this instance's unique-id key, which is also used to read the other side. hashCode XORs the
 * hashes of those same two values, so equal instances hash alike.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.WrappedDataModel;
import com.syrobex.viewer.datasource.DataSource;

class ContextualDataModel extends WrappedDataModel {
	private ModelProperty mUniqueIdKey;
	private DataModel mWrappedDataModel;

	public ContextualDataModel(DataModel dataModel, ModelProperty uniqueIdKey) {
		super(dataModel);
		mUniqueIdKey = uniqueIdKey;
		mWrappedDataModel = dataModel;
	}

	@Override
	public int hashCode() {
		return getProperty(DataSource.DATA_SOURCE_PROPERTY).hashCode() ^ getProperty(mUniqueIdKey).hashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ContextualDataModel)) {
			return false;
		}
		DataModel dataModel = (DataModel)other;
		return getProperty(DataSource.DATA_SOURCE_PROPERTY) == dataModel.getProperty(DataSource.DATA_SOURCE_PROPERTY)
				&& getProperty(mUniqueIdKey).equals(dataModel.getProperty(mUniqueIdKey));
	}

	public DataModel getWrapped() {
		return mWrappedDataModel;
	}
}
