/*
 * Edits one attribute's accepted values. The constructor splits the given validator into a list of
 * values and a range, seeds the properties with super.setProperty, and then derives the rest once.
 * The overriding setProperty stores the change, copies a newly selected list value into the edit
 * field, and recomputes the derived flags. The updating flag stops that logic from re-entering
 * while the model writes its own properties. The list edits work on copies and write them back
 * through setProperty, so every edit refreshes the derived states, and createValidator builds the
 * result from the edited state.
 */
package Viewer.DicomPrint.PrinterEditor;

import Viewer.DicomPrint.DicomPrintStrings;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.validation.CompositeValidator;
import com.syrobex.datamodels.validation.Validator;
import com.syrobex.datamodels.validation.ValueInListValidator;
import com.syrobex.datamodels.validation.ValueInRangeValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Form state for the values a printer accepts for one print protocol attribute: whether the
 * printer uses it, the list of valid values, an optional integer range, and the default value.
 * The enabled states of the editor's buttons are derived from these after every change.
 */
class AttributeEditorModel extends MapDataModel<ModelProperty>
{
    static final ModelProperty Used = new ModelProperty(Boolean.class, "Used",
            DicomPrintStrings.localize("AttributeEditor.Used.Label"));
    static final ModelProperty ValidValues = new ModelProperty(List.class, "ValidValues",
            DicomPrintStrings.localize("AttributeEditor.ValidValues.Label"));
    /**
     * Holds -1 when no list entry is selected.
     */
    static final ModelProperty SelectedListIndex = new ModelProperty(Integer.class, "SelectedListIndex", "Selected index");
    static final ModelProperty NewValue = new ModelProperty(Object.class, "NewValue", "New value");
    static final ModelProperty DefaultValue = new ModelProperty(Object.class, "DefaultValue",
            DicomPrintStrings.localize("AttributeEditor.Default.Label"));
    /**
     * The listed values plus every integer of a small enough range, computed and never set from
     * outside.
     */
    static final ModelProperty AllValues = new ModelProperty(List.class, "AllValues", "All values");
    static final ModelProperty RangeUsed = new ModelProperty(Boolean.class, "RangeUsed",
            DicomPrintStrings.localize("AttributeEditor.RangeUsed.Label"));
    static final ModelProperty RangeFirst = new ModelProperty(Integer.class, "RangeFirst",
            DicomPrintStrings.localize("AttributeEditor.RangeFirst.Label"));
    static final ModelProperty RangeLast = new ModelProperty(Integer.class, "RangeLast",
            DicomPrintStrings.localize("AttributeEditor.RangeLast.Label"));
    static final ModelProperty RangeEnabled = new ModelProperty(Boolean.class, "RangeEnabled", "Range enabled");
    static final ModelProperty RangeSubComponentsEnabled = new ModelProperty(Boolean.class,
            "RangeSubComponentsEnabled", "Range fields enabled");
    static final ModelProperty OkButtonEnabled = new ModelProperty(Boolean.class, "OkButtonEnabled", "OK enabled");
    static final ModelProperty AddButtonEnabled = new ModelProperty(Boolean.class, "AddButtonEnabled", "Add enabled");
    static final ModelProperty UpdateButtonEnabled = new ModelProperty(Boolean.class, "UpdateButtonEnabled",
            "Update enabled");
    static final ModelProperty ValueSelected = new ModelProperty(Boolean.class, "ValueSelected", "Value selected");

    /**
     * The full property set of this model, returned by getProperties.
     */
    static final List PROPERTIES = Arrays.asList(new Object[] { Used, ValidValues, SelectedListIndex, NewValue,
            DefaultValue, AllValues, RangeUsed, RangeFirst, RangeLast, RangeEnabled, RangeSubComponentsEnabled,
            OkButtonEnabled, AddButtonEnabled, UpdateButtonEnabled, ValueSelected });

    /** The largest range whose values are all offered as defaults. */
    private static final int MAX_LISTED_RANGE = 1000;

    private final ModelProperty attribute;
    private final boolean required;
    private final boolean rangeAllowed;
    /**
     * True while the model writes its own properties, so setProperty stores the value without
     * running its selection and derivation logic again.
     */
    private boolean updating;

