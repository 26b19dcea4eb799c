/*
 * Defines the shared behaviour of dataset types that combine their own hard-coded checks with one
 * DICOM match. The constructor wraps a single-clause Match in a ComparableMatch, and equals and
 * hashCode delegate to it. Each subclass computes a matching weight, starting from
 * getDicomMatchWeight and adding its own criteria, then stores it with setMatchingWeight; isAny
 * reads that weight. The public matches chooses either the fallback check or the subclass's
 * regular check. Subclasses finish their check with isMatchSatisfied, which evaluates the clause
 * against the candidate's DICOM header through DatasetTypeOperandLookup.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.ComparableMatch;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.OperandLookup;

import MelvaVo.ControlFileReader;
import MelvaVo.SeriesImageList;

import com.archimed.dicom.DDict;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractDatasetType implements DatasetType {
   /**
    * Added once when the clause has any terms; subclasses add their own smaller weights on top of
    * it.
    */
   private static final int DICOM_MATCH_WEIGHT = 20;

   public static final String MATCH_UI_STRING = "Match:";
   public static final String ANY_LABEL = "Any";
   public static final String SPECIFIC_LABEL = "Specific";

   /**
    * Stays zero until a subclass calls setMatchingWeight, so a subclass that never sets it is
    * reported as Any.
    */
   private int mMatchingWeight;
   private final ComparableMatch mMatch;

   public AbstractDatasetType() {
      this(CaptureUtilities.DEFAULT_DICOM_MATCH);
   }

   public AbstractDatasetType(Match match) {
      assert (match != null);
      // Exactly one clause is required; getDicomMatchWeight and the single-clause evaluation
      // depend on this.
      if (match.getClauseList().size() != 1) {
         throw new IllegalArgumentException("Match should contain exactly 1 clause");
      }
      mMatch = new ComparableMatch(match);
   }

   @Override
   public boolean isAny() {
      // A weight of zero means the clause has no terms and no subtype criterion added weight.
      return getMatchingWeight() == 0;
   }

   @Override
   public abstract String getLabel();

   @Override
   public String getViewTypeLabel() {
      return getLabel();
   }

   @Override
   public String makeViewOptionsLabel(String AxisLabel, String SizeLabel, String SpecificLabel, String SliceLabel, String SeriesDescription) {
      // The base class uses only the series description, for example "CHEST" gives
      // "Match:\nCHEST", and a blank description gives "".
      return getMatchingParametersString(filterBlanks(Lists.newArrayList(SeriesDescription)));
   }

   protected static String getMatchingParametersString(List<String> parameters) {
      // An empty list joins to "", and then no "Match:" header is added; ["Axial", "+C"] gives
      // "Match:\nAxial +C".
      String joinedParameterString = Joiner.on(" ").skipNulls().join(parameters);
      if (joinedParameterString.isEmpty()) {
         return joinedParameterString;
      }
      else {
         return MATCH_UI_STRING + "\n" + joinedParameterString;
      }
   }

   protected static List<String> filterBlanks(List<String> strings) {
      return strings.stream().filter(x -> !StringUtils.isBlank(x)).collect(Collectors.toList());
   }

   protected abstract boolean matches(SeriesImageList candidate, Collection<SeriesImageList> rest, ControlFileReader reader);

   /**
    * By default there is no fallback, so a call with useFallbacks set never matches unless a
    * subclass overrides this.
    */
   protected boolean matchesFallbacks(SeriesImageList candidate, Collection<SeriesImageList> rest) {
      return false;
   }

   @Override
   public boolean matches(SeriesImageList candidate, Collection<SeriesImageList> rest, ControlFileReader reader, boolean useFallbacks) {
      // The flag picks exactly one path; the fallback path does not also run the regular check.
      if (useFallbacks) {
         return matchesFallbacks(candidate, rest);
      }
      else {
         return matches(candidate, rest, reader);
      }
   }

   /**
    * True only when every field is null or an empty collection, for example (null, emptyList)
    * gives true and (null, "X") gives false.
    */
   protected static boolean isMatchOnly(Object... fields) {
      for (Object field : fields) {
         if (field instanceof Collection<?>) {
            Collection<?> collection = (Collection<?>) field;
            if (!collection.isEmpty()) {
               return false;
            }
         }
         else if (field != null) {
            return false;
         }
      }
      return true;
   }

   /**
    * @param candidateMatch
    *           Whether the candidate matched the hardcoded criteria of this subtype
    * @param candidate
    *           The dataset being compared to this object
    * @return whether the candidate is a match based on both hardcoded criteria and DICOM match
    */
   protected final boolean isMatchSatisfied(boolean candidateMatch, SeriesImageList candidate) {
      // Short-circuits, so the DICOM clause is only evaluated once the subtype's own criteria have
      // passed.
      return candidateMatch && mMatch.isFullySatisfied(candidate, new DatasetTypeOperandLookup());
   }

   @Override
   public Match getDicomMatch() {
      return new Match(mMatch);
   }

   @Override
   public String toString() {
      String label = getLabel();
      // A type with no criteria has an empty label and is shown as "Any".
      return label.isEmpty() ? ANY_LABEL : label;
   }

   /**
    * TODO: how to deal with specificity of a Match?
    */
   protected final int getDicomMatchWeight() {
      // The weight does not scale with the number of terms; one term is enough to add the full
      // weight.
      for (Clause clause : mMatch.getClauseList()) {
         if (clause.getNumberOfTerms() > 0) {
            return DICOM_MATCH_WEIGHT;
         }
      }
      return 0;
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((mMatch == null) ? 0 : mMatch.hashCode());
      return result;
   }

   protected final void setMatchingWeight(int weight) {
      mMatchingWeight = weight;
   }

   @Override
   public int getMatchingWeight() {
      return mMatchingWeight;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      // Exact class comparison, so two different subtypes with equal matches are not equal.
      if (getClass() != obj.getClass()) {
         return false;
      }
      AbstractDatasetType other = (AbstractDatasetType) obj;
      if (mMatch == null) {
         if (other.mMatch != null) {
            return false;
         }
      }
      else if (!mMatch.equals(other.mMatch)) {
         return false;
      }
      return true;
   }

   /**
    * Operand Lookup for extracting values from a dataset by using the value accessor.
    * Also, the lookup is suitable for evaluating match criteria in {@link AbstractDatasetType}.
    */
   public static class DatasetTypeOperandLookup implements OperandLookup {

      /**
       * Protected, so instances are created here or by subclasses, as isMatchSatisfied does.
       */
      protected DatasetTypeOperandLookup() {
      }

      @Override
      public boolean isSupportedAttribute(String name) {
         return DicomAttribute.getAttributeFromName(name) != null;
      }

      @Override
      public boolean isSupportedValue(String attribute, String value) {
         // The value itself is not inspected; any value is accepted for a known attribute.
         return isSupportedAttribute(attribute);
      }

      @Override
      public String lookupAttribute(String attribute, Object value) {
         // Unknown attribute names throw IllegalArgumentException before the cast below.
         checkAttributeName(attribute);
         // The operand must be a SeriesImageList, or the cast throws ClassCastException.
         SeriesImageList dataset = (SeriesImageList) value;

         DicomAttribute dicomAttr = DicomAttribute.getAttributeFromName(attribute);
         // Converts the attribute's group and element into the DDict index that the value accessor
         // expects.
         int element = DDict.lookupDDict(dicomAttr.getGroup(), dicomAttr.getElement());

         ImageDicomValueAccessor valueAccessor = dataset.getValueAccessor();
         return valueAccessor.getElementValueString(element, "");
      }

      @Override
      public String lookupValue(String attribute, String value) {
         checkAttributeName(attribute);
         // The value is passed through unchanged; only the attribute name is validated.
         return value;
      }

      private void checkAttributeName(String attribute) {
         if (!isSupportedAttribute(attribute)) {
            throw new IllegalArgumentException("DicomAttribute " + attribute + " is not supported.");
         }
      }
   }
}
