/*
 * Decides whether two SeriesToDatasetElement values belong in the same dataset and whether
 * datasets are ordered chronologically. The factory overloads end in the one taking a
 * SeriesSplittingPolicy. That overload returns an anonymous matcher whose matches method applies
 * the policy's rules in a fixed order, and the first decisive rule gives the answer.
 * Package-visible static helpers hold the secondary capture and image size tests.
 */
package com.syrobex.lib.imaging.series;

import StringUtilities.StringCheck;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicies;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;

public abstract class ElementMatcher {

   public static final ElementMatcher MATCH_ALL_ELEMENT_MATCHER = new MatchAllElementMatcher();

   public static ElementMatcher createDefaultMatcher() {
      return createDefaultMatcher(SeriesSplittingPolicy.NO_MODALITIES,
                                  SeriesSplittingPolicy.NO_MODALITIES,
                                  SeriesSplittingPolicy.NO_MODALITIES);
   }

   /**
    * Builds a policy from the three modality sets through SeriesSplittingPolicies and delegates to
    * the policy overload.
    */
   public static ElementMatcher createDefaultMatcher(final ImmutableSet<Modality> singleDatasetModalities,
                                                     final ImmutableSet<Modality> groupBySC,
                                                     ImmutableSet<Modality> groupByImageSize) {
      return createDefaultMatcher(SeriesSplittingPolicies.newSeriesSplittingPolicy(singleDatasetModalities,
                                                                                   groupBySC, groupByImageSize, false));
   }

   public static ElementMatcher createDefaultMatcher(final SeriesSplittingPolicy policy) {
      return new ElementMatcher() {
         // The modality comes from element0 only, and null elements never match. For
         // single-dataset modalities only a shared SOP UID or two tomosynthesis elements match,
         // before any other rule. Next come a size split, a secondary capture split where a
         // secondary capture matches only another one, and equal echo numbers for MR. Last,
         // elements match when they share a SOP UID or are both single frame. For example, two
         // single-frame MR elements of equal size with echoes 1 and 2 do not match.
         @Override
         public boolean matches(final SeriesToDatasetElement element0, final SeriesToDatasetElement element1) {
            if ((element0 == null) || (element1 == null)) {
               return false;
            }
            final Modality modality = element0.getModality();
            if (Modality.wantsSingleImageDatasets(modality, policy)){
               return isSameSopInstanceUid(element0, element1) || (element0.isTomosynthesis() && element1.isTomosynthesis());
            }
            if (splitOnImageSize(policy, element0, element1, modality)) {
               return false; 
            }
            if (policy.isSplitOnSecondaryCapture(modality)) {
               if (isAnySecondaryCaptureElement(element0, element1)) {
                  return element0.isSecondaryCapture() && element1.isSecondaryCapture();
               }
            }

            if (modality == Modality.MR) {
               if (element0.getEchoNumber() != element1.getEchoNumber()) {
                  return false;
               }
            }

            if ((isSameSopInstanceUid(element0, element1) || (element0.isSingleFrame() && element1.isSingleFrame()))) {
               return true;
            }
            return false;
         }

         @Override
         public boolean orderSeriesChronologically() {
            return policy.isOrderDatasetsChronologically();
         }

         private boolean isSameSopInstanceUid(final SeriesToDatasetElement element0, final SeriesToDatasetElement element1) {
            return StringCheck.stringsEqual(element0.getSopInstanceUid(), element1.getSopInstanceUid());
         }
      };
   }

   public abstract boolean matches(SeriesToDatasetElement element0, SeriesToDatasetElement element1);
   public abstract boolean orderSeriesChronologically();

   static boolean isAnySecondaryCaptureElement(SeriesToDatasetElement element0, SeriesToDatasetElement element1) {
      return element0.isSecondaryCapture() || element1.isSecondaryCapture();
   }

   /**
    * True means split: the policy asks for a size split on this modality and height or width
    * differ, so 512x512 against 512x256 splits.
    */
   static boolean splitOnImageSize(SeriesSplittingPolicy policy, SeriesToDatasetElement element0, SeriesToDatasetElement element1, Modality modality) {
      return policy.isSplitOnImageSize(modality)  && !elementsHaveSameImageSize(element0, element1);
   }

   private static boolean elementsHaveSameImageSize(final SeriesToDatasetElement element0,
                                                    final SeriesToDatasetElement element1) {
      return element0.getImageHeight() == element1.getImageHeight() && element0.getImageWidth() == element1.getImageWidth();
   }

}
