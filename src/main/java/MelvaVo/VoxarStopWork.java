/*
 * Work item that tells the proxy to stop when performed.
 */
package MelvaVo;

import com.syrobex.integration.voxar.VoxarProxy;

final class VoxarStopWork extends VoxarWorkItem
{
    @Override
    void perform(VoxarProxy proxy) throws Throwable
    {
        proxy.stop();
    }
}
