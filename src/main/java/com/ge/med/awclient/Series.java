/*
 * JAXB-bound series record that pairs a UID string with a list of object descriptors, using field
 * access and lazily created lists.
 */
package com.ge.med.awclient;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "series", namespace = "http://service.pacs.med.ge.com/", propOrder = {
    "seriesUID",
    "objectDescriptors"
})
public class Series {

    protected String seriesUID;
    @XmlElement(nillable = true)
    protected List<ObjectDescriptor> objectDescriptors;

    public String getSeriesUID() {
        return seriesUID;
    }

    public void setSeriesUID(String value) {
        this.seriesUID = value;
    }

    // Never returns null: an empty list is made on first call, and items added to the returned
    // list are what JAXB marshals.
    public List<ObjectDescriptor> getObjectDescriptors() {
        if (objectDescriptors == null) {
            objectDescriptors = new ArrayList<ObjectDescriptor>();
        }
        return this.objectDescriptors;
    }
}
