/*
 * Connection state that offers only the single ERROR thumbnail descriptor and an empty image id
 * map. It rejects thumbnail and stacking requests with IllegalStateException, prefixing the
 * message with the state name. exit and the study info update and removal callbacks do nothing, so
 * the state machine can notify or leave this state without side effects.
 */
package MelvaVo;

import Viewer.StudyInfo.ImageGeometry;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.thumbnails.provider.ImageKey;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;

public class ErrorWaveletState implements ConnectionState
{
    private static final String stateName = "Error Wavelet Generator State";
    /**
     * One shared immutable list that getInitialThumbnails returns as is, so every caller sees the
     * same single ERROR entry.
     */
    private static ImmutableList<ThumbnailDescriptor> descriptors = ImmutableList.of(ThumbnailDescriptor.ERROR);

    @Override
    public String getName()
    {
        return stateName;
    }

    @Override
    public ImmutableList<ThumbnailDescriptor> getInitialThumbnails()
    {
        return descriptors;
    }

    @Override
    public void requestThumbnails(ImmutableSet<ImageKey> keys)
    {
        // Callers must not send thumbnail requests while in this state; the exception carries
        // getName so the failing state is identifiable.
        throw new IllegalStateException(getName() + ": Thumbnail requests are not unpected while in this state.");
    }

    @Override
    public void stackThumbnail(ImageKey key, int delta)
    {
        throw new IllegalStateException(getName() + ": Stacking requests are not unpected while in this state.");
    }

    @Override
    public void exit()
    {
    }

    @Override
    public ImmutableMap<ImageKey, PersistentImageId> getImageIdMap()
    {
        return ImmutableMap.of();
    }

    @Override
    public void onStudyInfoUpdated(ImmutableMap<PersistentImageId, ImageGeometry> persistentImageIdToGeometry)
    {
    }

    @Override
    public void onStudyInfoRemoved(ImmutableMap<PersistentImageId, ImageGeometry> persistentImageIdToGeometry)
    {
    }

}
