/*
 * Stand-in for the GE AW web service client (com.ge.med.awclient), missing class: the response wrapper of
 * AWWebService.getMetaData.
 */
package com.ge.med.awclient;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "getMetaDataResponse", namespace = "http://service.web.awe.med.ge.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getMetaDataResponse", namespace = "http://service.web.awe.med.ge.com/", propOrder = {"_return"})
public class GetMetaDataResponse {

    @XmlElement(name = "return")
    protected List<String> _return;

    public List<String> getReturn() {
        if (_return == null) {
            _return = new ArrayList<String>();
        }
        return this._return;
    }
}
