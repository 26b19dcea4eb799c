/*
 * JAXB-bound clause holding an ordered list of term elements. With field access, JAXB reads and
 * fills the list directly; there is no setter.
 */
package MatchExpressionXml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A clause of a match expression: terms that must all hold.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "clauseType")
public class XmlClauseType
{
    /**
     * Starts empty, so a newly built clause never returns null from getTerm.
     */
    protected List<XmlTermType> term = new ArrayList<XmlTermType>();

    /**
     * The live list of terms; add to it to add terms.
     */
    public List<XmlTermType> getTerm()
    {
        return term;
    }
}
