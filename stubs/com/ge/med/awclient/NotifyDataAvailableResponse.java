/*
 * Stand-in for the GE AW web service client (com.ge.med.awclient), missing class: the response wrapper of
 * AWWebService.notifyDataAvailable.
 */
package com.ge.med.awclient;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "notifyDataAvailableResponse", namespace = "http://service.web.awe.med.ge.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "notifyDataAvailableResponse", namespace = "http://service.web.awe.med.ge.com/", propOrder = {"_return"})
public class NotifyDataAvailableResponse {

    @XmlElement(name = "return")
    protected boolean _return;

    public boolean isReturn() {
        return _return;
    }

    public void setReturn(boolean value) {
        this._return = value;
    }
}
