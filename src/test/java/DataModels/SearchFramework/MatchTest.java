/*
 * Tests the search framework's matching: a Match made of Clauses of Terms is checked against
 * map-based study items. The checks go through an OperandLookup that reads attributes straight
 * from the map and passes values through unchanged. The cases cover how clauses and terms combine,
 * how wildcard patterns match, and how an unsupported attribute affects the two satisfaction
 * checks.
 */
package DataModels.SearchFramework;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MatchTest
{
   /** Items are maps from attribute to value; only the attributes named here are supported. */
   private static final OperandLookup LOOKUP = new OperandLookup()
   {
      @Override
      public boolean isSupportedAttribute(String attribute)
      {
         // Any other attribute, such as BodyPart in the last test, is reported as unsupported.
         return attribute.equals("Modality") || attribute.equals("StudyDescription");
      }

      @Override
      public boolean isSupportedValue(String attribute, String value)
      {
         return true;
      }

      @Override
      @SuppressWarnings("unchecked")
      public String lookupAttribute(String attribute, Object item)
      {
         return ((Map<String, String>) item).get(attribute);
      }

      @Override
      public String lookupValue(String attribute, String value)
      {
         return value;
      }
   };

   private static Map<String, String> study(String modality, String description)
   {
      Map<String, String> item = new HashMap<String, String>();
      item.put("Modality", modality);
      item.put("StudyDescription", description);
      return item;
   }

   @Test
   void termsOfAClauseMustAllHoldAndAnyClauseIsEnough()
   {
      Clause ctHead = new Clause();
      ctHead.addTerm(new Term("Modality", Operator.EQUALS, "CT"));
      ctHead.addTerm(new Term("StudyDescription", Operator.SIMPLE_MATCH, "head*contrast"));
      Match match = new Match(ctHead);
      // The US study below passes only through this clause, so the quoted US counts as one of the
      // listed values.
      match.addClause(new Clause(new Term("Modality", Operator.EXACTLYIN, "MR \"US\"")));

      assertTrue(match.isFullySatisfied(study("CT", "HEAD WITH CONTRAST"), LOOKUP));
      // A CT study fails on its description and is neither MR nor US, so neither clause holds.
      assertFalse(match.isFullySatisfied(study("CT", "CHEST"), LOOKUP));
      assertTrue(match.isFullySatisfied(study("US", "CHEST"), LOOKUP));
      assertFalse(match.isFullySatisfied(study("XA", "HEAD WITH CONTRAST"), LOOKUP));
   }

   @Test
   void wildcardsMatchTheWholeValueAndEscapesStandForThemselves()
   {
      // The ? stands for the single underscore and the * for the rest, and the lower-case value
      // still matches the upper-case pattern.
      assertTrue(SearchReqTestUtils.runWildCardTest("CT?HEAD*", "ct_head without"));
      // The extra S is left over, so the value is refused.
      assertFalse(SearchReqTestUtils.runWildCardTest("CT?HEAD", "CT HEADS"));
      assertTrue(SearchReqTestUtils.runWildCardTest("50\\*", "50*"));
      assertFalse(SearchReqTestUtils.runWildCardTest("50\\*", "500"));
   }

   @Test
   void aTermOnAnUnsupportedAttributeMakesTheMatchUnsupported()
   {
      Match match = new Match(new Clause(new Term("BodyPart", Operator.EQUALS, "HEAD")));

      assertFalse(match.isFullySatisfied(study("CT", "HEAD"), LOOKUP));
      assertTrue(match.isSatisfied(study("CT", "HEAD"), LOOKUP));
   }
}
