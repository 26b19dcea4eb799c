/*
 * A WrappingMenu that draws a right-aligned subtitle over its normal painting, reports a brighter
 * background and asks for extraWidth more pixels. The drawing helpers it uses are in
 * PatientMenuBuilder.
 */
package MelvaVo;

import GuiUtilities.Util.WrappingMenu;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

class SubtitledMenu extends WrappingMenu
{
    private final String subtitle;
    private final int extraWidth;

    public SubtitledMenu(String text, String subtitle, int extraWidth) {
        super(text);
        this.subtitle = subtitle;
        this.extraWidth = extraWidth;
    }

    public void paint( Graphics g ) {
 
        // The parent paints first so the subtitle lands on top of the menu text.
        super.paint(g);
        PatientMenuBuilder.drawRightAlignedText(g, this, subtitle);                
    }

    public Color getBackground() 
    {
        return PatientMenuBuilder.brighterColor(super.getBackground());
    }

    public Dimension getPreferredSize() {
        return PatientMenuBuilder.widenDimension(super.getPreferredSize(), extraWidth);
    }

}
