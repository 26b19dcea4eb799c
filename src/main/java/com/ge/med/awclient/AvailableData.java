/*
 * JAXB-bound holder for a list of object descriptors and a list of patients, marshalled straight
 * from its fields in propOrder order.
 */
package com.ge.med.awclient;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "availableData", namespace = "http://service.pacs.med.ge.com/", propOrder = {
    "objectDescriptors",
    "patients"
})
public class AvailableData {

    // With nillable set, a null item in the list is written as an xsi:nil element instead of being
    // dropped.
    @XmlElement(nillable = true)
    protected List<ObjectDescriptor> objectDescriptors;
    @XmlElement(nillable = true)
    protected List<Patient> patients;

    // Creates the list on first access, so this getter never returns null; since there is no
    // setter, callers add items to the returned live list.
    public List<ObjectDescriptor> getObjectDescriptors() {
        if (objectDescriptors == null) {
            objectDescriptors = new ArrayList<ObjectDescriptor>();
        }
        return this.objectDescriptors;
    }

    public List<Patient> getPatients() {
        if (patients == null) {
            patients = new ArrayList<Patient>();
        }
        return this.patients;
    }
}
