/*
 * JAXB-bound match type: an optional name, then clause elements, in the order that propOrder
 * fixes. XmlSeeAlso also makes the root subclass XmlMatchExpression known to the binding context,
 * so either class can be bound through this type.
 */
package MatchExpressionXml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * A named match expression: clauses of which any one must hold.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "matchType", propOrder = { "name", "clause" })
@XmlSeeAlso({ XmlMatchExpression.class })
public class XmlMatchType
{
    protected String name;
    // Starts empty; with no setter, callers change the clauses through getClause.
    protected List<XmlClauseType> clause = new ArrayList<XmlClauseType>();

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    /**
     * The live list of clauses; add to it to add clauses.
     */
    public List<XmlClauseType> getClause()
    {
        return clause;
    }
}
