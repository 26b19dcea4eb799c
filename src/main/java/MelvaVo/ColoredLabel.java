package MelvaVo;

import javax.swing.JLabel;

/**
 * A label whose foreground comes from a ColorProvider rather than a fixed color.
 */
class ColoredLabel extends JLabel
{
	
	final ColorProvider colorProvider;
	
	ColoredLabel(String text, ColorProvider colorProvider)
	{
		super(text);
		this.colorProvider = colorProvider;
		setForeground(colorProvider.getColor());
	}
	
	@Override
	public void updateUI()
	{
		// The look-and-feel install resets the foreground, so the provider's color is set again
		// afterwards. JLabel's constructor calls this before the provider is set; the constructor
		// then sets the color itself.
		super.updateUI();
		if (colorProvider != null)
		{
			setForeground(colorProvider.getColor());
		}
	}
	
	
	
}
