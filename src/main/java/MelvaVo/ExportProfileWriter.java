/*
 * Writes an INI-style export profile: each study set that has series gets a [StudyIndex_n] section
 * listing its series, each followed by the file names of its presentation states, and a closing
 * [General] section carries the export directory, profile name, product version and UDI. Study
 * sets are ordered by sortStudies and numbered only when they are written, so empty sets leave no
 * gap in the numbering. Call setSeriesDirectory before save, because writeStudy hands that
 * directory to every study set, and it is null until set. save creates the file, then writeProfile
 * writes everything and closes the writer.
 */
package MelvaVo;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.commonidentifiers.IntelePacsUdi;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExportProfileWriter {

   static final String EXPORT_DIRECTORY_KEY = "ExportDirectory";
   static final String PROFILE_NAME_KEY = "ProfileName";
   static final String GENERAL_SECTION = "General";
   static final String STUDY_INDEX_PREFIX = "StudyIndex_";
   static final String PR_FILE_NAME_PREFIX = "PRFileName_";
   static final String SERIES_INDEX_PREFIX = "SeriesIndex_";
   static final String VERSION_KEY = "IntelePACSVersion";
   static final String UDI_KEY = "IntelePACSUDI";

   /**
    * Study sets in caller order; sortStudies copies them, so this list is never reordered.
    */
   private final ImmutableList<FusionSeriesSet> studyGroups;
   private final File outputFile;
   private final String version;
   private final String udi;

   /**
    * Stays null unless setExportDirectory is called, and then the ExportDirectory key is left out
    * of [General].
    */
   private String exportDirectory = null;
   private File seriesDirectory;
   private String profileName;

   /**
    * The name is not null-checked, and MessageFormat writes a null argument as the text "null".
    * Version and UDI are fixed here, so every profile this writer saves carries the same pair.
    */
   ExportProfileWriter(File profileFile, ImmutableList<FusionSeriesSet> groups, String name) {
      Preconditions.checkNotNull(profileFile);
      Preconditions.checkNotNull(groups);

      outputFile = profileFile;
      studyGroups = groups;
      profileName = name;

      version = BuildFlags.getProductVersion();
      udi = new IntelePacsUdi(version).toString();
   }

   public void setSeriesDirectory(File dest) {
      Preconditions.checkNotNull(dest);
      seriesDirectory = dest;
   }

   public String getOutputPath() {
      return outputFile.getAbsolutePath();
   }

   /**
    * Creates the directory and any missing parents before recording it; the string is stored
    * exactly as given, not as an absolute path.
    */
   public void setExportDirectory(String dir) {
      Preconditions.checkNotNull(dir);

      File dest = new File(dir);
      if (!dest.exists()) {
         dest.mkdirs();
      }
      exportDirectory = dir;
   }

   /**
    * createNewFile does nothing if the file already exists, and FileWriter then truncates it, so
    * an existing profile is overwritten.
    */
   public void save() throws IOException {
      outputFile.createNewFile();
      writeProfile(new FileWriter(outputFile));
   }

   void writeProfile(Writer out) throws IOException {

      // try-with-resources takes ownership of the passed writer and closes it even if a write
      // fails, so callers must not reuse it.
      try (Writer writer = out) {
         int studyIndex = 1;

         for (FusionSeriesSet studySet : sortStudies(studyGroups)) {

            if (!studySet.hasSeries()) {
               continue;
            }
            // Feeds the returned index into the next study. For example, sets A (has series), B
            // (empty), C give sections 1 and 2, because skipping B does not advance the counter.
            studyIndex = writeStudy(writer, studyIndex, studySet);
         }
         writeLine(writer, "[General]");

         if (exportDirectory != null) {
            writeLine(writer, MessageFormat.format("{0}={1}", EXPORT_DIRECTORY_KEY, exportDirectory));
         }
         writeLine(writer, MessageFormat.format("{0}={1}", PROFILE_NAME_KEY, profileName));
         writeLine(writer, MessageFormat.format("{0}={1}", VERSION_KEY, version));
         writeLine(writer, MessageFormat.format("{0}={1}", UDI_KEY, udi));
         writer.flush();
      }
   }

   private int writeStudy(Writer out, int index, FusionSeriesSet studySet) throws IOException {
      studySet.setExportDirectory(seriesDirectory);

      // The post-increment writes the current index and returns the next one: with index 1 this
      // writes [StudyIndex_1] and returns 2.
      writeLine(out, "[" + STUDY_INDEX_PREFIX + index++ + "]");

      int seriesIndex = 1;
      for (ExportableSeries series : studySet.getSeriesWithoutPr()) {
         // Series entries are written as "SeriesIndex_n= name", with a space after '=', unlike the
         // [General] keys.
         writeLine(out, SERIES_INDEX_PREFIX + seriesIndex++ + "= " + series.getFileName());
         writeSeries(out, studySet, series);
      }

      return index;
   }

   /**
    * Numbers the presentation states of one series from 1 and skips states without a file name, so
    * the PRFileName numbers stay consecutive.
    */
   private static void writeSeries(Writer out, FusionSeriesSet studySet, ExportableSeries series) throws IOException {
      int prIndex = 1;

      List<? extends ExportableSeries> states = studySet.getPresentationStatesFor(series.getGroupKey());
      // This sorts the list that the study set returned, in place, using seriesComparator.
      Collections.sort(states, seriesComparator());

      for (ExportableSeries state : states) {
         String fileName = state.getFileName();

         if (fileName != null) {
            writeLine(out, PR_FILE_NAME_PREFIX + prIndex++ + "= " + fileName);
         }
      }
   }

   private static void writeLine(Writer out, String s) throws IOException {
      ExportLog.logDebug(s);
      out.write(s + "\n");
   }

   /**
    * Sorts a copy, oldest study date first, with null dates moved to the end. compareDates gets
    * the arguments swapped, so for an older first it returns negative and first comes first.
    */
   static List<FusionSeriesSet> sortStudies(List<FusionSeriesSet> list) {
      List<FusionSeriesSet> studies = Lists.newArrayList(list);

      Collections.sort(studies, new Comparator<FusionSeriesSet>() {
         public int compare(FusionSeriesSet first, FusionSeriesSet second) {
            return FusionSupport.compareDates(second.getStudyDate(), first.getStudyDate());
         }
      });

      return studies;
   }

   /**
    * Every element must be a PresentationState or the cast throws ClassCastException. With the
    * arguments in order, compareDates puts the newest state first and null dates ahead of any
    * dated state.
    */
   static Comparator<ExportableSeries> seriesComparator() {
      return new Comparator<ExportableSeries>() {
         public int compare(ExportableSeries first, ExportableSeries second) {

            PresentationState firstState = (PresentationState) first;
            PresentationState secondState = (PresentationState) second;

            return FusionSupport.compareDates(firstState.getDate(), secondState.getDate());
         }
      };
   }
}
