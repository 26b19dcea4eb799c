/*
 * Pairs the local image count from a LocalImageCountProvider with the order's remote image count
 * into an ImageCount value.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.todo.table.ImageCount;
import com.syrobex.rwl.util.LocalImageCountProvider;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

public class LocalImageCountExtractor implements WorklistOrderComparableExtractor
{
    private final LocalImageCountProvider mImageCountProvider;

    public LocalImageCountExtractor(final LocalImageCountProvider imageCountProvider)
    {
        mImageCountProvider = imageCountProvider;
    }

    @Override
    public ImageCount extractValue(final WorklistOrder worklistOrder)
    {
        // The remote count comes from this package's WorklistOrderUtils, not from the datamodels
        // utility of the same name.
        final int remoteImageCount = WorklistOrderUtils.getRemoteImageCount(worklistOrder);
        return new ImageCount(this.mImageCountProvider.getImageCount(worklistOrder), remoteImageCount);
    }
}
