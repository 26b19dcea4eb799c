/*
 * Keeps a File only when its name without the last extension is absent from the set;
 * CollectionUtils.filter drops everything else, including non-File objects.
 */
package com.syrobex.viewer.dicomstorage;

import java.io.File;
import java.util.Set;

import org.apache.commons.collections.Predicate;

final class SetExclusionPredicate implements Predicate {
    final Set names;

    SetExclusionPredicate(Set names) {
        this.names = names;
    }

    @Override
    public boolean evaluate(Object object) {
        if (object instanceof File) {
            String name = ((File) object).getName();
            // Example: "1.2.3.dcm" is looked up as "1.2.3".
            return !names.contains(name.substring(0, name.lastIndexOf(".")));
        }
        return false;
    }
}