    AttributeEditorModel(ModelProperty attribute, Object defaultValue, Validator validator, boolean required,
            boolean rangeAllowed)
    {
        this.attribute = attribute;
        this.required = required;
        this.rangeAllowed = rangeAllowed;

        List values = new ArrayList();
        ValueInRangeValidator range = null;
        // A composite validator gives its parts, null gives none, and anything else is treated as
        // one validator.
        List validators = validator instanceof CompositeValidator
                ? ((CompositeValidator) validator).getValidators()
                : validator == null ? Collections.EMPTY_LIST : Collections.singletonList(validator);
        for (Object each : validators)
        {
            if (each instanceof ValueInRangeValidator)
            {
                // If several range validators are present, the last one wins.
                range = (ValueInRangeValidator) each;
            }
            else
            {
                // The valid values of all other validators are concatenated, duplicates included.
                values.addAll(((Validator) each).getValidValues());
            }
        }

        updating = true;
        // The attribute counts as used when it is required, has any validator or has a default.
        super.setProperty(Used, Boolean.valueOf(required || validator != null || defaultValue != null));
        super.setProperty(ValidValues, values);
        super.setProperty(SelectedListIndex, Integer.valueOf(-1));
        super.setProperty(RangeUsed, Boolean.valueOf(range != null));
        super.setProperty(RangeFirst, range == null ? null : Integer.valueOf(range.getLowValue()));
        super.setProperty(RangeLast, range == null ? null : Integer.valueOf(range.getHighValue()));
        super.setProperty(DefaultValue, defaultValue);
        updating = false;
        // Derived states are computed once, after all the seeded values are in place.
        updateDerivedProperties();
    }

    @Override
    public Collection getProperties()
    {
        return PROPERTIES;
    }

    /**
     * Selecting a list entry puts its value into the editor field; every change brings the
     * derived states up to date.
     */
    @Override
    public void setProperty(ModelProperty property, Object value) throws IllegalArgumentException
    {
        // The value is stored before the guard, so a re-entrant call still stores it but skips the
        // logic below.
        super.setProperty(property, value);
        if (updating)
        {
            return;
        }
        updating = true;
        try
        {
            // Selecting index -1 leaves the edit field as it is; selecting a valid index
            // overwrites it with that entry.
            if (property == SelectedListIndex && getSelectedIndex() >= 0)
            {
                super.setProperty(NewValue, getValidValues().get(getSelectedIndex()));
            }
        }
        finally
        {
            updating = false;
        }
        // Runs after the flag is cleared, because updateDerivedProperties sets and clears the flag
        // itself.
        updateDerivedProperties();
    }

    boolean isRequired()
    {
        return required;
    }

    boolean isUsed()
    {
        return Boolean.TRUE.equals(getProperty(Used));
    }

    boolean isRangeUsed()
    {
        // A range counts only when this attribute allows one, whatever RangeUsed holds.
        return rangeAllowed && Boolean.TRUE.equals(getProperty(RangeUsed));
    }

    /**
     * Null while the printer does not use the attribute.
     */
    Object getDefaultValue()
    {
        return isUsed() ? getProperty(DefaultValue) : null;
    }

    private List getValidValues()
    {
        List values = getProperty(ValidValues);
        return values == null ? Collections.EMPTY_LIST : values;
    }

    private int getSelectedIndex()
    {
        Integer index = getProperty(SelectedListIndex);
        return index == null ? -1 : index.intValue();
    }

    /**
     * The value in the editor field, in the attribute's own type; null when there is none or it
     * does not convert.
     */
    private Object getNewValue()
    {
        Object value = getProperty(NewValue);
        // Blank text counts as no value: "  " gives null.
        if (value == null || "".equals(value.toString().trim()))
        {
            return null;
        }
        // For Integer attributes, text is parsed: " 12 " gives 12, while "12a" gives null, which
        // keeps Add and Update disabled.
        if (attribute.getValueClass() == Integer.class && !(value instanceof Integer))
        {
            try
            {
                return Integer.valueOf(value.toString().trim());
            }
            catch (NumberFormatException e)
            {
                return null;
            }
        }
        return value;
    }

    /**
     * The values the printer accepts as edited; null while it does not use the attribute.
     */
    Validator createValidator()
    {
        if (!isUsed())
        {
            return null;
        }
        List validators = new ArrayList();
        // With values [1, 2] and range 5 to 9 in use, the result is a composite of a list and a
        // range validator. With only one of them, that validator is returned alone. With neither,
        // null is returned even though the attribute is used.
        if (!getValidValues().isEmpty())
        {
            validators.add(new ValueInListValidator(getValidValues()));
        }
        // A range missing either bound is left out.
        if (isRangeUsed() && getProperty(RangeFirst) != null && getProperty(RangeLast) != null)
        {
            validators.add(new ValueInRangeValidator(((Integer) getProperty(RangeFirst)).intValue(),
                    ((Integer) getProperty(RangeLast)).intValue()));
        }
        if (validators.isEmpty())
        {
            return null;
        }
        return validators.size() == 1 ? (Validator) validators.get(0) : new CompositeValidator(validators);
    }

