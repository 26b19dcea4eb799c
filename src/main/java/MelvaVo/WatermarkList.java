package MelvaVo;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * List that can paint a centered watermark message over its contents.
 * 
 */
class WatermarkList extends JList {
	
	private String watermarkText;
	private CenteredTextPainter watermarkPainter;
	/**
	 * The default colour is a darker light gray, so the text stays readable against an empty list.
	 */
	private Color watermarkColor = Color.lightGray.darker();
	
	/**
	 * Creates a WatermarkList.
	 * @param model list model
	 */
	public WatermarkList(ListModel model) {
		super(model);
		// The painter takes the list's font at construction. Later font changes do not reach the
		// watermark.
		watermarkPainter = new CenteredTextPainter(getFont());
	}
	
	/**
	 * Sets the watermark text.
	 * 
	 * The watermark is shown while the text is not null.
	 * 
	 * @param watermark watermark text
	 */
	public void setWatermark(String watermark) {
		watermarkText = watermark;
	}
	
	public void paintComponent(Graphics g) {
		// The list paints first, so the watermark is drawn over the items.
		super.paintComponent(g);
				
		if (watermarkText != null) {
			watermarkPainter.drawCenteredText(watermarkText, g, getWidth(), getHeight(), watermarkColor);
		}
	}
}
