/*
 * JAXB registry through which the binding context creates each class of the match expression
 * schema. Every method returns a new, empty instance, and the factory keeps no state.
 */
package MatchExpressionXml;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlRegistry;

/**
 * Creates the objects of the match expression schema.
 */
@XmlRegistry
public class ObjectFactory
{
    public XmlMatchExpression createXmlMatchExpression() throws JAXBException
    {
        return new XmlMatchExpression();
    }

    public XmlMatchType createXmlMatchType() throws JAXBException
    {
        return new XmlMatchType();
    }

    public XmlClauseType createXmlClauseType() throws JAXBException
    {
        return new XmlClauseType();
    }

    public XmlTermType createXmlTermType() throws JAXBException
    {
        return new XmlTermType();
    }
}