    void addValue()
    {
        Object value = getNewValue();
        // Null values and values already in the list are ignored, so Add never creates duplicates.
        if (value == null || getValidValues().contains(value))
        {
            return;
        }
        List values = new ArrayList(getValidValues());
        values.add(value);
        setProperty(ValidValues, values);
        // Selecting the new last entry copies the same value back into the edit field.
        setProperty(SelectedListIndex, Integer.valueOf(values.size() - 1));
    }

    void updateValue()
    {
        Object value = getNewValue();
        int index = getSelectedIndex();
        if (value == null || index < 0)
        {
            return;
        }
        List values = new ArrayList(getValidValues());
        // The entry is replaced in place. A default that equalled the old value follows it: with
        // [A, B], default B and entry 1 selected, C gives [A, C] with default C.
        Object old = values.set(index, value);
        setProperty(ValidValues, values);
        if (old != null && old.equals(getProperty(DefaultValue)))
        {
            setProperty(DefaultValue, value);
        }
    }

    void removeValue()
    {
        int index = getSelectedIndex();
        if (index < 0)
        {
            return;
        }
        List values = new ArrayList(getValidValues());
        Object removed = values.remove(index);
        setProperty(ValidValues, values);
        // The selection stays at the same index or moves to the new last entry. With [A, B, C],
        // removing index 2 gives [A, B] and selects min(2, 1) = 1. Removing the only value gives
        // min(0, -1) = -1, so nothing is selected.
        setProperty(SelectedListIndex, Integer.valueOf(Math.min(index, values.size() - 1)));
        if (removed != null && removed.equals(getProperty(DefaultValue)))
        {
            // A removed default falls back to the first remaining value, or to null when the list
            // is empty.
            setProperty(DefaultValue, values.isEmpty() ? null : values.get(0));
        }
    }

    /**
     * Swaps the selected value with the one above or below it, keeping it selected.
     */
    void moveSelection(boolean up)
    {
        int index = getSelectedIndex();
        int other = up ? index - 1 : index + 1;
        List values = new ArrayList(getValidValues());
        // Does nothing with no selection or when the move would pass either end of the list.
        if (index < 0 || other < 0 || other >= values.size())
        {
            return;
        }
        Collections.swap(values, index, other);
        setProperty(ValidValues, values);
        setProperty(SelectedListIndex, Integer.valueOf(other));
    }

    private List computeAllValues()
    {
        List all = new ArrayList(getValidValues());
        if (isRangeUsed() && getProperty(RangeFirst) != null && getProperty(RangeLast) != null)
        {
            int first = ((Integer) getProperty(RangeFirst)).intValue();
            int last = ((Integer) getProperty(RangeLast)).intValue();
            // A reversed range is skipped. At most MAX_LISTED_RANGE values are added: 1 to 1000
            // gives 999 < 1000 and all are listed, while 0 to 1000 gives 1000, which is not less
            // than 1000, so none are.
            if (last >= first && last - first < MAX_LISTED_RANGE)
            {
                for (int value = first; value <= last; value++)
                {
                    // Range values already in the list are not added a second time.
                    if (!all.contains(Integer.valueOf(value)))
                    {
                        all.add(Integer.valueOf(value));
                    }
                }
            }
        }
        return all;
    }

    private void updateDerivedProperties()
    {
        updating = true;
        try
        {
            boolean used = isUsed();
            // A selection counts only while the attribute is used and the index falls inside the
            // list.
            boolean selected = used && getSelectedIndex() >= 0 && getSelectedIndex() < getValidValues().size();
            Object newValue = getNewValue();
            // A value already in the list disables both Add and Update.
            boolean newValueListed = newValue != null && getValidValues().contains(newValue);
            Validator validator = createValidator();
            Object defaultValue = getProperty(DefaultValue);

            super.setProperty(AllValues, computeAllValues());
            super.setProperty(RangeEnabled, Boolean.valueOf(used && rangeAllowed));
            super.setProperty(RangeSubComponentsEnabled, Boolean.valueOf(used && isRangeUsed()));
            super.setProperty(ValueSelected, Boolean.valueOf(selected));
            super.setProperty(AddButtonEnabled, Boolean.valueOf(used && newValue != null && !newValueListed));
            super.setProperty(UpdateButtonEnabled, Boolean.valueOf(selected && newValue != null && !newValueListed));
            // OK stays enabled while the attribute is unused. When used, it needs a default that
            // passes the edited validator: default 7 with range 1 to 5 disables it, and a null
            // default always does.
            super.setProperty(OkButtonEnabled, Boolean.valueOf(!used
                    || (defaultValue != null && (validator == null || validator.isValid(defaultValue)))));
        }
        finally
        {
            updating = false;
        }
    }
}
