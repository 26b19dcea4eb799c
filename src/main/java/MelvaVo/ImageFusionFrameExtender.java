/*
 * Extends a viewing frame with the fusion launch. getPlugins offers a ConvergentFusionTool bound
 * to this frame and to the launcher. findDatasources collects the data sources of the presentation
 * state series of one study, looking only at the studies whose datasets the frame shows.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.LaunchFrameExtender;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;

import com.google.common.collect.Sets;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.plugins.Plugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Adds the fusion action to a viewing frame, with the plugin that starts it from a protocol, and
 * finds the presentation states that the fusion tool is given with each study.
 */
public class ImageFusionFrameExtender extends LaunchFrameExtender {
    private final ViewingFrame frame;

    public ImageFusionFrameExtender(ViewingFrame frame, Launch3rdPartyHandler handler) {
        super(frame, handler);
        this.frame = frame;
    }

    @Override
    public Set<Plugin> getPlugins() {
        // getLauncher must return a ConvergentFusionHandler, or this cast throws
        // ClassCastException. A new plugin and a new set are created on every call.
        return Sets.<Plugin>newHashSet(new ConvergentFusionTool(frame, (ConvergentFusionHandler) getLauncher()));
    }

    /**
     * The sources of the presentation state series of the study with this instance UID, among the
     * studies shown in the frame.
     */
    public Collection<SeriesSource> findDatasources(String studyInstanceUid) {
        List<SeriesSource> sources = new ArrayList<SeriesSource>();
        // A linked set visits each study once, in the order in which its first dataset was found,
        // even when several datasets belong to the same study.
        Set<Study> studies = Sets.newLinkedHashSet();
        for (ImageDataset dataset : Launch3rdPartyHandler.collectDatasets(frame)) {
            studies.add(dataset.getStudySeries().getStudy());
        }
        for (Study study : studies) {
            // studyInstanceUid must not be null, because equals is called on it.
            if (!studyInstanceUid.equals(study.getStudyInstanceUid())) {
                continue;
            }
            for (Series series : study.getSeriesList()) {
                // Series without a data source are skipped, and a null modality simply fails the
                // comparison.
                if (Modality.PR.equals(series.getModality()) && series.getDataSource() != null) {
                    sources.add(series.getDataSource());
                }
            }
        }
        // Empty when no shown study has this UID or when that study has no presentation state
        // series.
        return sources;
    }
}
