/*
 * Resolves search attribute names to properties of transcriptionist worklist models and reads
 * their values as operand strings for one procedure step. lookupAttribute(name, object) first maps
 * the name to a ModelProperty, then getModelObjectForProperty picks the model object that holds
 * that property. getValue then formats the raw value, and several values are merged with
 * Operator.joinOperand. The lookup keeps no state, so one shared instance serves every caller.
 */
package com.syrobex.transcriptionistworklistservice.lib;

import DataModels.SearchFramework.OperandLookup;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata.TranscriptionistOrderProperty;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep.TranscriptionistProcedureStepProperty;
import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class TWOperandLookup implements OperandLookup {
    /**
     * The only instance, since the constructor is private.
     */
    public static final TWOperandLookup TW_OPERAND_LOOKUP = new TWOperandLookup();

    private TWOperandLookup() {
    }

    @Override
    public boolean isSupportedAttribute(String attributeName) {
        return this.lookupAttribute(attributeName) != null;
    }

    @Override
    public boolean isSupportedValue(String attributeName, String value) {
        // Values are never filtered: any string is accepted for any attribute.
        return true;
    }

    @Override
    public String lookupAttribute(String propertyName, Object object) {
        // The object must be a procedure step; any other type raises ClassCastException here.
        TranscriptionistWorklistProcedureStep procedureStep = (TranscriptionistWorklistProcedureStep)object;
        ModelProperty property = lookupAttribute(propertyName);
        // An unknown name yields null, which differs from the empty string returned when no model
        // objects were found.
        if (property == null) {
            return null;
        }
        List<? extends DataModel> modelObjects = getModelObjectForProperty(procedureStep, property);
        if (modelObjects == null) {
            return null;
        }
        if (modelObjects.isEmpty()) {
            return "";
        }

        List<String> values = new ArrayList<String>();
        for (DataModel modelObject : modelObjects) {
            values.add(getValue(property, modelObject.getProperty(property)));
        }

        // Values are joined only when more than one model object contributed; a single value is
        // returned unchanged.
        if (values.size() > 1) {
            return Operator.joinOperand(values);
        } else {
            return values.get(0);
        }
    }

    @Override
    public String lookupValue(String propertyName, String type) {
        // TW needs do no special lookup of values
        return type;
    }

    ModelProperty lookupAttribute(String propertyString) {
        // Sets are tried in order step, procedure, order, worklist item, and the first match wins,
        // so a name present in two sets resolves to the earlier one.
        ModelProperty property = TranscriptionistProcedureStepProperty.getByName(propertyString);
        if (property != null) {
            return property;
        }
        property = TranscriptionistProcedureProperty.getByName(propertyString);
        if (property != null) {
            return property;
        }
        property = TranscriptionistOrderProperty.getByName(propertyString);
        if (property != null) {
            return property;
        }
        return TranscriptionistWorklistItemProperty.getByName(propertyString);
    }

    /**
     * Walks from the step to its requested procedure, then its order metadata, then its worklist
     * item, stopping at the level whose property type matches. Each branch wraps that one object
     * in a list, and a property of none of the four types gives null.
     */
    static List<? extends DataModel> getModelObjectForProperty(TranscriptionistWorklistProcedureStep procedureStep,
                                                               ModelProperty property) {
        if (property instanceof TranscriptionistProcedureStepProperty) {
            return CollectionUtilities.finalList(procedureStep);
        }
        if (property instanceof TranscriptionistProcedureProperty) {
            return CollectionUtilities.finalList(procedureStep.getRequestedProcedure());
        }
        if (property instanceof TranscriptionistOrderProperty) {
            return CollectionUtilities.finalList(procedureStep.getRequestedProcedure().getTranscriptionistOrderMetadata());
        }
        if (property instanceof TranscriptionistWorklistItemProperty) {
            return CollectionUtilities.finalList(
                    procedureStep.getRequestedProcedure().getTranscriptionistOrderMetadata().getTranscriptionistWorklistItem());
        }
        return null;
    }

    private String getValue(ModelProperty property,
                            Object object) {
        // Formatting rules: null becomes "", a Date and a Long go through Term, a TypeSafeEnum
        // gives its name, and anything else uses toString.
        if (object == null) {
            return "";
        } else if (object instanceof Date) {
            return Term.getValueFromDate((Date)object);
        } else if (object instanceof TypeSafeEnum) {
            return ((TypeSafeEnum)object).getName();
        } else if (object instanceof Collection<?>) {
            // Each element is formatted recursively with the same rules, so nested collections
            // flatten into one joined operand, and an empty collection gives "".
            List<String> values = new ArrayList<String>();
            Collection<?> objects = (Collection<?>)object;
            for (Object item : objects) {
                values.add(getValue(property, item));
            }
            if (values.size() == 0) {
                return "";
            } else {
                return Operator.joinOperand(values);
            }
        } else if (object instanceof Long) {
            return Term.getValueFromLong((Long)object);
        }
        return object.toString();
    }
}
