/*
 * Stand-in for the GE AW web service client (com.ge.med.awclient), missing class: the JAXB type of a
 * patient in an AvailableData message (ID, name and the patient's objects).
 */
package com.ge.med.awclient;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "patient", namespace = "http://service.pacs.med.ge.com/", propOrder = {
    "patientID",
    "patientName",
    "objectDescriptors"
})
public class Patient {

    protected String patientID;
    protected String patientName;
    @XmlElement(nillable = true)
    protected List<ObjectDescriptor> objectDescriptors;

    public String getPatientID() {
        return patientID;
    }

    public void setPatientID(String value) {
        this.patientID = value;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String value) {
        this.patientName = value;
    }

    public List<ObjectDescriptor> getObjectDescriptors() {
        if (objectDescriptors == null) {
            objectDescriptors = new ArrayList<ObjectDescriptor>();
        }
        return this.objectDescriptors;
    }
}
