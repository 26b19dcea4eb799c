/*
 * Event that carries a logical modality and the receiver that gets the matching shortcuts. The
 * constructor taking a view derives the modality through ModalityResolver, then delegates to the
 * explicit constructor.
 */
package Viewer.Preferences.UserConfiguration.MouseShortcuts;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Util.LogicalModality;

import com.syrobex.tools.lib.concurrent.eventbus.EventReceiver;

public class ModalityShortcutRequest {

    public final LogicalModality modality;

    public final EventReceiver receiver;

    public ModalityShortcutRequest(ImageView view, EventReceiver receiver) {
        this(ModalityResolver.resolveModality(view), receiver);
    }

    public ModalityShortcutRequest(LogicalModality modality, EventReceiver receiver) {
        this.modality = modality;
        this.receiver = receiver;
    }

}
