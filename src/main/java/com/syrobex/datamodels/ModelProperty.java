/*
 * Describes one model property by its value class, its name and a description. MapDataModel uses
 * the value class to check types, toString shows the description and falls back to the name, and
 * equality and hashing use only the name and description.
 */
package com.syrobex.datamodels;

import java.util.Comparator;

import org.apache.commons.collections.Transformer;

public class ModelProperty {
    private final Class<?> mValueClass;
    private final String mName;
    private final String mDescription;

    /**
     * The name also serves as the description, so toString and DescriptionComparator both see the
     * name.
     */
    public ModelProperty(Class<?> valueClass, String name) {
        this(valueClass, name, name);
    }

    public ModelProperty(Class<?> valueClass, String name, String description) {
        mValueClass = valueClass;
        mName = name;
        mDescription = description;
    }

    public Class<?> getValueClass() {
        return mValueClass;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Wraps this property in DataModelBuilder.GetPropertyTransformer, giving a new wrapper on each
     * call.
     */
    public Transformer asTransformer() {
        return new DataModelBuilder.GetPropertyTransformer(this);
    }

    @Override
    public String toString() {
        // The description is null only when the three-argument constructor is given null; the name
        // is shown in that case.
        return mDescription != null ? mDescription : mName;
    }

    public static Comparator<ModelProperty> createDescriptionComparator() {
        return new DescriptionComparator();
    }

    /**
     * Uses the same fields as equals, and the value class is ignored: two properties that differ
     * only in type are equal and are treated as the same key in MapDataModel's map.
     */
    @Override
    public int hashCode() {
        return 31 * (31 * 1 + ((mDescription == null) ? 0 : mDescription.hashCode()))
                + ((mName == null) ? 0 : mName.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class match is required, so a subclass of ModelProperty is never equal to a
        // plain ModelProperty with the same name and description.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ModelProperty other = (ModelProperty) obj;
        if (mDescription == null) {
            if (other.mDescription != null) {
                return false;
            }
        }
        else if (!mDescription.equals(other.mDescription)) {
            return false;
        }
        if (mName == null) {
            if (other.mName != null) {
                return false;
            }
        }
        else if (!mName.equals(other.mName)) {
            return false;
        }
        return true;
    }
}
