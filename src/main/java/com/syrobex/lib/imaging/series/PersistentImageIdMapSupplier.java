/*
 * Lazily builds and caches an immutable map from persistent image keys (series UID, SOP instance
 * UID, frame number) to the session ImageIds of one SeriesHeader. get() rebuilds it when
 * forceUpdate() has set the flag or when the header's image count has changed since the last
 * build.
 */
package com.syrobex.lib.imaging.series;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.ImageId;

import java.util.Map;

class PersistentImageIdMapSupplier implements Supplier<ImmutableMap<PersistentImageId, ImageId>> {

    final SeriesHeader header;
    private ImmutableMap<PersistentImageId, ImageId> mPersistentImageIdMap;
    private volatile boolean mUpdate;

    PersistentImageIdMapSupplier(SeriesHeader header) {

        this.header = header;
        mPersistentImageIdMap = null;
        mUpdate = true;
    }

    @Override
    public synchronized ImmutableMap<PersistentImageId, ImageId> get() {

        // mUpdate starts true, so the null map is never read on the first call.
        if (mUpdate || mPersistentImageIdMap.size() != header.getNumberOfImages()) {
            mUpdate = false;
            try {
                mPersistentImageIdMap = computePersistentImageIdMap();
            } catch (Throwable e) {
                // Re-arms the flag after a failed build so the next call retries.
                mUpdate = true;
                throw e;
            }
        }
        return mPersistentImageIdMap;
    }

    final void forceUpdate() {
        mUpdate = true;
    }

    private ImmutableMap<PersistentImageId, ImageId> computePersistentImageIdMap() {

        final Map<PersistentImageId, ImageId> idMap = Maps.newHashMap();

        final String seriesInstanceUid = header.getSeriesInstanceUid();
        for (ImageId id : header.getImageIds()) {
            // A missing frame number becomes 0; a repeated key keeps the last image put.
            idMap.put(new PersistentImageId(seriesInstanceUid, header.getImageSopInstanceUid(id),
                    header.getImageFrameNumberNoThrow(id)), id);
        }

        return ImmutableMap.copyOf(idMap);

    }
}
