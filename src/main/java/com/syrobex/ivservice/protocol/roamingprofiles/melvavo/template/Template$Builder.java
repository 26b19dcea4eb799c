package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template;

import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects properties in call order; setName is optional, and build() works without it.
 */
public class Template$Builder {
    String mName;
    List<Property>mProperties = new ArrayList<>();

    public Template$Builder setName(String mName)   {
        this.mName = mName;
        return this;
    }

    /**
     * Duplicates are kept; nothing checks for repeated keys.
     */
    public Template$Builder addProperty(Property property)   {
        mProperties.add(property);
        return this;
    }

    public Template build()   {
        return new Template(this);
    }
}
