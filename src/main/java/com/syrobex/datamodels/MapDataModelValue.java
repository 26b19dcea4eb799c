/*
 * Pairs a property with its value so that MapDataModel.deepDumpDataModel can drop null values
 * before it formats each pair.
 */
package com.syrobex.datamodels;

class MapDataModelValue<P extends ModelProperty> {
    final P mProperty;
    final Object mValue;

    MapDataModelValue(P aProperty, Object aValue) {
        mProperty = aProperty;
        mValue = aValue;
    }
}
