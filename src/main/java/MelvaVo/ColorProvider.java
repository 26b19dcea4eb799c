/*
 * Supplies a foreground colour that ColoredLabel reads again whenever its look and feel is
 * reinstalled.
 */
package MelvaVo;

import java.awt.Color;

interface ColorProvider
{
	
	Color getColor();
}
