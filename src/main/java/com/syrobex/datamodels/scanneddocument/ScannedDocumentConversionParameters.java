/*
 * Defines a map-based parameter model for scanned-document conversion that declares one key,
 * MaximumPixels. getProperties delegates to NamedModelProperty.getAll with the nested property
 * type to list the keys this model supports.
 */
package com.syrobex.datamodels.scanneddocument;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.Collection;

public class ScannedDocumentConversionParameters
        extends MapDataModel<ScannedDocumentConversionParameters.ScannedDocumentConversionProperty>
{
    /**
     * An Integer-typed property named "MaximumPixels" with a null display name.
     */
    public static final ScannedDocumentConversionProperty
            MaximumPixels = new ScannedDocumentConversionProperty(Integer.class, "MaximumPixels", null);
    @Override
    public Collection<ScannedDocumentConversionProperty> getProperties()
    {
        return ScannedDocumentConversionProperty.getAll();
    }

    public static class ScannedDocumentConversionProperty extends NamedModelProperty
    {
        /**
         * Package-private, so new property keys can only be created from this package.
         */
        ScannedDocumentConversionProperty(Class<?> type, String name, String displayName)
        {
            super(type, name, displayName);
        }

        /**
         * The unchecked warning is suppressed because the result of NamedModelProperty.getAll is
         * returned as a collection of this subtype.
         */
        @SuppressWarnings("unchecked")
        public static Collection<ScannedDocumentConversionProperty> getAll()
        {
            return NamedModelProperty.getAll(ScannedDocumentConversionProperty.class);
        }
    }
}
