/*
 * Stand-in for the GE AW web service client (com.ge.med.awclient), missing class: the JAXB type of one
 * DICOM object in an AvailableData message (its SOP class and SOP instance UIDs).
 */
package com.ge.med.awclient;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "objectDescriptor", namespace = "http://service.pacs.med.ge.com/", propOrder = {
    "sopClassUID",
    "sopInstanceUID"
})
public class ObjectDescriptor {

    protected String sopClassUID;
    protected String sopInstanceUID;

    public String getSopClassUID() {
        return sopClassUID;
    }

    public void setSopClassUID(String value) {
        this.sopClassUID = value;
    }

    public String getSopInstanceUID() {
        return sopInstanceUID;
    }

    public void setSopInstanceUID(String value) {
        this.sopInstanceUID = value;
    }
}
