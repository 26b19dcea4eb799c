/*
 * Builds, each time it is shown, a popup of compression ratios for the image in the selected
 * series view. Starting from that dataset source's scale, it adds one item per doubled ratio, each
 * bound to a CompressionRatioHandler carrying that ratio, and stops at the first item that reaches
 * lossless. A separator and a fixed lossless action always close the menu.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Handler.CompressionRatioHandler;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class CompressionRatioDropDown extends JPopupMenu {
	private AbstractMainframe actionSource;
	private final Action losslessAction;
	
	public CompressionRatioDropDown(AbstractMainframe actionSource) {
		super(Messages
				.getString("CompressionLevelMenu.SeriesCompressionLevels.Menu.Label"));
		this.actionSource = actionSource;
		
		losslessAction = this.actionSource
				.createAction("COMPRESSION-RATIO-LOSSLESS");
	}

	private void buildMenu() {
		// Clearing first keeps items from earlier showings from piling up, since this runs on
		// every show.
		removeAll();
		setBorder(BorderFactory.createTitledBorder(Messages
				.getString("CompressionLevelMenu.CompressionLevels.Border.Title")));
		// The scale of the current image's dataset source is the starting ratio, read fresh on
		// each build.
		double ratio = actionSource.getViewingArea()
				.getSelectedSeriesView().getCurrentImageView().getDataset().getSource().getScale();

		// Each step halves the compression; stop at the first level that is no longer lossy
		for (int i=0;i<=10;i++) {
			ratio = ratio * 2.0;
			// For example, with scale 0.125 the first pass gives ratio 0.25 and "4 : 1", the next
			// gives 0.5 and "2 : 1", and the third gives 1.0, which rounds to 1 and ends the loop.
			int intCompression = (int) Math.round(1.0 / ratio);
			if (intCompression > 1.0) {
				add(new ScalableMenuItem(
						"COMPRESSION-RATIO-LEVEL",
						MessageFormat.format("{0} : 1", intCompression),
						Icons.getIcon("compression-level.png"), 0,
						new CompressionRatioHandler(actionSource, ratio)));
			} else {
				add(new ScalableMenuItem(
						"COMPRESSION-RATIO-LEVEL",
						Messages
								.getString("CompressionLevelMenu.SeriesToLossless.MenuItem.Label"),
						Icons.getIcon("compression-level.png"), 0,
						new CompressionRatioHandler(actionSource, ratio)));
				break;
			}
		}

		addSeparator();

		add(new ScalableMenuItem(losslessAction));
	}

	@Override
	public void show(Component invoker, int x, int y) {
		// The menu is rebuilt before showing so its levels match whatever image is selected now.
		buildMenu();
		SwingUtilities.updateComponentTreeUI(this);
		super.show(invoker, x, y);
	}

}
