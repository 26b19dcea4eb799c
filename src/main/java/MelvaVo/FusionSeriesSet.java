package MelvaVo;

import StringUtilities.StringCheck;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Study;
import Viewer.Util.Log;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import java.io.File;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;

/**
 * Ordered lists of series of images which can potentially be combined into
 * fused series.
 */
class FusionSeriesSet
{
    /**
     * Only series of these modality types will be considered for fusion.
     */
    static final Set<Modality> fusionModalities =
            Sets.newHashSet(Modality.CT, Modality.PT, Modality.NM, Modality.MR);

    /**
     * ctTomoPredicate compares this with the trimmed, upper-cased description of NM datasets.
     */
    final static String ctTomoSeriesDescription = "CT TOMO";
    
    /**
     * Arguments are the CT description, the other series' modality and its description. Each line
     * ends in a newline so the lines can be joined.
     */
    private static final String ctLabelFormat = "CT: {0}     {1}: {2}\n";
    
    /**
     * Maps modalities to a list of series. This map always includes
     * PR series as part of a special-case in order to clean up the interface.
     * Additionally, an NM series is stored under Modality.CT if its series
     * description is CT TOMO, and under Modality.PT otherwise.
     */
    private Map<Modality, List<ExportableSeries>> seriesByModality = Maps.newHashMap();
    
    private File exportDirectory = null;
    
    private final Study studyInfo;
    
    private final DicomObjectCache session;
    
    FusionSeriesSet(final Study studyInfo, List<ExportableSeries> prSeries,
            DicomObjectCache session)
    {
        Preconditions.checkNotNull(studyInfo);
        this.studyInfo = studyInfo;
        this.session = session;
        // The PR entry is put here, so the map always has it. collectSeries skips the entry if
        // prSeries is null.
        setPresentationStates(prSeries);
    }
    
    Date getStudyDate() { return studyInfo.getStudyDate(); }
    
    void setPresentationStates(List<ExportableSeries> prSeries)
    {
        // Replaces the whole PR list. The caller's list is stored by reference, so later changes
        // to it show here.
        this.seriesByModality.put(Modality.PR, prSeries);
    }
    
    /**
     * Set the directory to export DICOM files to.
     * @param outputDirectory DICOM root directory to export to.
     */
    void setExportDirectory(File outputDirectory)
    {
        Preconditions.checkNotNull(outputDirectory);
        exportDirectory = outputDirectory;
    
        // Every series, PR included, receives the directory. Export resolves file names against
        // it.
        for (ExportableSeries series : getAllSeries())
        {
            series.setFile(exportDirectory);
        }
    }
    
    boolean hasSeries()
    {
        return !getAllSeries().isEmpty();
    }
    
    /**
     * Tests for validity of a dataset as a component in a set for later image fusion. If valid,
     * the dataset is added to the set.
     * @param imageDataset dataset to be tested for validity.
     * @return ExportableSeries containing the dataset if it is valid, otherwise null is returned.
     */
    ExportableSeries addDataset(ImageDataset imageDataset)
    {
        // Unsuitable datasets are turned away before the map is touched, so no empty list is
        // created for them.
        if (!isSuitableForFusion(imageDataset, session, true))
        {
            return null;
        }
        
        // Grouping uses the effective modality (CT TOMO NM under CT, other NM under PT).
        // createSeries picks the exporter from the dataset's own modality.
        Modality modality = getEffectiveModality(imageDataset);
        List<ExportableSeries> datasetList = seriesByModality.get(modality);
        if (datasetList == null)
        {
            datasetList = Lists.newArrayList();
            seriesByModality.put(modality, datasetList);
        }
        
        ExportableSeries exportable = createSeries(imageDataset, session);
        // If an equal series is already listed nothing is added, but the new instance is still
        // returned.
        if (!datasetList.contains(exportable) && datasetList.add(exportable))
        {
            ExportLog.logDebug(MessageFormat.format(
                    "({0}) adding dataset modality={1} series={2}",
                    hashCode(), imageDataset.getModality(),
                    imageDataset.getStudySeries().getSeriesInstanceUid()));  // for debugging
        }
        return exportable;
    }
    
    /**
     * @return a list of ExportableSeries whose modality string as determined by
     *      Modality.getModalityString() is Modality.PT.
     */
    @VisibleForTesting
    List<ExportableSeries> getPetSeries() { return getSeries(Modality.PT); }

    /**
     * @return a list of ExportableSeries whose modality string as determined by
     *      Modality.getModalityString() is Modality.CT.
     */
    @VisibleForTesting
    List<ExportableSeries> getCtSeries() { return getSeries(Modality.CT); }
    
