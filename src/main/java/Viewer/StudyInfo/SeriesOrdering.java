/*
 * Fixed series ordering: studies are ordered by Study.compareStudies, then key-image series come
 * first, then series number, series date and series instance UID decide, each step used only when
 * the earlier ones tie.
 */
package Viewer.StudyInfo;

import com.syrobex.datamodels.dicom.SeriesType;

import java.util.Comparator;
import java.util.Date;

/**
 * Provides the ordering of series.
 */
public final class SeriesOrdering implements Comparator<Series>
{
   /**
    * The only instance, since the constructor is private; it holds no state.
    */
   public static final Comparator<Series> INSTANCE = new SeriesOrdering();

   private SeriesOrdering()
   {
      // private constructor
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

      // Unlike ConfigurableSeriesComparator, this class has no setting: studies are always ordered
      // by compareStudies.
      int cmp = a.getStudy().compareStudies(b.getStudy());

      if (cmp == 0)
      {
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
         // A series with header element 428 comes first; if both have it, the difference of series
         // numbers decides, e.g. 7 against 2 gives 5, so a sorts after b.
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

         // A dated series comes before an undated one; two undated series go on to the UID step.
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

         cmp = uidA.compareTo(uidB);
      }

      return cmp;
   }

   private static boolean isKeyImage(Series series)
   {
      return SeriesType.IMS_KEY_IMAGE == series.getHeader().getSeriesType();
   }
}
