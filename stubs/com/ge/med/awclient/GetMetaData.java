/*
 * Stand-in for the GE AW web service client (com.ge.med.awclient), missing class: the request wrapper of
 * AWWebService.getMetaData.
 */
package com.ge.med.awclient;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "getMetaData", namespace = "http://service.web.awe.med.ge.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getMetaData", namespace = "http://service.web.awe.med.ge.com/", propOrder = {"arg0"})
public class GetMetaData {

    protected List<String> arg0;

    public List<String> getArg0() {
        if (arg0 == null) {
            arg0 = new ArrayList<String>();
        }
        return this.arg0;
    }
}
