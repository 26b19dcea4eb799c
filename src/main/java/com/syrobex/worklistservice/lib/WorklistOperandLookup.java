/*
 * Answers search-framework questions about worklist items: which attribute names exist, and what
 * text value a given scheduled procedure step holds for one. A name is resolved to a model
 * property by probing six property families in turn. The property's family then selects which
 * objects to read, walking from the step to its requested procedure, order, patient, audio info
 * list or impression list. Each object's value is turned into a string, and several values are
 * merged with the operator's join. A single shared instance is exposed.
 */
package com.syrobex.worklistservice.lib;

import DataModels.SearchFramework.OperandLookup;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistAudioInfo.AudioInfoProperty;
import com.syrobex.datamodels.worklist.WorklistImpression.WorklistImpressionProperty;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient.PatientProperty;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure.RequestedProcedureProperty;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.ScheduledProcedureStepProperty;
import com.syrobex.datamodels.worklist.WorklistUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class WorklistOperandLookup implements OperandLookup {

    public static final WorklistOperandLookup WORKLIST_OPERAND_LOOKUP = new WorklistOperandLookup();

    private WorklistOperandLookup() {
        // private singleton
    }

    /**
     * Looks up a Worklist attribute ModelProperty object.
     * @param pAttributeName the name of the attribute to search for
     * @return a ModelProperty object representing that attribute
     */
    ModelProperty lookupAttribute(final String pAttributeName) {
        // Families are probed in a fixed order and the first non-null match wins, so a name found
        // in two families resolves to the scheduled-procedure-step side before the
        // requested-procedure side, and so on down to impressions.
        ModelProperty prop;
        prop = ScheduledProcedureStepProperty.getByName(pAttributeName);
        if (prop != null) {
            return prop;
        }
        prop = RequestedProcedureProperty.getByName(pAttributeName);
        if (prop != null) {
            return prop;
        }

        prop = WorklistOrder.OrderProperty.getByName(pAttributeName);
        if (prop != null) {
            return prop;
        }
        prop = PatientProperty.getByName(pAttributeName);
        if (prop != null) {
            return prop;
        }
        prop = AudioInfoProperty.getByName(pAttributeName);
        if (prop != null) {
            return prop;
        }
        prop = WorklistImpressionProperty.getByName(pAttributeName);
        if (prop != null) {
            return prop;
        }

        // Null here means the name belongs to none of the six families; isSupportedAttribute and
        // the item lookup treat that as unsupported.
        return null;
    }

    /**
     * Checks that our lookup is valid.
     * @param pAttribute
     * @return true if pAttribute is a valid attribute.
     */
    @Override
    public boolean isSupportedAttribute(final String pAttribute) {
        return lookupAttribute(pAttribute) != null;
    }

    /**
     * Checks that value for attribute is valid.
     * @param pAttribute
     * @param pValue
     * @return true if pValue is a valid value for pAttribute.
     */
    @Override
    public boolean isSupportedValue(final String pAttribute, final String pValue) {
        // Every value is accepted for any attribute, including attributes that
        // isSupportedAttribute rejects.
        return true;
    }

    /**
     * Gets value of attribute from given worklist item.
     * @param pAttribute
     * @param pWorklistItem
     * @return value of attribute in worklist item.
     */
    @Override
    public String lookupAttribute(final String pAttribute, final Object pWorklistItem) {
        // The item must be a scheduled procedure step; any other type fails this cast with a
        // ClassCastException.
        WorklistScheduledProcedureStep wlItem = (WorklistScheduledProcedureStep) pWorklistItem;

        ModelProperty property = lookupAttribute(pAttribute);
        if (property == null) {
            return null;
        }

        List<? extends DataModel> worklistObjects = getModelObjectForProperty(wlItem, property);
        // Null comes back when the audio info or impression list property itself is null, so an
        // absent list yields null while an empty list yields an empty string.
        if (worklistObjects == null) {
            return null;
        }

        if (worklistObjects.isEmpty()) {
            return "";
        }

        List<String> values = new ArrayList<>();
        for (DataModel model : worklistObjects) {
            values.add(getValue(property, model.getProperty(property)));
        }
        // With two audio info entries whose values are "a" and "b", both are joined by
        // Operator.joinOperand; a single object returns its value unchanged.
        if (values.size() > 1) {
            return Operator.joinOperand(values);
        } else {
            return values.get(0);
        }
    }

    /**
     * Converts one property value to text: null becomes empty, dates and longs use the Term
     * formats, users give their username, audio info is unwrapped by reading the same property
     * from it, and collections are converted element by element.
     */
    private String getValue(final ModelProperty pProperty, final Object pValue) {
        if (pValue == null) {
            return "";
        }

        if (pValue instanceof Date) {
            return Term.getValueFromDate((Date) pValue);
        }

        if (pValue instanceof WorklistUser) {
            return ((WorklistUser) pValue).getUsername();
        }

        if (pValue instanceof WorklistAudioInfo) {
            // Recurses with the same property, so the audio info's own field value goes through
            // these same conversion rules.
            return getValue(pProperty, ((WorklistAudioInfo) pValue).getProperty((AudioInfoProperty) pProperty));
        }

        if (pValue instanceof Collection) {
            List<String> values = new ArrayList<>();
            for (Object value : (Collection) pValue) {
                values.add(getValue(pProperty, value));
            }
            // An empty collection gives an empty string rather than joining an empty list.
            if (values.size() == 0) {
                return "";
            }

            return Operator.joinOperand(values);
        }

        if (pValue instanceof Long) {
            return Term.getValueFromLong((Long) pValue);
        }

        return pValue.toString();
    }

    @Override
    public String lookupValue(final String pAttribute, final String pValue) {
        // Values pass through unchanged; no translation between display and stored forms is done
        // here.
        return pValue;
    }

    static List<? extends DataModel> getModelObjectForProperty(final WorklistScheduledProcedureStep pWorklistItem,
            final ModelProperty pProperty) {
        // Step, procedure, order and patient properties each map to a one-element list built by
        // walking down from the step; audio info and impressions return the stored lists directly,
        // so they may hold zero or many entries.
        if (pProperty instanceof ScheduledProcedureStepProperty) {
            return CollectionUtilities.finalList(pWorklistItem);
        }

        if (pProperty instanceof RequestedProcedureProperty) {
            return CollectionUtilities.finalList(pWorklistItem.getRequestedProcedure());
        }

        if (pProperty instanceof WorklistOrder.OrderProperty) {
            return CollectionUtilities.finalList(pWorklistItem.getRequestedProcedure().getWorklistOrder());
        }

        if (pProperty instanceof PatientProperty) {
            return CollectionUtilities.finalList(pWorklistItem.getRequestedProcedure().getWorklistOrder().getPatient());
        }

        if (pProperty instanceof AudioInfoProperty) {
            return (List<? extends DataModel>) pWorklistItem.getRequestedProcedure().getProperty(
                    WorklistRequestedProcedure.AudioInfoList);
        }

        if (pProperty instanceof WorklistImpressionProperty) {
            return (List<? extends DataModel>) pWorklistItem.getRequestedProcedure().getWorklistOrder().getProperty(
                    WorklistOrder.ImpressionList);
        }

        return null;
    }
}
