/*
 * Orders series by study, then puts key-image series first, then orders by series number, series
 * date and finally series instance UID, each step deciding only when the earlier ones tie. The
 * study step uses either the layout study comparator or Study.compareStudies, chosen by a supplier
 * that is read on every comparison.
 */
package Viewer.StudyInfo;

import Viewer.Layout.LayoutManagerUtilities;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.dicom.SeriesType;

import java.util.Comparator;
import java.util.Date;
import java.util.function.Supplier;

/**
 * Provides the ordering of series, optionally comparing studies with the layout study comparator.
 */
public final class ConfigurableSeriesComparator implements Comparator<Series>
{
   /**
    * Read on each compare, so a changed setting affects later comparisons.
    */
   private final Supplier<Boolean> sortByStudyDate;

   public ConfigurableSeriesComparator(Supplier<Boolean> sortByStudyDate)
   {
      this.sortByStudyDate = Preconditions.checkNotNull(sortByStudyDate);
   }

   @Override
   public int compare(Series a, Series b)
   {
      return compareSeries(a, b);
   }

   public int compareSeries(Series a, Series b)
   {
      if (a == b)
      {
         return 0;
      }

      int cmp = compareByStudy(a, b);

      if (cmp == 0)
      {
         // Within one study, a key-image series comes before any other series.
         if (isKeyImage(a) != isKeyImage(b))
         {
            return isKeyImage(a) ? -1 : 1;
         }
         else
         {
            cmp = 0;
         }
      }

      if (cmp == 0)
      {
         // A series whose header has element 428 sorts before one without it; when both have it,
         // the series numbers decide, e.g. 3 against 5 gives -2.
         boolean hasA = a.getHeader().hasElement(428);
         boolean hasB = b.getHeader().hasElement(428);

         if (hasA && hasB)
         {
            cmp = a.getSeriesNumber() - b.getSeriesNumber();
         }
         else if (hasA)
         {
            return -1;
         }
         else if (hasB)
         {
            return 1;
         }
      }

      if (cmp == 0)
      {
         Date dateA = a.getSeriesDate();
         Date dateB = b.getSeriesDate();

         // A dated series sorts before an undated one; two undated series fall through to the UID
         // step.
         if (dateA != null && dateB != null)
         {
            cmp = dateA.compareTo(dateB);
         }
         else if (dateA != null)
         {
            return -1;
         }
         else if (dateB != null)
         {
            return 1;
         }
      }

      if (cmp == 0)
      {
         String uidA = a.getSeriesInstanceUid();
         String uidB = b.getSeriesInstanceUid();

         // Final tie-break on the UID string, so series with different UIDs never compare equal.
         cmp = uidA.compareTo(uidB);
      }

      return cmp;
   }

   private int compareByStudy(Series a, Series b)
   {
      boolean useStudyDate = sortByStudyDate.get();

      Study studyA = a.getStudy();
      Study studyB = b.getStudy();

      // true uses the layout study comparator. false uses Study.compareStudies, giving the same
      // study order as SeriesOrdering.
      return useStudyDate
            ? LayoutManagerUtilities.studyComparator().compare(studyA, studyB)
            : studyA.compareStudies(studyB);
   }

   private static boolean isKeyImage(Series series)
   {
      return SeriesType.IMS_KEY_IMAGE == series.getHeader().getSeriesType();
   }
}
