package MatchExpressionXml;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A match expression as a document of its own.
 */
@XmlRootElement(name = "matchExpression")
@XmlType(name = "")
public class XmlMatchExpression extends XmlMatchType
{
}