    /**
     * @return a list of ExportableSeries whose modality string as determined by
     *      Modality.getModalityString() is Modality.MR.
     */
    @VisibleForTesting
    List<ExportableSeries> getMrSeries() { return getSeries(Modality.MR); }

    List<ExportableSeries> getSeries(Modality modality)
    {
        List<ExportableSeries> desiredModality = seriesByModality.get(modality);
        if (desiredModality == null)
        {
            return Collections.emptyList();
        }
        // Sorts the stored list in place by date. The caller receives the map's own list, not a
        // copy.
        Collections.sort(desiredModality, new Comparator()
        {
            public int compareByDate(ExportableSeries pet1, ExportableSeries pet2)
            {
                return FusionSupport.compareDates(pet1.getDate(), pet2.getDate());
            }
            @Override
            public int compare(Object o1, Object o2)
            {
                return compareByDate((ExportableSeries)o1, (ExportableSeries)o2);
            }
        });
        return desiredModality;
    }
    
    /**
     * @return a list containing all series of all modality types including PR
     */
    List<ExportableSeries> getAllSeries()
    {
        return collectSeries(true);
    }
    
    /**
     * @return a list containing all series of all modality types except PR
     */
    List<ExportableSeries> getSeriesWithoutPr()
    {
        return collectSeries(false);
    }
        
    private List<ExportableSeries> collectSeries(boolean includePr)
    {
        List<ExportableSeries> exportableSeries = Lists.newArrayList();
        // HashMap order is unspecified, so modalities come out in no fixed order. Within a
        // modality the list order is kept.
        for (Modality modality : seriesByModality.keySet())
        {
            if (!includePr && Modality.PR.equals(modality))
            {
                continue;
            }
            List<ExportableSeries> series = seriesByModality.get(modality);
            if (series == null) {
                continue;
            }
            // make defensive copies of the list
            for (ExportableSeries exportable : series)
            {
                exportableSeries.add(exportable);
            }
        }
        return exportableSeries;
    }

    /**
     * Builds a list of all presentation states that refer to the given series.
     * @param seriesUid DICOM series instance UID to search for.
     * @return a list of (potentially multiple) presentation states that refer to
     *      this series.
     */
    List<ExportableSeries> getPresentationStatesFor(String seriesUid)
    {
        // The PR list must hold only PresentationState instances. The cast below sits outside the
        // try block.
        List<ExportableSeries> presentationStates = seriesByModality.get(Modality.PR);
        
        if (presentationStates == null)
        {
            return Collections.emptyList();
        }
        
        List<ExportableSeries> results = Lists.newArrayList();
        
        for (ExportableSeries series : presentationStates)
        {
            PresentationState state = (PresentationState) series;
            // A failure on one presentation state is logged and that state is left out. The search
            // goes on with the rest.
            try
            {
                if (state.referencesSeries(seriesUid))
                {
                    results.add(series);
                }
            } catch (Exception e) {
                ExportLog.logError(MessageFormat.format(
                        "Cannot determine if PR series {0} is refrencing CT series {1}.",
                        state.getGroupKey(), seriesUid), e);
            }
        }
        return results;
    }
    
    List<Future<Object>> exportAll(File destinationFolder, final String namePrefix, final ViewerSession session)
    {
        List<Future<Object>> futures = Lists.newArrayList();
        // The directory is set on every series before any task starts, since export resolves names
        // against it.
        setExportDirectory(destinationFolder);
        
        for (ExportableSeries series : getAllSeries())
        {
            final ExportableSeries seriesToExport = series;
            // One task per series on the shared thread cache. FutureTask captures any exception,
            // so failures surface only through get on the returned futures.
            FutureTask<Object> future = new FutureTask<Object>(
                    new Callable<Object>() {
                        @Override
                        public Object call() throws Exception
                        {
                            seriesToExport.export(namePrefix, session);
                            return null;
                        }
                    });
            futures.add(future);
            ThreadCache.getUnderlyingThreadCache().execute(future);
        }


        return futures;
    }
    
    /**
     * @return true if all series are exportable, false otherwise
     */
    boolean allLoaded()
    {
        // An empty set counts as all loaded.
        for (ExportableSeries series : getAllSeries())
        {
            if (!series.isExportable())
            {
                return false;
            }
        }
        return true;
    }
    
