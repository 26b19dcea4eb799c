package XmlSchema.MatchExpression;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import MatchExpressionXml.ObjectFactory;
import MatchExpressionXml.XmlClauseType;
import MatchExpressionXml.XmlMatchExpression;
import MatchExpressionXml.XmlMatchType;
import MatchExpressionXml.XmlTermType;

import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * Converts between the JAXB-generated match expression types and the search framework's Clause,
 * Term and NamedMatch objects, in both directions. The nesting is kept as match, then clauses,
 * then terms, and list order is preserved both ways.
 */
public class MatchExpressionConvertor
{
    static String mId = "$Id$";

    /**
     * Convert from the JAXB generated Xml object to our pure java object for
     * Match.
     * @param aXmlMatch - The Xml object
     * @return A NamedMatch version of the XmlMatch
     */
    public static NamedMatch createNamedMatch(XmlMatchType aXmlMatch)
    {
        // Retrieve the match
        NamedMatch aResult = new NamedMatch(aXmlMatch.getName());

        // clause starts the list
        List<XmlClauseType> aXmlClauseList = aXmlMatch.getClause();
        // Clauses are added in document order. An XML match with no clauses yields a NamedMatch
        // with an empty clause list.
        for (XmlClauseType aXmlClause : aXmlClauseList)
        {
            aResult.addClause(createClause(aXmlClause));
        }
        return aResult;
    }

    /**
     * Convert from the JAXB generated Xml object to our pure java object for
     * Clause.
     * @param aXmlClause - The Xml object
     * @return A Clause version of the XmlClause
     */
    public static Clause createClause(XmlClauseType aXmlClause)
    {
        // Create the clause
        Clause aResult = new Clause();

        // term starts the list
        List<XmlTermType> aXmlTermList = aXmlClause.getTerm();
        for (XmlTermType aXmlTerm : aXmlTermList)
        {
            aResult.addTerm(createTerm(aXmlTerm));
        }
        return aResult;
    }

    /**
     * Convert from the JAXB generated Xml object to our pure java object for
     * Term.
     * @param aXmlTerm - The Xml object
     * @return A Term version of the XmlTerm
     */
    public static Term createTerm(XmlTermType aXmlTerm)
    {
        // The operator travels as text. createXmlTerm writes it with toString(), so the two forms
        // must stay in step for a round trip to give back the same Operator.
        Operator aOp = Operator.fromString(aXmlTerm.getOperator());
        Term aResult = new Term(aXmlTerm.getAttribute(), aOp, aXmlTerm.getValue());
        return aResult;
    }

    ////////////////////////////////////////////////////////////
    //// Return the Xml version of a Match ////
    ////////////////////////////////////////////////////////////

    /**
     * Create a JAXB generated Xml object given a NamedMatch object. Implemented
     * by populating a MatchExpressionXml.XmlMatchExpression object given the
     * given Match.
     * @param aNamedMatch
     *        The NamedMatch to create from.
     * @return A JAXB generated object
     */
    public static XmlMatchExpression createXmlMatchExpression(NamedMatch aNamedMatch)
        throws JAXBException
    {
        ObjectFactory aObjFactory = new ObjectFactory();
        XmlMatchExpression aResult = aObjFactory.createXmlMatchExpression();
        // Passing an XmlMatchExpression where an XmlMatchType is expected compiles only because
        // the expression type extends the match type. The same copy routine therefore fills both.
        copyMatchData(aResult, aNamedMatch);
        return aResult;
    }

    /**
     * Create a JAXB generated Xml object given a NamedMatch object. Implemented
     * by populating a MatchExpressionXml.XmlMatchType object given the
     * given Match.
     * @param aNamedMatch
     *        The NamedMatch to create from.
     * @return A JAXB generated object
     */
    public static XmlMatchType createXmlMatch(NamedMatch aNamedMatch)
        throws JAXBException
    {
        ObjectFactory aObjFactory = new ObjectFactory();
        XmlMatchType aResult = aObjFactory.createXmlMatchType();
        copyMatchData(aResult, aNamedMatch);
        return aResult;
    }

    /**
     * Create a JAXB generated Xml object given a Match object. Implemented by
     * populating a MatchExpressionXml.XmlMatchExpression object given the given
     * Match. Since a Match has no name, "Created by MatchExpressionConvertor"
     * is used as the name. Use this method only when the name isn't relevant.
     * @param aMatch
     *        The Match to create from.
     * @return A JAXB generated object
     */
    public static XmlMatchExpression createXmlMatchExpression(Match aMatch)
        throws JAXBException
    {
        // A Match carries no name, so the XML name is always this fixed text and is lost on the
        // way back.
        NamedMatch aNamedMatch = new NamedMatch("Created by MatchExpressionConvertor", aMatch);
        return createXmlMatchExpression(aNamedMatch);
    }

    /**
     * Create a JAXB generated Xml object given a Match object. Implemented by
     * populating a MatchExpressionXml.XmlMatchType object given the given
     * Match. Since a Match has no name, "Created by MatchExpressionConvertor"
     * is used as the name. Use this method only when the name isn't relevant.
     * @param aMatch
     *        The Match to create from.
     * @return A JAXB generated object
     */
    public static XmlMatchType createXmlMatch(Match aMatch)
    throws JAXBException
    {
        NamedMatch aNamedMatch = new NamedMatch("Created by MatchExpressionConvertor", aMatch);
        return createXmlMatch(aNamedMatch);
    }

    /**
     * Copy the name and the clauses from the NamedMatch to the Xml object.
     * @param aXmlMatch
     *        The Xml object
     * @param aNamedMatch
     *        The NamedMatch object.
     */
    private static void copyMatchData(XmlMatchType aXmlMatch, NamedMatch aNamedMatch)
    throws JAXBException
    {
        // Clauses are appended to whatever getClause() already holds. Both callers pass a freshly
        // created object, so the result holds only this match's clauses.
        aXmlMatch.setName(aNamedMatch.getName());

        List<Clause> aClausetList = aNamedMatch.getClauseList();
        for (Clause aClause : aClausetList)
        {
            aXmlMatch.getClause().add(createXmlClause(aClause));
        }
    }

    /**
     * Used to create a Xml version of the given Clause
     * @param aClause - the java version Clause
     * @return the Xml version of the clause
     */
    public static XmlClauseType createXmlClause(Clause aClause)
        throws JAXBException
    {
        XmlClauseType aResult;
        ObjectFactory aObjFactory;

        aObjFactory = new ObjectFactory();
        aResult = aObjFactory.createXmlClauseType();
        List<Term> aTermList = aClause.getTermList();
        for (Term aTerm : aTermList)
        {
            // getTerm() returns the JAXB object's own list, so adding to it fills the result
            // directly.
            aResult.getTerm().add(createXmlTerm(aTerm));
        }
        return aResult;
    }

    /**
     * Used to create a Xml version of the given Term
     * @param aTerm - the java version Term
     * @return the Xml version of the term
     */
    public static XmlTermType createXmlTerm(Term aTerm)
        throws JAXBException
    {
        XmlTermType aResult;
        ObjectFactory aObjFactory;

        aObjFactory = new ObjectFactory();
        aResult = aObjFactory.createXmlTermType();
        aResult.setAttribute(aTerm.getAttribute());
        // This must be a form that Operator.fromString accepts, or createTerm cannot read the term
        // back.
        aResult.setOperator(aTerm.getOperator().toString());
        aResult.setValue(aTerm.getValue());
        return aResult;
    }
}
