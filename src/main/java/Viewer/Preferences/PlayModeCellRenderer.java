/*
 * Shows each CineLoopMode in a list or combo box as its name plus a matching icon. The superclass
 * call first applies the usual selection and focus colours, then the icon and text are replaced.
 */
package Viewer.Preferences;

import MelvaVo.CineLoopMode;
import MelvaVo.IconLoader;
import MelvaVo.Icons;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

class PlayModeCellRenderer 
    extends DefaultListCellRenderer 
{
    private static final Icon loopIcon = Icons.getIcon("media-loop.png");
    private static final Icon bounceIcon = Icons.getIcon("media-bounce.png");

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // The value must be a CineLoopMode; getName is called on it directly.
        CineLoopMode item = (CineLoopMode)value;

        setIcon(iconFor(item));
        setText(item.getName());

        return this;
    }

    /**
     * Only LOOP and BOUNCE have icons; any other mode gets null, which leaves the cell without an
     * icon.
     */
    private static Icon iconFor(CineLoopMode mode)
    {
        if (mode == CineLoopMode.LOOP)
        {
            return loopIcon;
        }

        if (mode == CineLoopMode.BOUNCE)
        {
            return bounceIcon;
        }

        return null;
    }
    
}
