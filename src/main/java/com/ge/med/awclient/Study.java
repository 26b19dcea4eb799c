/*
 * JAXB-bound study record holding a UID, its own object descriptors and nested Series, so
 * descriptors can appear at both the study and the series level.
 */
package com.ge.med.awclient;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "study", namespace = "http://service.pacs.med.ge.com/", propOrder = {
    "studyUID",
    "objectDescriptors",
    "series"
})
public class Study {

    protected String studyUID;
    @XmlElement(nillable = true)
    protected List<ObjectDescriptor> objectDescriptors;
    @XmlElement(nillable = true)
    protected List<Series> series;

    public String getStudyUID() {
        return studyUID;
    }

    public void setStudyUID(String value) {
        this.studyUID = value;
    }

    // Like getSeries, this returns the live backing list and creates it empty when the field is
    // null, so additions are marshalled after studyUID in propOrder.
    public List<ObjectDescriptor> getObjectDescriptors() {
        if (objectDescriptors == null) {
            objectDescriptors = new ArrayList<ObjectDescriptor>();
        }
        return this.objectDescriptors;
    }

    public List<Series> getSeries() {
        if (series == null) {
            series = new ArrayList<Series>();
        }
        return this.series;
    }

}
