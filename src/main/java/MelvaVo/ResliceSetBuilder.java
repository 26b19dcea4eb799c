/*
 * Turns reslice descriptors into Fovia volumes in a viewing frame. It reuses an open volume whose
 * series UID equals the descriptor's name, and otherwise creates an MPR-average reformat from the
 * descriptor's source series. Either way the descriptor's render state is applied to the volume,
 * and each result is returned wrapped with a flag telling whether this call created it.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.InternalStudySource;
import Viewer.View3D.Fovia.FoviaVolumeDataset;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.Sets;
import com.syrobex.viewer.advancedvisualization.ui.ReformatFactory;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import java.util.Set;

public class ResliceSetBuilder {

    /**
     * Reformats are created with the internal-visible study source and the given visibility,
     * starting from the image id the descriptor picks from its source dataset. The set holds
     * anonymous wrappers with Object identity equality, so two descriptors resolving to the same
     * volume still give two entries.
     */
    public static Set<FlaggedValue<FoviaVolumeDataset>> build(ViewingFrame frame, ImmutableCollection<ResliceDescriptor> resliceSources, boolean isVisible) {
        Set<FlaggedValue<FoviaVolumeDataset>> set = Sets.newHashSet();
        for (ResliceDescriptor descriptor : resliceSources) {
            FoviaVolumeDataset source = FoviaDatasetUtils.findDataset(frame, volumeMatcher(descriptor.getName()));
            FoviaDatasetConsumer state = descriptor.getRenderState();
            if (source == null) {
                ImageDataset dataset = FoviaDatasetUtils.findDataset(frame, FoviaDatasetUtils.seriesMatcher(descriptor.getSourceName()));
                FoviaVolumeDataset reformat = ReformatFactory.createReformatDataset(frame, dataset, descriptor.getImageId(dataset),
                        descriptor.getName(), FilterType.MPR_AVERAGE, InternalStudySource.INTERNAL_VISIBLE, isVisible);
                state.consume(reformat);
                set.add(wrap(reformat, true));
            } else {
                state.consume(source);
                set.add(wrap(source, false));
            }
        }

        return set;
    }

    private static FlaggedValue<FoviaVolumeDataset> wrap(final FoviaVolumeDataset volume, final boolean newlyAdded){
        return new FlaggedValue<FoviaVolumeDataset>() {
            @Override
            public boolean isFlagged() {
                return newlyAdded;
            }
            @Override
            public FoviaVolumeDataset getValue() {
                return volume;
            }
        };
    }

    private static DatasetMatcher<FoviaVolumeDataset> volumeMatcher(final String seriesUid) {
        return new DatasetMatcher<FoviaVolumeDataset>() {
            @Override
            public boolean matches(ImageDataset dataset) {
                if (!(dataset instanceof FoviaVolumeDataset)) {
                    return false;
                }
                return dataset.getSeriesHeader().getSeriesInstanceUid().equals(seriesUid);
            }

            @Override
            public FoviaVolumeDataset extract(ImageDataset dataset) {
                return (FoviaVolumeDataset) dataset;
            }
        };
    }
}
