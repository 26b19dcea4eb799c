/*
 * Gives the film-size drop-down button its popup menu by returning the protocol menu from the
 * frame's composer state.
 */
package Viewer.DicomPrint.Composer;

import com.syrobex.lib.guiutilities.toolbar.ActionDropDownButton.PopupMenuProvider;

import javax.swing.JPopupMenu;

class FilmSizePopupMenuProvider
implements PopupMenuProvider {

    final PrintComposerFrameExtender extender;

    FilmSizePopupMenuProvider(PrintComposerFrameExtender extender) {this.extender = extender;}

    /**
     * @see com.syrobex.lib.guiutilities.toolbar.ActionDropDownButton.PopupMenuProvider#getPopupMenu()
     */
    @Override
    public JPopupMenu getPopupMenu() {
        // The menu is looked up on every call. The extender calls this once, when it builds the
        // film-size button for the LAYOUT toolbar.
        return extender.frame.getComposerState().getProtocolMenu();
    }

}
