/*
 * Makes match equality independent of order and repetition by turning each match into a set of
 * clauses, each clause a set of terms. Hashing uses the same form, so it stays consistent with
 * equals. A canonical text form sorts the terms within each clause and then sorts the clauses, so
 * equivalent matches print the same way. A factory builds a one-clause match from a list of terms.
 */
package DataModels.SearchFramework;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/***
 * Match that is comparable to other matches, duplicate matches can be deleted using this implementation.
 */
public class ComparableMatch extends Match {

    public ComparableMatch() {
        super();
    }

    public ComparableMatch(Match _other) {
        super(_other);
    }

    public ComparableMatch(List<Clause> clauses) {
        super(clauses);
    }

    /**
     * Accepts any Match, including a plain Match, and compares it with this one as sets of term
     * sets.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Match)) {
            return false;
        }

        Match that = (Match) other;
        return compareMatches(this, that);
    }

    /**
     * Hashes the same set form that equals compares, so matches that are equal get the same hash.
     */
    @Override
    public int hashCode() {
        Set<Set<Term>> set = getSetEquivalent(this);
        return set.hashCode();
    }

    /**
     * Returns true when both are null and false when only one is. For example, (a AND b) OR c
     * equals c OR (b AND a), and a clause (a AND a) equals (a), because sets drop both order and
     * duplicates.
     */
    public static boolean compareMatches(Match match1, Match match2) {
        if (match1 == null || match2 == null) {
            return match1 == match2;
        }

        Set<Set<Term>> set1 = getSetEquivalent(match1);
        Set<Set<Term>> set2 = getSetEquivalent(match2);

        return set1.equals(set2);
    }

    /**
     * Each clause becomes "{t1 AND t2}" with terms sorted by attribute, value and operator name.
     * The clause strings are then sorted and joined with " OR ". An empty match gives "". Unlike
     * equals, repeated terms or clauses appear more than once here.
     */
    public static String getStringEquivalent(Match match) {

        List<Clause> clauses = new ArrayList<>(match.getClauseList());
        List<String> clauseStrings = new ArrayList<>(clauses.size());
        StringBuffer sb = new StringBuffer();

        for (Clause x : clauses) {
            List<Term> terms = new ArrayList<>(x.getTermList());
            Collections.sort(terms, createTermComparator());
            clauseStrings.add(createTermListStringEquivalent(terms));
        }

        // The sort uses the Collator for the default locale, so the clause order can vary with the
        // JVM locale.
        Collections.sort(clauseStrings, Collator.getInstance());

        for (Iterator<String> iter = clauseStrings.iterator(); iter.hasNext(); ) {
            sb.append(iter.next());
            if (iter.hasNext()) {
                sb.append(" OR ");
            }
        }

        return sb.toString();
    }

    /**
     * With no terms the match still gets one empty clause, and an empty clause is satisfied by
     * every item.
     */
    public static ComparableMatch createComparableMatch(Term... terms) {
        ComparableMatch match = new ComparableMatch();

        Clause clause = new Clause();

        for (int i = 0; i < terms.length; i++) {
            clause.addTerm(terms[i]);
        }

        match.addClause(clause);

        return match;
    }

    private static String createTermListStringEquivalent(List<Term> terms) {

        StringBuffer sb = new StringBuffer("{");
        for (Iterator<Term> iter = terms.iterator(); iter.hasNext(); ) {
            sb.append(iter.next().toString());
            if (iter.hasNext()) {
                sb.append(" AND ");
            }
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Ties on attribute fall back to value, and then to operator name, so terms in any input order
     * end up in one fixed order.
     */
    private static Comparator<Term> createTermComparator() {
        return new Comparator<Term>() {
            @Override
            public int compare(Term o1, Term o2) {

                int result = o1.getAttribute().compareTo(o2.getAttribute());
                if (result != 0) {
                    return result;
                }

                result = o1.getValue().compareTo(o2.getValue());
                if (result != 0) {
                    return result;
                }

                return o1.getOperator().getName().compareTo(o2.getOperator().getName());
            }
        };
    }

    // transform a match into a set of term sets, one per clause
    private static Set<Set<Term>> getSetEquivalent(Match match) {
        // Inner sets are hashed by content, so they must not change after being added.
        Set<Set<Term>> clauseSet = new HashSet<>();
        List<Clause> clauses = match.getClauseList();
        for (Iterator<Clause> clauseIter = clauses.iterator(); clauseIter.hasNext(); ) {
            Clause clause = clauseIter.next();
            Set<Term> termSet = new HashSet<>();
            List<Term> terms = clause.getTermList();
            for (Iterator<Term> termIter = terms.iterator(); termIter.hasNext(); ) {
                Term term = termIter.next();
                termSet.add(term);
            }
            clauseSet.add(termSet);
        }

        return clauseSet;
    }
}
