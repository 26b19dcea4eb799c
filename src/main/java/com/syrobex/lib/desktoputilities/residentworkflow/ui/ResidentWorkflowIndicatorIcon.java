/*
 * Swing icon that paints one or two lettered squares of side mHeight in a row. Its width allows
 * three slots with spacing, and the leftmost slot stays empty. Painting works on a copy of the
 * Graphics, which drawIcon alters, and disposes of it afterwards.
 */
package com.syrobex.lib.desktoputilities.residentworkflow.ui;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.residentworkflow.ui.ResidentWorkflowIconUtilities.ColoredCharacter;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

public class ResidentWorkflowIndicatorIcon implements Icon {
	private static final int TOTAL_VIRTUAL_CHAR_COUNT = 3;
	private static final int RECTANGLE_SPACING = 5;
	private final ImmutableList<ColoredCharacter> mCharacters;
	private final Font mFont;
	private final int mHeight;

	public ResidentWorkflowIndicatorIcon(ImmutableList<ColoredCharacter> xiCharacters, int xiHeight, Font xiFont) {
		Preconditions.checkArgument(!xiCharacters.isEmpty(), "Programmer error: No characters to be drawn");
		// At most TOTAL_VIRTUAL_CHAR_COUNT - 1, that is two characters, matching the two drawn
		// slots after the empty first one.
		Preconditions.checkArgument(xiCharacters.size() <= TOTAL_VIRTUAL_CHAR_COUNT - 1, "Programmer error: Not supporting more then 2 characters");
		mCharacters = xiCharacters;
		mFont = Preconditions.checkNotNull(xiFont);
		mHeight = xiHeight;
	}

	@Override
	public void paintIcon(Component xiC, Graphics xiG, int x, int y) {
		Graphics2D g = (Graphics2D) xiG.create();

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		for (int i = 0; i < mCharacters.size(); i++) {
			// Square i starts at x + 5 + (i + 1) * (mHeight + 5): with mHeight 16 the squares
			// start at x + 26 and x + 47, the second ending at x + 63.
			ResidentWorkflowIconUtilities.drawIcon(g, mCharacters.get(i).getCharacter(), mCharacters.get(i).getBackgroundColor(), mCharacters.get(i).getForegroundColor(),
					mFont, x + RECTANGLE_SPACING + (i + 1) * (mHeight + RECTANGLE_SPACING), y, mHeight, mHeight);
		}

		g.dispose();
	}

	@Override
	public int getIconWidth() {
		// Three squares plus four gaps: mHeight 16 gives 48 + 20 = 68, so after the last square
		// ends at x + 63 a 5-pixel gap remains.
		return TOTAL_VIRTUAL_CHAR_COUNT * mHeight + (TOTAL_VIRTUAL_CHAR_COUNT + 1) * RECTANGLE_SPACING;
	}

	@Override
	public int getIconHeight() {
		return mHeight;
	}
}
