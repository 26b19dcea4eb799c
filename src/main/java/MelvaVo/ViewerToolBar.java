/*
 * Toolbar factory that fills each toolbar in a fixed section order: PACS extensions, the main
 * items, markup, stacking, layout extensions, manipulation and printing extensions. Several
 * section hooks are overridden here, so the order of buttons on the bar follows addToolBarItems.
 */
package MelvaVo;

import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.BaseImageFrame;

import javax.swing.JToolBar;

public class ViewerToolBar extends BaseToolBarFactory {

	public ViewerToolBar(BaseImageFrame frame) {
		super(frame);
	}

	@Override
	protected void addToolBarItems(JToolBar toolBar) {
		addPacsSection(toolBar);

		populateMainToolBar(toolBar);

		addMarkupSection(toolBar);
		addStackingSection(toolBar);
		addLayoutSection(toolBar);
		addManipulationSection(toolBar);
		configureToolBar(toolBar);
	}

	@Override
	protected void addStackingSection(JToolBar toolBar) {
		// This section holds the lossless series and compression buttons and the text overlay
		// button, each group closed by a separator.
		toolBar.add(new ToolBarDropDownButton(losslessSeriesAction));
		toolBar.add(createCompressionButton());
		toolBar.addSeparator();
				
		toolBar.add(new ToolBarDropDownButton(textOverlayAction));
		toolBar.addSeparator();
	}

	@Override
	protected void addLayoutSection(JToolBar toolBar) {
		extendToolBar(ToolBarCategory.LAYOUT, toolBar);
	}

	@Override
	protected void addManipulationSection(JToolBar toolBar) {
		// Invert and reset image are split by a separator.
		toolBar.add(new ToolBarDropDownButton(invertAction));
		toolBar.addSeparator();
		toolBar.add(new ToolBarDropDownButton(resetImageAction));
	}

	@Override
	protected void addPacsSection(JToolBar toolBar) {
		extendToolBar(ToolBarCategory.PACS, toolBar);
	}

	/**
	 * Adds only the printing category extensions, placed last on the bar.
	 */
	private void configureToolBar(JToolBar toolBar) {
		extendToolBar(ToolBarCategory.PRINTING, toolBar);
	}
}
