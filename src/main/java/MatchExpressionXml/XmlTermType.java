/*
 * JAXB-bound term with three text fields, written as attribute, operator and value elements in
 * that order. JAXB reads the fields directly, so the plain getters and setters are for callers; a
 * field left null is left out of the output.
 */
package MatchExpressionXml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One term of a match expression: an attribute, an operator and a value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "termType", propOrder = { "attribute", "operator", "value" })
public class XmlTermType
{
    protected String attribute;
    protected String operator;
    protected String value;

    public String getAttribute()
    {
        return attribute;
    }

    public void setAttribute(String value)
    {
        this.attribute = value;
    }

    public String getOperator()
    {
        return operator;
    }

    public void setOperator(String value)
    {
        this.operator = value;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
