package DataModels.SearchFramework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.apache.commons.collections.Predicate;

/**
 * Static helpers for inspecting and editing the clauses and terms of a Match. The add, remove and
 * ensure methods change the given Match in place.
 */
public class MatchUtilities
{
  /**
   * Returns true if the specified {@link Match} has exactly one clause and that clause
   * contains at least one term which satisfies the specified {@link Predicate}.
   * @return true if there is exactly one clause with a term which satisfies the specified predicate
   */
  public static boolean isOneClauseAndSatisifiesPredicateAtLeastOnce(Match match, Predicate pred)
  {
    if (match.getNumberOfClauses() != 1) return false;
    Clause clause = match.getClause(0);
    return MatchUtilities.clauseContainsTerm(clause, pred);
  }

  /**
   * Returns the value of the first term, in term-list order, that satisfies pred. Unlike
   * isOneClauseAndSatisifiesPredicateAtLeastOnce, any clause count other than one throws
   * IllegalArgumentException instead of returning false.
   */
  public static Optional<String> getQueryValue(Match match, Predicate pred)
  {
    if (match.getNumberOfClauses() != 1)
    {
      throw new IllegalArgumentException("Unsupported match expression - requires exactly one clause: " +
                                         ComparableMatch.getStringEquivalent(match));
    }

    Clause clause = match.getClause(0);
    for(Term term: clause.getTermList())
    {
      if(pred.evaluate(term))
        return Optional.of(term.getValue());
    }
    return Optional.empty();
  }

  /**
   * Checks if the specified {@link Predicate} is satisfied for each {@link Clause} in the specified {@link Match}
   * @return true iff pred is satisfied for each clause; false if there are no clauses
   */
  public static boolean matchRequiresTerm(Match match, Predicate pred)
  {
    List<Clause> clauses = match.getClauseList();
    // Without this check an empty match would pass the loop and return true.
    if (clauses.isEmpty()) return false;

    for(Clause clause: clauses)
    {
      if (!clauseContainsTerm(clause, pred))
        return false;
    }

    return true;
  }

  /**
   * Checks if at least one {@link Term} within the specified {@link Clause} satisfies the specified {@link Predicate}
   * The predicate will be applied to each term in the clause.
   * @return true if any term satisfies the specified predicate
   */
  public static boolean clauseContainsTerm(Clause match, Predicate pred)
  {
    return !getMatchingTerms(match, pred).isEmpty();
  }

  /**
   * Returns, for each clause within the specified {@link Match}, the terms which satisfy any of the specified predicates
   * @return one list of matching terms per clause
   */
  public static List<List<Term>> getMatchingTerms(Match match, List<? extends Predicate> preds)
  {
    List<List<Term>> out = new ArrayList();
    for(Clause clause: match.getClauseList())
    {
      // One entry per clause, in clause order, even when it is empty, so index i lines up with
      // getClause(i).
      out.add(getMatchingTerms(clause, preds));
    }
    return out;
  }

  public static List<List<Term>> getMatchingTerms(Match match, Predicate pred)
  {
    return getMatchingTerms(match, Collections.singletonList(pred));
  }

  public static List<Term> getMatchingTerms(Clause clause, Predicate pred)
  {
    return getMatchingTerms(clause, Collections.singletonList(pred));
  }

  public static String getStringEquivalent(List<Match> matches)
  {
    StringBuilder sb = new StringBuilder();
    for(Match m: matches)
    {
      // The separator goes only between entries; an empty list gives "".
      if(sb.length() > 0)
        sb.append("\n");
      sb.append(ComparableMatch.getStringEquivalent(m));
    }
    return sb.toString();
  }

