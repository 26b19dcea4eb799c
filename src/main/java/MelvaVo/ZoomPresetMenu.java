/*
 * Builds a zoom popup menu afresh each time it is shown. Feature extensions come first, then the
 * same-size and true-size items, zoom in and out, and a column of percentage presets. The zoom-in,
 * zoom-out and 100% actions are created once in the constructor and shared by every rebuild, while
 * the other items get new handlers each time.
 */
package MelvaVo;

import Viewer.Feature.FeatureMenuType;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Handler.ZoomActionHandler;

import GuiUtilities.Util.MinimalMenuInterface;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class ZoomPresetMenu extends JPopupMenu implements MinimalMenuInterface
{
	private AbstractMainframe actionManager;
	
	private static final double MAX_ZOOM = 300;
	private static final double ZOOM_STEP = 25;
	
	private final Action zoomInAction;
	private final Action zoomOutAction;
	private final Action zoom100Action;
	
	public ZoomPresetMenu(AbstractMainframe actionManager)
	{
		super(Messages.getMessage("ZoomPresetMenu.Menu.Label"));
		
		this.actionManager = actionManager;
		this.zoomInAction = this.actionManager.createAction("ZOOM-IN");
		this.zoomOutAction = this.actionManager.createAction("ZOOM-OUT");
		this.zoom100Action = this.actionManager.createAction("ZOOM-100");
	}
	
	/** Population of the menu. */
	private void populateMenu()
	{
		removeAll();
		
		// feature menus
		actionManager.extendMenu(FeatureMenuType.ZOOM_PRESET_MENU, this);

		add(new ScalableMenuItem("ZOOM-SAME-SIZE", 
			Messages.getMessage("ZoomPresetMenu.ApplySameSizeToAll.MenuItem.Label"), 
			Icons.getIcon("zoom.png"), 0,
			new ZoomActionHandler(actionManager)));
		add(new ScalableMenuItem(actionManager.createAction("ZOOM-TRUE-SIZE")));
		addSeparator();
		add(new ScalableMenuItem(zoomInAction));
		add(new ScalableMenuItem(zoomOutAction));
		addSeparator();

		ImageIcon icon = Icons.getIcon("null.png");
		double percent = ZOOM_STEP;
		// With a step of 25 and a maximum of 300, the loop yields twelve values: 25, 50, 75, 100
		// and so on up to 300. These multiples of 25 are exact in double, so the == 100 test
		// matches.
		while (percent <= MAX_ZOOM)
		{
			// 100% uses the shared zoom-100 action, set apart by separators
			if (percent == 100)
			{
				addSeparator();
				add(new ScalableMenuItem(zoom100Action));
				addSeparator();
			}
			else
			{
				// The percent is passed as a factor, so 150 becomes 1.5.
				add(new ScalableMenuItem(
					"ZOOM-PRESETS", 
					String.valueOf((int)percent) + "%", 
					icon, 0, 
					new ZoomActionHandler(actionManager, percent/100)));
			}
			percent += ZOOM_STEP;
		}
	}
	
	@Override
	public void show(Component invoker, int x, int y)
	{
		populateMenu();
		// Applies the current look and feel to the items just built, before the menu is displayed.
		SwingUtilities.updateComponentTreeUI(this);
		super.show(invoker, x, y);
	}
	
}
