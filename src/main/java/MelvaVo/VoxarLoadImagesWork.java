/*
 * Work item that hands a list of image paths to the proxy's loadImages call. The raw list is
 * converted to a String array only when the work is performed, so an element that is not a String
 * throws ArrayStoreException there.
 */
package MelvaVo;

import com.syrobex.integration.voxar.VoxarProxy;

import java.util.List;

final class VoxarLoadImagesWork extends VoxarWorkItem
{
    private List paths;

    VoxarLoadImagesWork(List paths)
    {
        this.paths = paths;
    }

    @Override
    void perform(VoxarProxy proxy) throws Throwable
    {
        String pathArray[] = (String[]) paths.toArray(new String[paths.size()]);
        Viewer.Util.Log.trace("Voxar3DWork.LoadImages.performWork(): calling VoxarProxy.loadImages()");
        proxy.loadImages(pathArray);
    }
}
