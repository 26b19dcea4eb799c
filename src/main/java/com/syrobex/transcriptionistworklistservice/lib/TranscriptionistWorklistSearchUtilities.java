/*
 * Evaluates search framework Match expressions against transcriptionist worklist items and
 * recognises accession number lookups. An item matches when any scheduled procedure step satisfies
 * the expression, where the steps are reached through the item's order metadatas and their
 * requested procedures. filterItems and getNumberOfMatchingItems both go through that predicate,
 * and TW_OPERAND_LOOKUP is used both for evaluation and for isSupported. A shared Term predicate
 * picks out accession number equality terms, and the term built by
 * buildAccessionNumberEqualityTerm has exactly the attribute and operator that predicate accepts.
 */
package com.syrobex.transcriptionistworklistservice.lib;

import DataModels.SearchFramework.ComparableMatch;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;
import DataModels.SearchFramework.MatchUtilities;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.apache.commons.collections.Predicate;

public class TranscriptionistWorklistSearchUtilities {
   /**
    * Accepts a term only when its attribute is the accession number attribute name and its
    * operator is EQUALS, so a term on that attribute with any other operator is rejected.
    * Candidates are cast to Term, so only terms may be passed in.
    */
   private static final Predicate ACCESSION_NUMBER_PREDICATE = (candidate) -> {
      Term searchTerm = (Term)candidate;
      return TranscriptionistOrderMetadata.AccessionNumber.getName().equals(searchTerm.getAttribute()) && Operator.EQUALS.equals(searchTerm.getOperator());
   };

   public static List<TranscriptionistWorklistItem> filterItems(Collection<TranscriptionistWorklistItem> items, Match matchExpr) {
      return CollectionUtilities.filter(items, createWorklistMatchPredicate(matchExpr));
   }

   /**
    * Filters the full item collection once for each expression, so the results follow the order of
    * matchExprs with one entry each, and an empty list gives an empty result. The third argument
    * to MatchResult.create is true when the expression is not supported by TW_OPERAND_LOOKUP.
    * Example: expressions [A, B] over 10 items, where A matches 3 and B matches none, give counts
    * 3 and 0 in that order.
    */
   public static List<MatchResult<Integer>> getNumberOfMatchingItems(List<Match> matchExprs, Collection<TranscriptionistWorklistItem> items) {
      List<MatchResult<Integer>> result = new ArrayList(matchExprs.size());
      Iterator matchIterator = matchExprs.iterator();

      while(matchIterator.hasNext()) {
         Match matchExpr = (Match)matchIterator.next();
         List<TranscriptionistWorklistItem> matchingItems = filterItems(items, matchExpr);
         result.add(MatchResult.create(matchExpr, matchingItems.size(), !isSupported(matchExpr), false));
      }

      return result;
   }

   // An item matches when any of its scheduled procedure steps satisfies the match expression.
   static Predicate createWorklistMatchPredicate(Match matchExpr) {
      return new Predicate() {
         @Override
         public boolean evaluate(Object candidate) {
            // The candidate is cast to TranscriptionistWorklistItem, so this predicate may only be
            // applied to collections of worklist items.
            return evaluateMatchAcrossSteps(matchExpr, (TranscriptionistWorklistItem)candidate);
         }
      };
   }

   public static boolean isSupported(Match matchExpr) {
      // Checks support against the same TW_OPERAND_LOOKUP that evaluateMatchAcrossSteps passes to
      // isSatisfied.
      return matchExpr.isSupported(TWOperandLookup.TW_OPERAND_LOOKUP);
   }

   public static Term buildAccessionNumberEqualityTerm(String accession) {
      // Builds a term with exactly the attribute name and EQUALS operator that
      // ACCESSION_NUMBER_PREDICATE tests for.
      return new Term(TranscriptionistOrderMetadata.AccessionNumber.getName(), Operator.EQUALS, accession);
   }

   public static boolean isAccessionNumberQuery(Match matchExpr) {
      return MatchUtilities.isOneClauseAndSatisifiesPredicateAtLeastOnce(matchExpr, ACCESSION_NUMBER_PREDICATE);
   }

   public static String getQueryAccessionNumber(Match matchExpr) {
      Optional accessionNumber = MatchUtilities.getQueryValue(matchExpr, ACCESSION_NUMBER_PREDICATE);
      if (accessionNumber.isPresent()) {
         return (String)accessionNumber.get();
      } else {
         // With no accession number term, the call fails with an IllegalArgumentException carrying
         // the expression's string form, so callers that are unsure of the expression must handle
         // that exception.
         throw new IllegalArgumentException("Match expression does not contain an accession number term: " + ComparableMatch.getStringEquivalent(matchExpr));
      }
   }

   /**
    * Walks the order metadatas, then each one's requested procedures, then each procedure's
    * scheduled steps, and evaluates the expression against the step itself rather than the item.
    */
   static boolean evaluateMatchAcrossSteps(Match matchExpr, TranscriptionistWorklistItem item) {
      Iterator metadataIterator = item.getOrderMetadatas().iterator();

      while(metadataIterator.hasNext()) {
         TranscriptionistOrderMetadata orderMetadata = (TranscriptionistOrderMetadata)metadataIterator.next();
         Iterator procedureIterator = orderMetadata.getRequestedProcedures().iterator();

         while(procedureIterator.hasNext()) {
            TranscriptionistWorklistProcedure procedure = (TranscriptionistWorklistProcedure)procedureIterator.next();
            Iterator stepIterator = procedure.getScheduledProcedureSteps().iterator();

            while(stepIterator.hasNext()) {
               TranscriptionistWorklistProcedureStep procedureStep = (TranscriptionistWorklistProcedureStep)stepIterator.next();
               // Returns on the first satisfying step. For example, an item whose first metadata's
               // procedure has no steps, and whose second metadata has one satisfying step, still
               // matches.
               if (matchExpr.isSatisfied(procedureStep, TWOperandLookup.TW_OPERAND_LOOKUP)) {
                  return true;
               }
            }
         }
      }

      // Reached when no step satisfies the expression, which includes items with no order
      // metadata, no requested procedures or no scheduled steps.
      return false;
   }
}
