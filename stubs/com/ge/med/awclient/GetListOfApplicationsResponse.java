/*
 * Stand-in for the GE AW web service client (com.ge.med.awclient), missing class: the response wrapper of
 * AWWebService.getListOfApplications (base64 bytes).
 */
package com.ge.med.awclient;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "getListOfApplicationsResponse", namespace = "http://service.web.awe.med.ge.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getListOfApplicationsResponse", namespace = "http://service.web.awe.med.ge.com/", propOrder = {"_return"})
public class GetListOfApplicationsResponse {

    @XmlElement(name = "return")
    protected byte[] _return;

    public byte[] getReturn() {
        return _return;
    }

    public void setReturn(byte[] value) {
        this._return = value;
    }
}
