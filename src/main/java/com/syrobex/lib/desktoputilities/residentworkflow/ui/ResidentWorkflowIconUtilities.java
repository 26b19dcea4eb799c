/*
 * Builds and paints the single-letter squares that mark signing progress. buildCharacterForLevel
 * maps a signing level to its label from a label provider and takes the label's first letter. It
 * pairs that letter with signed or pending colors from the theme lookup, passing the class
 * constants as defaults. drawIcon later fills a square with the background and centers the letter
 * on it in the foreground color.
 */
package com.syrobex.lib.desktoputilities.residentworkflow.ui;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class ResidentWorkflowIconUtilities {
	public static final Color PENDING_SIGNATURE_ICON_DEFAULT_BACKGROUND_COLOR = Color.LIGHT_GRAY;
	public static final Color PENDING_SIGNATURE_ICON_DEFAULT_FOREGROUND_COLOR = Color.black;

	public static final Color SIGNED_ICON_DEFAULT_BACKGROUND_COLOR = Color.GREEN.darker().darker();
	public static final Color SIGNED_ICON_DEFAULT_FOREGROUND_COLOR = Color.white;

	/**
	 * Sets the color, font and antialiasing hint on the Graphics2D it is given and leaves them
	 * changed, so callers that care pass a copy; the letter is drawn with antialiasing off.
	 */
	public static void drawIcon(Graphics2D xiGraphics, Character xiCharacter, Color xiBackgroundColor, Color xiForegroundColor, Font xiFont, int x, int y, int width,
			int height) {
		xiGraphics.setColor(xiBackgroundColor);

		xiGraphics.fillRect(x, y, width, height);

		xiGraphics.setColor(xiForegroundColor);

		xiGraphics.setFont(xiFont);
		xiGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

		// Only the ascent serves as text height, so descenders are ignored when centering
		// vertically.
		int textHeight = (int) xiFont.getLineMetrics(xiCharacter.toString(), xiGraphics.getFontRenderContext()).getAscent();
		int textWidth = (int) xiFont.getStringBounds(xiCharacter.toString(), xiGraphics.getFontRenderContext()).getWidth();

		// Center the character inside the rectangle
		int yOffset = (height - textHeight) / 2;
		int xOffset = (width - textWidth) / 2;
		// drawString takes the baseline, hence the added ascent. For a 16x16 square, ascent 11 and
		// text width 8 give yOffset 2 and xOffset 4, so the baseline sits at y + 13 and the glyph
		// starts at x + 4; odd differences lose half a pixel to integer division.
		xiGraphics.drawString(xiCharacter.toString(), x + xOffset, y + yOffset + textHeight);
	}

	/**
	 * Throws IllegalStateException for any level other than resident, fellow or attending, and
	 * IllegalArgumentException if the chosen label is empty. For example, a signed resident
	 * labelled Resident yields R on the signed colors.
	 */
	public static ColoredCharacter buildCharacterForLevel(SigningLevel xiSigningLevel, boolean xiIsSigned, ResidentWorkflowLabelProvider xiResidentWorkflowLabelProvider) {
		if (xiIsSigned) {
			return buildSignedCharacter(getLabelForLevel(xiSigningLevel, xiResidentWorkflowLabelProvider));
		} else {
			return buildPendingSignatureCharacter(getLabelForLevel(xiSigningLevel, xiResidentWorkflowLabelProvider));
		}
	}

	/**
	 * Comparing from the constant side keeps a null level out of equals, so it reaches the
	 * IllegalStateException rather than a NullPointerException.
	 */
	private static String getLabelForLevel(SigningLevel xiSigningLevel, ResidentWorkflowLabelProvider xiResidentWorkflowLabelProvider) {
		if (SigningLevel.RESIDENT.equals(xiSigningLevel)) {
			return xiResidentWorkflowLabelProvider.getResidentLabel();
		} else if (SigningLevel.FELLOW.equals(xiSigningLevel)) {
			return xiResidentWorkflowLabelProvider.getFellowLabel();
		} else if (SigningLevel.ATTENDING.equals(xiSigningLevel)) {
			return xiResidentWorkflowLabelProvider.getAttendingLabel();
		} else {
			throw new IllegalStateException("No label for unsupported level:" + xiSigningLevel);
		}
	}

	/**
	 * Colors are looked up again on every build, so each character takes whatever the theme
	 * returns at that moment.
	 */
	private static Color getPendingSignatureForegroundColor() {
		return ThemeUtils.getThemeColor("worklist.residentworkflow.icon.pendingsignature.foreground", PENDING_SIGNATURE_ICON_DEFAULT_FOREGROUND_COLOR);
	}

	private static Color getPendingSignatureBackgroundColor() {
		return ThemeUtils.getThemeColor("worklist.residentworkflow.icon.pendingsignature.background", PENDING_SIGNATURE_ICON_DEFAULT_BACKGROUND_COLOR);
	}

	private static Color getSignedIconBackgroundColor() {
		return ThemeUtils.getThemeColor("worklist.residentworkflow.icon.signed.background", SIGNED_ICON_DEFAULT_BACKGROUND_COLOR);
	}

	private static Color getSignedIconForegroundColor() {
		return ThemeUtils.getThemeColor("worklist.residentworkflow.icon.signed.foreground", SIGNED_ICON_DEFAULT_FOREGROUND_COLOR);
	}

	/**
	 * Only the first char is used, so Attending gives A; a label starting with a supplementary
	 * character yields just its high surrogate.
	 */
	private static char determineIconCharacter(String xiString) {
		Preconditions.checkArgument(!xiString.isEmpty(),
				"Programmer error: You must provide at least one character to draw");
		return xiString.charAt(0);
	}

	private static ColoredCharacter buildPendingSignatureCharacter(String xiString) {
		return new ColoredCharacter(determineIconCharacter(xiString), getPendingSignatureBackgroundColor(), getPendingSignatureForegroundColor());
	}

	private static ColoredCharacter buildSignedCharacter(String xiString) {
		return new ColoredCharacter(determineIconCharacter(xiString), getSignedIconBackgroundColor(), getSignedIconForegroundColor());
	}

	/**
	 * Immutable pairing of a letter with its two colors, produced by buildCharacterForLevel and
	 * painted by ResidentWorkflowIndicatorIcon through drawIcon.
	 */
	public static class ColoredCharacter {

		private final Character mCharacter;
		private final Color mBackgroundColor;
		private final Color mForegroundColor;

		public ColoredCharacter(Character xiCharacter, Color xiBackgroundColor, Color xiForegroundColor) {
			mCharacter = xiCharacter;
			mBackgroundColor = xiBackgroundColor;
			mForegroundColor = xiForegroundColor;
		}

		public Color getBackgroundColor() {
			return mBackgroundColor;
		}

		public Color getForegroundColor() {
			return mForegroundColor;
		}

		public Character getCharacter() {
			return mCharacter;
		}
	}

	/**
	 * Source of the three role labels; ResidentWorkflowConfiguration implements it.
	 */
	public interface ResidentWorkflowLabelProvider {

		public String getAttendingLabel();

		public String getFellowLabel();

		public String getResidentLabel();

	}
}
