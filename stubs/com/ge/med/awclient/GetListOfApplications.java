/*
 * Stand-in for the GE AW web service client (com.ge.med.awclient), missing class: the request wrapper of
 * AWWebService.getListOfApplications (no arguments).
 */
package com.ge.med.awclient;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "getListOfApplications", namespace = "http://service.web.awe.med.ge.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getListOfApplications", namespace = "http://service.web.awe.med.ge.com/")
public class GetListOfApplications {
}
