/*
 * Returns the theme's enabled or disabled feature colour, chosen by a flag fixed at construction.
 * The colour is looked up anew on each call, so a new theme takes effect.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import java.awt.Color;

class FeatureColorProvider implements ColorProvider
{
	final boolean enabled;
	
	FeatureColorProvider(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	@Override
	public Color getColor()
	{
		return this.enabled ? SyrobexTheme.getAboutFontFeatureEnableColor() : SyrobexTheme.getAboutFontFeatureDisableColor();
	}

}
