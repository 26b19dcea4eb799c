/*
 * Table model that lists each local screen as a MonitorCalibration row. The screen list is
 * detected once, at construction, by matching every graphics device against the workstation's
 * stored calibrations. The row methods index into that fixed list, so screens attached later do
 * not appear. Only the pixel pitch column is editable.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.guiutilities.table.generic.GenericModel;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.viewer.dicomstorage.MonitorCalibration;
import com.syrobex.viewer.dicomstorage.WorkstationConfig;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScreenTableModel extends GenericTableModel<ScreenTableModel, MonitorCalibration> implements GenericModel {

	private final List<MonitorCalibration> screens;
	
	/**
	 * Creates a table model from the specified structure.
	 * 
	 * @param structure the table structure
	 */	
	public ScreenTableModel(GenericTableStructure<ScreenTableModel, MonitorCalibration> structure) {
		super(null, structure);
		this.screens = detectScreens();
	}
	
	protected MonitorCalibration getScreenAt(int rowNumber) {
		return this.screens.get(rowNumber);
	}
	
	@Override
	public int getRowCount() {
		return this.screens.size();
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Compares against the pixel pitch column's current index, so only that column's cells
		// accept edits, in any row.
		return columnIndex == this.getColumnIndex(DisplayColumns.PIXEL_PITCH_COLUMN);
	}
	
	private static List<MonitorCalibration> detectScreens() {
		Map<String, MonitorCalibration> calibratedScreens = WorkstationConfig.getInstance().getMonitorCalibrations();
		GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		List<MonitorCalibration> screens = new ArrayList<MonitorCalibration>();
		// Screens are numbered from 1 in device order. The counter advances even when a device
		// yields no calibration, so numbers can skip; for example, the list holds screens 1 and 3
		// when the second device returns null.
		int screenNumber = 1;
		for (GraphicsDevice device : devices) {
			MonitorCalibration screen = MonitorCalibration.fromGraphicsDevice(device, screenNumber++);
			if (screen != null) {
				// The stored gamma is reused only when the saved calibration for this device ID
				// matches the detected geometry; otherwise the screen keeps whatever gamma
				// fromGraphicsDevice gave it.
				if (screen.matchesGeometry(calibratedScreens.get(device.getIDstring()))) {
					screen.setGamma(calibratedScreens.get(device.getIDstring()).getGamma());
				}
				screens.add(screen);
			}
		}
		return screens;
	}
	
	@Override
	protected List<MonitorCalibration> getRows() {
		// Rows are handed out through CollectionUtilities.finalList rather than as the field
		// itself.
		return CollectionUtilities.finalList(screens);
	}

	@Override
	protected MonitorCalibration getRow(int index) {
		return getScreenAt(index);
	}
	
}
