/*
 * Icon and text pair shown as the options panel's info label.
 */
package MelvaVo;

import javax.swing.Icon;

interface ExportOptionLabel {
    Icon getIcon();

    String getText();
}
