/*
 * Black filler whose preferred and maximum width is the given value at its default height, but
 * which may shrink to zero.
 */
package MelvaVo;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

public class SpacerPanel extends JPanel {

	public SpacerPanel(int minWidth) {
		setBackground(Color.black);
		setPreferredSize(new Dimension(minWidth, getPreferredSize().height));
		setMaximumSize(getPreferredSize());
		setMinimumSize(new Dimension(0, 0));
	}

}
