/*
 * Work item that, when run on the Voxar worker thread, logs and clears the contents of the Voxar3D
 * window.
 */
package MelvaVo;

import Viewer.Util.Log;

import com.syrobex.integration.voxar.VoxarProxy;

final class ClearContentWorkItem extends VoxarWorkItem {
    @Override
    void perform(VoxarProxy p) throws Throwable {
        Log.trace("Clearing contents of Voxar3D window");
        p.clearContent(false);
    }
}
