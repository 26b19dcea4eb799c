/*
 * Acts as a study loader that, instead of loading images, filters the requested data models down
 * to fusion presentation states and starts a SeriesLocationTask for them. As the locator reports
 * where each series lives, its SeriesSource is recorded under the series' study UID, and
 * getDataSources later returns what has been gathered for a study. Results from every load build
 * up in one map, since nothing here clears it.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.DataModelDicomSource;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.SeriesType;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.dicomsearch.SeriesLocationTask;
import com.syrobex.viewer.dicomsearch.SeriesLocator;
import com.syrobex.viewer.dicomsearch.StudyLoader;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Returns presentation state objects associated with some given study
 * load requests.
 */
public class PresentationStateSearch
implements StudyLoader
{
    /**
     * Keyed by study instance UID; each set keeps one entry per equal SeriesSource, even if a
     * locator reports it twice.
     */
    private final Map<String, Set<SeriesSource>> dataSourcesByKey = Maps.newHashMap();
    
    
    @Override
    public Cancellable load(ViewingFrame frame, LoadRequestType loadType,
            List<DataModel> imageDataRequests, List<DataSource> dataSources)
    {
        // Both load variants ignore the frame, load type and passed data sources; only the
        // requests matter.
        return search(imageDataRequests);
    }

    @Override
    public Cancellable loadWithoutType(ViewingFrame frame,
            List<DataModel> imageDataRequests,
            List<DataSource> patientOlderSeriesDataSources)
    {
        return search(imageDataRequests);
    }

    Collection<SeriesSource> getDataSources(String studyUid)
    {
        // Unknown studies give an empty list; a known study returns the stored set itself, not a
        // copy, so it keeps growing as later locations arrive.
        Collection<SeriesSource> sources = dataSourcesByKey.get(studyUid);
        if (sources == null)
        {
            return Collections.emptyList();
        }
        else
        {
            return sources;
        }
    }
    
    private Cancellable search(List<DataModel> imageDataRequests)
    {
        List<DataModel> presentationStates = filterPresentationStates(imageDataRequests);
        // The task is returned as the Cancellable so the caller can stop the lookup; the data
        // sources arrive through the listener.
        SeriesLocationTask finder = new SeriesLocationTask(presentationStates, createListener());
        finder.start();
        return finder;
    }
    
    private static List<DataModel> filterPresentationStates(List<DataModel> input)
    {
        List<DataModel> filtered = Lists.newArrayList();
        for (DataModel dataModel : input)
        {
            // Each model is wrapped in a DataModelDicomSource only to read its series type and
            // element values for the test.
            if (isFusionPresentationState(new DataModelDicomSource(dataModel)))
            {
                filtered.add(dataModel);
            }
        }
        return filtered;
    }
    
    private SeriesLocator createListener()
    {
        return new SeriesLocator()
        {
            @Override
            public Cancellable locate(Map<SeriesKey, SeriesSource> keyAndDataSources)
            {
                for (Map.Entry<SeriesKey, SeriesSource> entry : keyAndDataSources.entrySet())
                {
                    recordDataSource(entry.getKey(), entry.getValue());
                }
                // No follow-up work is started for located series, so there is nothing to cancel
                // and null is returned.
                return null;
            }
        };
    }
    
    final void recordDataSource(SeriesKey key, SeriesSource dataSource)
    {
        String studyUid = key.getStudyInstanceUid();
        Set<SeriesSource> allDataSources = dataSourcesByKey.get(studyUid);
        if (allDataSources == null)
        {
            allDataSources = Sets.newHashSet();
            dataSourcesByKey.put(studyUid, allDataSources);
        }
        allDataSources.add(dataSource);
    }
    
    private static boolean isFusionPresentationState(DataModelDicomSource dataSource)
    {
        // A model typed as a fusion presentation state passes without the string checks below.
        if (dataSource.getSeriesType() == SeriesType.CIS_FUSION_PRESENTATION_STATE)
        {
            return true;
        }
        else
        {
        // Otherwise the element value must equal the PR modality string; a missing value defaults
        // to empty and fails.
        String modality = dataSource.getElementValueString(81, "");
        if (!Modality.PR.getModalityString().equals(modality))
        {
            return false;
        }
        
        String seriesDescription = dataSource.getElementValueString(97, "");
        // Only the text before the first colon counts, so Image Fusion Presentation: PET/CT
        // becomes IMAGE FUSION PRESENTATION and matches.
        String seriesDescPrefix = getDescriptionPrefix(seriesDescription);
        if (!(seriesDescPrefix.equals("IMAGE FUSION PRESENTATION")))
        {
            return false;
        }
        
        return true;
        }
    }
    
    private static String getDescriptionPrefix(String currentSeriesDescription)
    {
        if (currentSeriesDescription == null) {
            return StringUtils.EMPTY;
        }
        // Splitting a lone ':' gives an empty array because trailing empty strings are dropped,
        // hence the length check; an empty description gives one empty element.
        String [] split = currentSeriesDescription.toUpperCase().split(":");
        if (split.length > 0) {
            return split[0].trim();
        }
        else {
            return StringUtils.EMPTY;
        }
    }
}
