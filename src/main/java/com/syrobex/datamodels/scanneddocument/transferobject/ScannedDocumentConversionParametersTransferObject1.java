/*
 * Carries the MaximumPixels property of a ScannedDocumentConversionParameters as a nullable
 * Integer. readResolve builds a new default parameters model and copies the value back only when
 * one was carried, so a missing value leaves whatever default the new model holds.
 */
package com.syrobex.datamodels.scanneddocument.transferobject;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.scanneddocument.ScannedDocumentConversionParameters;

/**
 * Transfer form of ScannedDocumentConversionParameters.
 */
public class ScannedDocumentConversionParametersTransferObject1 {

    /**
     * Boxed rather than int so that "no value" stays null and is not confused with 0. A null here
     * makes readResolve skip the property.
     */
    private Integer mMaximumPixels;

    public ScannedDocumentConversionParametersTransferObject1() {
    }

    public ScannedDocumentConversionParametersTransferObject1(ScannedDocumentConversionParameters source) {
        mMaximumPixels = source.getProperty(ScannedDocumentConversionParameters.MaximumPixels);
    }

    public ScannedDocumentConversionParameters readResolve() {
        ScannedDocumentConversionParameters result = new ScannedDocumentConversionParameters();
        // Goes through the helper below, so a null from the no-argument constructor is never
        // written into the model.
        setNonNullProperty(result, ScannedDocumentConversionParameters.MaximumPixels, mMaximumPixels);
        return result;
    }

    /**
     * A null field leaves the property as the new model has it.
     */
    private static <P extends ModelProperty> void setNonNullProperty(DataModel<P> model, P property, Object value) {
        if (value != null) {
            model.setProperty(property, value);
        }
    }
}
