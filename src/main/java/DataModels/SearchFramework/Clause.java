/*
 * Holds an ordered list of search terms joined by AND and checks them against an item through an
 * OperandLookup. Terms are copied as they are added. An empty clause is supported, and any item
 * satisfies it.
 */
package DataModels.SearchFramework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/***
 * Represents a conjunction of terms: the clause is satisfied only if all of its terms are.
 */
public class Clause {

    /**
     * Never null. The order of terms is kept and affects equals.
     */
    private final List<Term> mTermList = new ArrayList<>();

    public Clause() {
        // construct a place holder clause with no match constraint.
    }

    /**
     * Goes through addTerm, so the new clause holds new Term instances rather than the other
     * clause's own.
     */
    public Clause(Clause _clause) {
        this(_clause.getTermList());
    }

    public Clause(List<Term> aTermList) {
        for (Term term : aTermList) {
            addTerm(term);
        }
    }

    public Clause(Term _term) {
        addTerm(_term);
    }

    /**
     * Stores a new Term built from the argument. Duplicates are kept.
     */
    public void addTerm(Term _term) {
        mTermList.add(new Term(_term));
    }

    /**
     * List.remove(Object) removes only the first stored term that is equal by Term.equals, and
     * does nothing if there is none.
     */
    public void removeTerm(Term _term) {
        mTermList.remove(_term);
    }

    /**
     * Iterates the internal list directly, so calling remove on this iterator changes the clause.
     */
    public Iterator<Term> termIterator() {
        return mTermList.iterator();
    }

    public int getNumberOfTerms() {
        return mTermList.size();
    }

    public Term getTerm(int index) {
        return mTermList.get(index);
    }

    /**
     * Read-only view backed by the live list, so it reflects later additions.
     */
    public List<Term> getTermList() {
        return Collections.unmodifiableList(mTermList);
    }

    /**
     * Returns true for an empty clause and stops at the first unsupported term.
     */
    public boolean isSupported(OperandLookup operands) {
        for (Term term : mTermList) {
            if (!(term.isSupported(operands))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Implements AND: the first failing term decides false, and an empty term list gives true.
     */
    public boolean isSatisfied(Object item, OperandLookup operands) {
        for (Term term : mTermList) {
            if (!(term.isSatisfied(item, operands))) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mTermList == null) ? 0 : mTermList.hashCode());
        return result;
    }

    /**
     * List equality depends on order, so clauses [a, b] and [b, a] are not equal here.
     * ComparableMatch compares without regard to order.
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

        Clause other = (Clause) obj;
        if (mTermList == null) {
            if (other.mTermList != null) {
                return false;
            }
        } else if (!mTermList.equals(other.mTermList)) {
            return false;
        }

        return true;
    }

    /**
     * Begins with Object's identity text, then prints one term per line.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append(" terms:");
        for (Term term : getTermList()) {
            sb.append("\n");
            sb.append(term.toString());
        }

        return sb.toString();
    }
}
