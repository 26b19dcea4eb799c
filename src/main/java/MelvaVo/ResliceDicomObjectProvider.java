/*
 * Serves DICOM objects for a resliced series by wrapping the source provider in a
 * DicomObjectFilter built from default strippers, a series-header updater, a window-level updater
 * and any caller-supplied filters. Each lookup first resolves the SOP instance UID to an image id
 * in the series header and hands that id to both updaters before the wrapped filter fetches the
 * object, so the updaters carry per-call state.
 */
package MelvaVo;

import Viewer.Imaging.SliceDisplay.DisplayParametersStore;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomAttributeStripper;
import com.syrobex.lib.dicomtools.DicomObjectFilter;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.lib.dicomtools.PrivateGroupStripper;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.ArrayList;
import java.util.List;

public class ResliceDicomObjectProvider implements DicomObjectProvider {

    private final SeriesHeader seriesHeader;
    private final SeriesHeaderDicomUpdater headerEditor;
    private final WindowLevelUpdater sliceDisplayFilter;
    private final DicomObjectFilter filter;

    public ResliceDicomObjectProvider(SeriesHeader seriesHeader, DicomObjectProvider source,
            DisplayParametersStore imageParameters, List explicitFilters) {
        this.seriesHeader = seriesHeader;
        headerEditor = new SeriesHeaderDicomUpdater(this.seriesHeader, LocalSeries.forModality(this.seriesHeader
                .getSeriesModality()));
        sliceDisplayFilter = new WindowLevelUpdater(imageParameters);

        // The filter list is built as default strippers, then the two updaters, then
        // explicitFilters; explicitFilters must be non-null because addAll is called on it.
        List filters = new ArrayList();
        addDefaultStrippers(filters);
        filters.add(headerEditor);
        filters.add(sliceDisplayFilter);
        filters.addAll(explicitFilters);
        filter = new DicomObjectFilter(source, filters);

    }

    public static void addDefaultStrippers(List filters) {
        filters.add(new PrivateGroupStripper(true));
        filters.add(new DicomAttributeStripper(123));
    }

    @Override
    public DicomObject getDicomObjectByUid(String sopInstanceUid) {
        ImageId imageId = seriesHeader.findImageId(sopInstanceUid, -1);
        // A UID not found in the series header returns null without touching the updaters or the
        // source.
        if (imageId == null) {
            return null;
        }
        // Both updaters must be given the image id before the fetch, since they keep it as state
        // for the object being produced.
        headerEditor.setImageId(imageId);
        sliceDisplayFilter.setImageId(imageId);
        return filter.getDicomObjectByUid(sopInstanceUid);
    }
}
