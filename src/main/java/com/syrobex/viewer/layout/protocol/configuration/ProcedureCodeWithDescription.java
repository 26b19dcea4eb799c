/*
 * Holds a procedure code and its description, bound to the JSON keys "procedureCode" and
 * "description" through Jackson annotations. It does not override equals or hashCode, so two
 * instances holding the same strings are still different objects to collections.
 */
package com.syrobex.viewer.layout.protocol.configuration;

import com.syrobex.jxbrowser.EventBusDataModel;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

public class ProcedureCodeWithDescription implements EventBusDataModel {
    private static final String PROCEDURE_CODE = "procedureCode";
    private static final String DESCRIPTION = "description";
    private String mProcedureCode;
    private String mDescription;

    /**
     * Jackson calls this constructor with the values found under each key.
     */
    @JsonCreator
    public ProcedureCodeWithDescription(@JsonProperty(PROCEDURE_CODE) String procedureCode, @JsonProperty(DESCRIPTION) String description) {
        mProcedureCode = procedureCode;
        mDescription = description;
    }

    @JsonProperty(PROCEDURE_CODE)
    public String getProcedureCode() {
        return mProcedureCode;
    }

    @JsonProperty(DESCRIPTION)
    public String getDescription() {
        return mDescription;
    }

    @Override
    public String toString() {
        // Prints both fields, and either may be null.
        return "ProcedureCodeWithDescription [mProcedureCode=" + mProcedureCode + ", mDescription=" + mDescription + "]";
    }
}
