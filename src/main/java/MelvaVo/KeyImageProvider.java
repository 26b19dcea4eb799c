/*
 * Serves key images from a single accession number to report viewing and export code. Each
 * constructor fixes that accession number and collects the study's key image series once. With
 * several studies, the series of each study are collected and merged. The count, series and image
 * lookups then work on that fixed list. The index-based lookups check the accession and indices
 * first, and rendering goes to ImageUtils with the viewing area and layout given at construction.
 */
package MelvaVo;

import DrariNix.Export.PrintableLogoImageProvider;

import StringUtilities.StringCheck;

import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingAreaBase;
import Viewer.KeyImage.KeyImageSeries;
import Viewer.KeyImage.KeyImageSeriesType;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.Modality;

import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class KeyImageProvider extends PrintableLogoImageProvider
{
   /**
    * Builds the list from one study, and the accession number every lookup compares against comes
    * from this study.
    */
   public KeyImageProvider(URL logoImageUrl, Study study, ViewingAreaBase layout, ViewingArea viewingArea)
   {
      super(logoImageUrl);
      this.layout = layout;
      this.viewingArea = viewingArea;
      accessionNumber = study.getAccessionNumber();
      keyImageSeries = findKeyImageSeries(study);
   }

   public KeyImageProvider(URL logoImageUrl, List<Study> studies, ViewingAreaBase layout, ViewingArea viewingArea)
   {
      super(logoImageUrl);
      // An empty list, or a list mixing accession numbers, is rejected before index 0 is read, so
      // the one stored accession number covers every study whose series are merged.
      Preconditions.checkArgument(!studies.isEmpty());
      Preconditions.checkArgument(sameStudy(studies));
      this.layout = layout;
      this.viewingArea = viewingArea;
      accessionNumber = studies.get(0).getAccessionNumber();
      keyImageSeries = findAllKeyImageSeries(studies);
   }

   /**
    * Compares each study's accession number with the first study's through
    * StringCheck.stringsEqual.
    */
   private static boolean sameStudy(List<Study> studies)
   {
      String accessionNumber = studies.get(0).getAccessionNumber();
      return studies.stream().allMatch(study -> StringCheck.stringsEqual(accessionNumber, study.getAccessionNumber()));
   }

   /**
    * Get the number of key images for a study.
    *
    * @param studyAccession Study accession number
    *
    * @return number of key images for the study
    */
   @Override
   public int getKeyImageCount(String studyAccession)
   {
      // A different accession is not an error here and gives zero, unlike the index-based lookups,
      // which throw.
      if(!studyAccession.equals(accessionNumber))
      {
         return 0;
      }

      int count = 0;
      // Adds up the image counts of the first dataset of each key image series; series with 3 and
      // 2 images give 5.
      for(Series keyImageSeries : (List<Series>) this.keyImageSeries)
      {
         count += keyImageSeries.getDataset(0).getImageCount();
      }

      return count;
   }

   /**
    * Get the number of series that contain key images for a study.
    *
    * @return number of key image series
    */
   @Override
   public int getKeyImageSeriesCount(String studyAccession)
   {
      if(!studyAccession.equals(accessionNumber))
      {
         return 0;
      }

      return keyImageSeries.size();
   }

   /**
    * Get the number of key images for a key image series.
    *
    * @param keyImageSeriesIndex Series index of the key image
    *
    * @return number of key images for the series
    */
   @Override
   public int getImageCountInKeyImageSeries(String studyAccession, int keyImageSeriesIndex)
   {
      // Throws IllegalArgumentException for another accession and IndexOutOfBoundsException for a
      // series index outside 0 to size minus 1.
      checkAccession(studyAccession);
      checkSeriesIndex(keyImageSeriesIndex);
      return ((Series) keyImageSeries.get(keyImageSeriesIndex)).getDataset(0).getImageCount();
   }

   /**
    * Retrieve a key image for a key image series.
    *
    * @param keyImageSeriesIndex Series index of the key image
    * @param keyImageIndex       Index of the image to return
    * @param width               Requested image width
    * @param height              Requested image height
    *
    * @return key image
    */
   @Override
   public Image getKeyImage(String studyAccession, int keyImageSeriesIndex, int keyImageIndex, int width, int height)
   {
      checkAccession(studyAccession);
      checkSeriesIndex(keyImageSeriesIndex);

      Series keyImageSeries = (Series) this.keyImageSeries.get(keyImageSeriesIndex);
      // The image index is checked against the first dataset's image count, the same count
      // getImageCountInKeyImageSeries reports.
      if(keyImageIndex < 0 || keyImageIndex >= keyImageSeries.getDataset(0).getImageCount())
      {
         throw new IndexOutOfBoundsException("Image Index " + keyImageIndex
             + " is out of valid range ( 0 to " + (keyImageSeries.getDataset(0).getImageCount() - 1) + " )");
      }

      return renderKeyImage(keyImageSeries, keyImageIndex, width, height);
   }

   /**
    * Keeps a series only if its modality is PR, it has a series reader, it is not local only, and
    * its header element read with (0, 1403) equals the KEY_IMAGES value; a study with no such
    * series gives an empty list.
    */
   private static List findKeyImageSeries(Study study)
   {
      List keyImageSeries = new ArrayList();

      for(Series series : study.getSeriesList())
      {
         boolean seriesHasReport = series.getModality() == Modality.PR && series.hasSeriesReader() && !series.isLocalOnly();
         if(seriesHasReport)
         {
            String seriesType = series.getHeader().getElementUiString(0, 1403);
            if(KeyImageSeriesType.KEY_IMAGES.getValue().equals(seriesType))
            {
               keyImageSeries.add(series);
            }
         }
      }

      return keyImageSeries;
   }

   /**
    * Joins the per-study results in list order, so series indices run through the first study's
    * key image series before the next study's.
    */
   private static List findAllKeyImageSeries(List<Study> studies)
   {
      List result = Lists.newArrayList();
      for(Study study : studies)
      {
         result.addAll(findKeyImageSeries(study));
      }
      return result;
   }

   /**
    * Renders from the series' first dataset, cast to KeyImageSeries, with the viewing area and
    * layout stored at construction.
    */
   private Image renderKeyImage(Series keyImageSeries, int index, int width, int height)
   {
      return ImageUtils.renderKeyImageThumbnail((KeyImageSeries)keyImageSeries.getDataset(0), viewingArea, layout, index, width, height);
   }

   private void checkAccession(String studyAccession)
   {
      if(!studyAccession.equals(accessionNumber))
      {
         throw new IllegalArgumentException(INVALID_ACCESSION_PREFIX + studyAccession);
      }
   }

   private void checkSeriesIndex(int keyImageSeriesIndex)
   {
      if(keyImageSeriesIndex < 0 || keyImageSeriesIndex >= keyImageSeries.size())
      {
         throw new IndexOutOfBoundsException("Series Index " + keyImageSeriesIndex
             + " is out of valid range ( 0 to " + (keyImageSeries.size() - 1) + " )");
      }
   }

   /**
    * Package-visible; every accession check compares against it with equals.
    */
   String accessionNumber;

   /**
    * Raw list of Series, filled once in the constructor and then read by index.
    */
   private List keyImageSeries;
   private ViewingAreaBase layout;
   private ViewingArea viewingArea;
   public static final String INVALID_ACCESSION_PREFIX = "Invalid Study Accession Number: ";
}
