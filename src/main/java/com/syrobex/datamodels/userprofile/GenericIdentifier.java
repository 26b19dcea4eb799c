/*
 * Base for the profile and roaming template identifiers: a name, a category and an application
 * context. Any of the three may be null, since equals and hashCode go through Objects. Equality
 * and hashing include the concrete class, so identifiers of different kinds never match even when
 * their parts are equal. Subclasses expose the name under their own getter and add their own
 * fields to equals and hashCode.
 */
package com.syrobex.datamodels.userprofile;

import java.io.Serializable;
import java.util.Objects;

/**
 * Names a set of preferences within a category of an application. Two identifiers are equal when
 * they are of the same class and all their parts are equal.
 */
abstract class GenericIdentifier implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String mName;
    private final Category mCategory;
    private final ApplicationContext mApplicationContext;

    GenericIdentifier(final String name, final Category category, final ApplicationContext applicationContext) {
        mName = name;
        mCategory = category;
        mApplicationContext = applicationContext;
    }

    String getName() {
        return mName;
    }

    public Category getCategory() {
        return mCategory;
    }

    public ApplicationContext getApplicationContext() {
        return mApplicationContext;
    }

    @Override
    public int hashCode() {
        // Hashing getClass keeps a ProfileIdentifier and a RoamingTemplateIdentifier with the same
        // parts apart in a hash map, in line with the class check in equals.
        return Objects.hash(getClass(), mName, mCategory, mApplicationContext);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final GenericIdentifier other = (GenericIdentifier) obj;
        return Objects.equals(mName, other.mName) && Objects.equals(mCategory, other.mCategory)
                && Objects.equals(mApplicationContext, other.mApplicationContext);
    }

    @Override
    public String toString() {
        // For example, the name "Default" gives "Default (" followed by the category, a comma, the
        // application context and ")"; a null part prints as "null".
        return mName + " (" + mCategory + ", " + mApplicationContext + ")";
    }
}
