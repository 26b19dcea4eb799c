/*
 * Represents a search condition as an OR of clauses, each clause being an AND of terms. Clauses
 * are copied when added or set, and the clause list is exposed as a read-only view. Evaluation
 * asks each clause through an OperandLookup whether it is supported and whether a given item
 * satisfies it.
 */
package DataModels.SearchFramework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/***
 * Representation of a match statement.
 *
 * Example: x AND y OR z should be represented as:
 * new Match( Clause(Term(x),Term(y)), Clause(Term(z)) )
 *
 * Clause contents are interpreted as logical AND (all terms aggregated within a Clause must match)
 * Clauses are interpreted as logical OR (any Clause match within a Match will return 'true')
 */
public class Match {

    /**
     * Never null. The order of clauses is kept and affects equals.
     */
    private final List<Clause> mClauseList = new ArrayList<>();

    public Match() {
        // place holder match with no constraints
    }

    /**
     * Copies through getClauseList and addClause, so the new match holds new Clause instances.
     */
    public Match(Match _other) {
        this(_other.getClauseList());
    }

    public Match(List<Clause> _clauseList) {
        setClauseList(_clauseList);
    }

    public Match(Clause _clause) {
        setClause(_clause);
    }

    /**
     * Stores a new Clause built from the argument. Duplicates are kept.
     */
    public void addClause(Clause _clause) {
        mClauseList.add(new Clause(_clause));
    }

    public Iterator<Clause> clauseIterator() {
        return mClauseList.iterator();
    }

    public int getNumberOfClauses() {
        return mClauseList.size();
    }

    public Clause getClause(int index) {
        return mClauseList.get(index);
    }

    public List<Clause> getClauseList() {
        return Collections.unmodifiableList(mClauseList);
    }

    /**
     * The list is cleared before copying, so the argument must not be a view of this match's own
     * list; getClauseList of this match would already be empty when the copy starts.
     */
    public void setClauseList(List<Clause> _clauseList) {
        mClauseList.clear();
        for (Clause _clause : _clauseList) {
            addClause(_clause);
        }
    }

    /**
     * Replaces every existing clause with a copy of the one given.
     */
    public void setClause(Clause _clause) {
        mClauseList.clear();
        addClause(_clause);
    }

    /**
     * A match with no clauses counts as supported. Every clause must be supported, not just one.
     */
    public boolean isSupported(OperandLookup operands) {
        for (Clause clause : mClauseList) {
            if (!(clause.isSupported(operands))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Support is checked first, and && skips evaluation entirely when any clause is unsupported.
     */
    public boolean isFullySatisfied(Object item, OperandLookup operands) {
        return isSupported(operands) && isSatisfied(item, operands);
    }

    /**
     * Implements OR: the first satisfied clause returns true. A match with no clauses is never
     * satisfied, while an empty clause inside a match always is.
     */
    public boolean isSatisfied(Object item, OperandLookup operands) {
        for (Clause clause : mClauseList) {
            if (clause.isSatisfied(item, operands)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mClauseList == null) ? 0 : mClauseList.hashCode());
        return result;
    }

    /**
     * Comparison depends on order and requires the exact same class, so a Match is never equal to
     * a ComparableMatch here.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }

        Match other = (Match) obj;
        if (mClauseList == null) {
            if (other.mClauseList != null) {
                return false;
            }
        } else if (!mClauseList.equals(other.mClauseList)) {
            return false;
        }

        return true;
    }

    /**
     * Begins with Object's identity text, then prints one clause per line.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append(" clauses:");
        for (Clause clause : getClauseList()) {
            sb.append("\n");
            sb.append(clause.toString());
        }

        return sb.toString();
    }
}
