/*
 * Adds a mutable name to a Match; each constructor sets the name and passes any clause or match to
 * the matching Match constructor.
 */
package XmlSchema.MatchExpression;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;

/**
 * A match with a name, as the layout protocols store it.
 */
public class NamedMatch extends Match
{
    private String mName;

    public NamedMatch(String name)
    {
        mName = name;
    }

    public NamedMatch(String name, Clause clause)
    {
        super(clause);
        mName = name;
    }

    public NamedMatch(String name, Match match)
    {
        super(match);
        mName = name;
    }

    public String getName()
    {
        return mName;
    }

    public void setName(String name)
    {
        mName = name;
    }
}
