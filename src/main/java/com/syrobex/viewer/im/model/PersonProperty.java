/*
 * Public named model property type for people. Its static helpers return every PersonProperty, or
 * one by name, through NamedModelProperty's getAll and getByName.
 */
package com.syrobex.viewer.im.model;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.Collection;

public class PersonProperty extends NamedModelProperty {
    public PersonProperty(Class<?> type, String name, String description) {
        super(type, name, description);
    }

    public static Collection<PersonProperty> getAllProperties() {
        return getAll(PersonProperty.class);
    }

    public static ModelProperty getProperty(String name) {
        return getByName(PersonProperty.class, name);
    }
}