    /**
     * @return list of strings describing each pair of a CT series and a PET
     *      series that do not match.
     */
    List<String> getCtMismatches()
    {
        List<String> mismatches = Lists.newArrayList();
        
        for (ExportableSeries ctObject : getCtSeries())
        {
            // CT and PT lists must hold SeriesExporter instances. Every CT series is compared with
            // every PT series, so 2 CT and 3 PT series give up to 6 lines.
            SeriesExporter ctSeries = (SeriesExporter) ctObject;
            for (ExportableSeries petObject : getPetSeries())
            {
                SeriesExporter petSeries = (SeriesExporter) petObject;
                if (ctSeries != null && !ctSeries.isSameSeries(petSeries.series))
                {
                    String ctDescription = ctSeries.series.getSeriesHeader().getSeriesDescription();
                    // A blank description falls back to the series instance UID, so each line
                    // still names its series.
                    if (StringCheck.isStringEmpty(ctDescription))
                    {
                        ctDescription = ctSeries.series.getSeriesHeader().getSeriesInstanceUid();
                    }
                    String petDescription = petSeries.series.getSeriesHeader().getSeriesDescription();
                    if (StringCheck.isStringEmpty(petDescription))
                    {
                        petDescription = petSeries.series.getSeriesHeader().getSeriesInstanceUid();
                    }
                    
                    mismatches.add(MessageFormat.format(ctLabelFormat, ctDescription,
                            petSeries.series.getModality(), petDescription));
                }
            }
            
        }
        return mismatches;
    }
    
    /**
     * An NM dataset described " ct tomo " maps to CT, any other NM maps to PT, and other
     * modalities are unchanged.
     */
    static Modality getEffectiveModality(ImageDataset imageDataset)
    {
        Modality modality = imageDataset.getModality();
        if (ctTomoPredicate.evaluate(imageDataset)) {
            modality = Modality.CT;
        }
        else if (modality == Modality.NM) {
            // Other NM series are grouped with PET.
            modality = Modality.PT;
        }
        return modality;
    }

    /**
     * PT gets FusionTagPreserver, NM gets FusionExport, and everything else gets
     * DicomFileExporter. A CT TOMO NM series still gets FusionExport.
     */
    static ExportableSeries createSeries(ImageDataset imageDataset, DicomObjectCache dicomSession)
    {
        Modality modality = imageDataset.getModality();
        ExportableSeries series;
        if (Modality.PT.equals(modality)) {
            series = new FusionTagPreserver(imageDataset, dicomSession);
        }
        else if (Modality.NM.equals(modality)) {
            series = new FusionExport(imageDataset, dicomSession);
        }
        else {
            series = new DicomFileExporter(imageDataset, dicomSession);
        }
        return series;
    }

    /**
     * NM datasets skip the image count and axial checks. Other modalities need at least two images
     * and an axial orientation. verbose only controls trace logging.
     */
    static boolean isSuitableForFusion(ImageDataset imageDataset, DicomObjectCache dicomSession, boolean verbose)
    {
        if (verbose)
        {
            Log.trace("Checking if dataset is suitable for Image Fusion " + imageDataset.toString());
        }
        String msgPrefix = "Dataset is not suitable for Image Fusion because ";
        if (imageDataset.isEmpty())
        {
            if (verbose)
            {
                Log.trace(msgPrefix + "it's empty");
            }
            return false;
        }

        Modality modality = imageDataset.getModality();
        if (!fusionModalities.contains(modality))
        {
            if (verbose)
            {
                Log.trace(msgPrefix + "it has modality code " + modality +
                        " (must be either " + fusionModalities  + ").");
            }
            return false;
        }
        if (Modality.NM.equals(modality))
        {
            return true;
        }
        int imageCount = imageDataset.getImageCount();
        if (imageCount <= 1)
        {
            if (verbose)
            {
                Log.trace(msgPrefix + "it has " + imageCount + " images (must have at least 2 images).");
            }
            return false;
        }
        if (!FusionSupport.isAxial(imageDataset, dicomSession, verbose))
        {
            if (verbose)
            {
                Log.trace(msgPrefix + "it is not an axial dataset.");
            }
            return false;
        }
        return true;
    }

    static final Predicate ctTomoPredicate = new Predicate()
    {

        @Override
        public boolean evaluate(Object obj)
        {
            // The argument must be an ImageDataset. Anything else raises ClassCastException.
            ImageDataset imageDataset = (ImageDataset) obj;
            if (imageDataset.getModality() != Modality.NM)
            {
                return false;
            }
            else
            {
                // trimToEmpty turns a null description into an empty string, which never matches.
                String descr = StringUtils.trimToEmpty(imageDataset.getSeriesHeader().getSeriesDescription())
                        .toUpperCase();
                return ctTomoSeriesDescription.equals(descr);
            }
        }
    };

    /**
     * Orders datasets by ascending image count.
     */
    static int compareByImageCount(ImageDataset left, ImageDataset right)
    {
        return new Integer(left.getImageCount()).compareTo(right.getImageCount());
    }
}
