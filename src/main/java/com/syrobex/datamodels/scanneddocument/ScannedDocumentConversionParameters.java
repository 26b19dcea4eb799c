package com.syrobex.datamodels.scanneddocument;

import com.syrobex.datamodels.MapDataModel;

import java.util.Collection;

public class ScannedDocumentConversionParameters
        extends MapDataModel<ScannedDocumentConversionParameters.ScannedDocumentConversionProperty>
{
    /**
     * Integer-typed property named "MaximumPixels". It is the only property this class declares.
     */
    public static final ScannedDocumentConversionProperty
            MaximumPixels = new ScannedDocumentConversionProperty(Integer.class, "MaximumPixels", null);
    @Override
    public Collection<ScannedDocumentConversionProperty> getProperties()
    {
        return ScannedDocumentConversionProperty.getAll();
    }
}
