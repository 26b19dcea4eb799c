/*
 * Named model property type for contacts. Its static helpers return every ContactProperty, or one
 * by name, through NamedModelProperty's getAll and getByName.
 */
package com.syrobex.viewer.im.model;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.Collection;

class ContactProperty extends NamedModelProperty {
    public ContactProperty(Class type, String name, String description) {
        super(type, name, description);
    }

    public static Collection<ContactProperty> getAllProperties() {
        return getAll(ContactProperty.class);
    }

    public static ModelProperty getProperty(String name) {
        return getByName(ContactProperty.class, name);
    }

}
