/*
 * Describes one markup tool as an action entry that also knows which frame types it may appear in
 * and carries a prebuilt HTML label for menus.
 */
package Viewer.Markup;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ActionEntry;

import Viewer.Feature.FrameExtender.FrameType;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

public class MarkupTool extends ActionEntry {
    private final ImmutableList<FrameType> frameTypes;
    /** Cached HTML label, created at construction time. */

    private String htmlLabel;

    public MarkupTool(String id, String text, String icon, String tooltip, int mnemonic, ShortcutKeysSequence shortcut,
            boolean checkbox, String alias, ImmutableList<FrameType> frameTypes, ImmutableList<Modality> modalities) {
        super(id, text, icon, tooltip, mnemonic, shortcut, checkbox, alias, modalities);
        this.frameTypes = frameTypes;
        // Without an icon the label is the plain text; otherwise it is built once from the text
        // and the icon file under /Viewer/Gui/Icons/.
        this.htmlLabel = icon == null ? text : GuiUtilities.getHtmlLabel(text, "/Viewer/Gui/Icons/" + icon);
    }

    protected boolean hasPreferenceId() {
        // A tool counts as having a preference id exactly when its description is non-null.
        return getDescription() != null;
    }

    protected boolean supportsFrameType(FrameType frameType) {
        return frameTypes.contains(frameType);
    }

    /** Returns the cached HTML label. */
    public String getLabelHtml() {
    	return htmlLabel;
    }
}