  /**
   * Iterate over all clauses and add the specified {@link Term} to any {@link Clause}
   * which does not already contain an equal term. This does not check for other terms within
   * existing clauses with the same attribute but with a different value.
   * If there are no clauses, then one will be added.
   */
  public static void addTermToAllClauses(Match match, Term term)
  {
    // The loop below only adds to existing clauses, so a match with no clauses would otherwise
    // stay unchanged.
    if (match.getNumberOfClauses() == 0) match.addClause(new Clause());

    for(Clause clause: match.getClauseList())
    {
      // Uses Term.equals: same attribute, same operator instance, and a value compared under the
      // operator's case rule.
      if (!termAttributeExists(clause, term))
        clause.addTerm(term);
    }
  }

  /**
   * Iterate over all {@link Clause}s within the specified {@link Match}
   * matching the specified attribute and value. If it exists, then this
   * term will be removed from the clause.
   */
  public static void removeTermFromAllClauses(Match match, Term term)
  {
    if (match.getNumberOfClauses() == 0) return;
    for(Clause clause: match.getClauseList())
    {
      clause.removeTerm(term);
    }
  }

  /**
   * Returns all terms within the specified clause which satisfy any of the specified predicates.
   * *NOTE* This does not search any nested clauses within the provided clause!!!
   */
  static List<Term> getMatchingTerms(Clause clause, List<? extends Predicate> preds)
  {
    List<Term> out = new ArrayList();
    for(Term term: clause.getTermList())
    {
      for(Predicate pred: preds)
      {
        if (pred.evaluate(term))
        {
          out.add(term);
          // Stop at the first matching predicate so a term that satisfies several is added once;
          // the output keeps the clause's term order.
          break;
        }
      }
    }
    return out;
  }

  /**
   * Checks if there is at least one {@link Term} within the specified {@link Clause} which matches
   * the specified attribute, operator, and value.
   */
  private static boolean termAttributeExists(Clause clause, Term term)
  {
    for(Term term2: clause.getTermList())
    {
      if (term2.equals(term))
        return true;
    }

    return false;
  }

  /**
   * Iterate over all clauses and add the specified {@link Term} to any {@link Clause}
   * which does not contain a term with the same attribute and operator, regardless of its value.
   * If there are no clauses, then one will be added.
   */
  public static void addTermToAllClausesRegardlessTermValue(Match match, Term term)
  {
    if (match.getNumberOfClauses() == 0) match.addClause(new Clause());

    for(Clause clause: match.getClauseList())
    {
      if (!termAttributeExistsRegardlessTermValue(clause, term))
        clause.addTerm(term);
    }
  }


  /**
   * Check if there is a {@link Term} within the specified {@link Clause} which matches
   * this attribute and operator. This does not check if the value also matches.
   */
  private static boolean termAttributeExistsRegardlessTermValue(Clause clause, Term term)
  {
    for(Term term2: clause.getTermList())
    {
      // Operator does not override equals, so this is an identity check on the operator instance.
      if (term2.getAttribute().equals(term.getAttribute()) &&
          term2.getOperator().equals(term.getOperator()))
        return true;
    }
    return false;
  }

  /**
   * Adds an empty clause in place and returns the same instance for chaining.
   */
  public static Match ensureAtLeastOneClause(Match match)
  {
    if (match.getClauseList().isEmpty()) match.addClause(new Clause());
    return match;
  }

  public static List<Match> ensureAtLeastOneClause(List<Match> retScs)
  {
    for(Match sc: retScs)
    {
      ensureAtLeastOneClause(sc);
    }
    return retScs;
  }

  /**
   * Helper method to create a {@link Match} containing
   * one {@link Clause} which contains all of the
   * specified {@link Term}s.
   */
  public static Match createFilter(Term... terms)
  {
    Match match = new Match();
    Clause clause = new Clause();
    // With no terms this still yields one clause, which is empty.
    for(Term term: terms)
    {
      clause.addTerm(term);
    }
    match.addClause(clause);
    return match;
  }

  /**
   * Helper method to create a {@link Match} containing
   * one {@link Clause} which contains all of the
   * specified {@link Term}s.
   */
  public static Match createMatch(List<Term> terms)
  {
    Match match = new Match();
    Clause clause = new Clause(terms);
    match.addClause(clause);
    return match;
  }
}
