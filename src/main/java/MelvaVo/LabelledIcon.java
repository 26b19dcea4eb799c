/*
 * Pairs a label text and an Icon with the SortableHeaderTable that owns them; only the owner
 * reference is fixed after construction.
 */
package MelvaVo;

import javax.swing.Icon;

class LabelledIcon {
    String text;
    Icon icon;
    final SortableHeaderTable parent;

    LabelledIcon(SortableHeaderTable parent, String text, Icon icon) {
        this.parent = parent;
        this.text = text;
        this.icon = icon;
    }
}
