/*
 * Extends only the master and detail popup menus of search panes. Each build reads the configured
 * DICOM nodes afresh and adds one item per node. A click collects the selected models from the
 * event and starts an export of them to that node through a store exporter. Only a failed export
 * is shown, through the error reporter.
 */
package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import GuiUtilities.Dialog.ProgressMeterModel;

import MelvaVo.ErrorReporter;
import MelvaVo.ExportResult;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.dicomstorage.DicomNode;
import com.syrobex.viewer.dicomstorage.WorkstationConfig;
import com.syrobex.viewer.export.dicomdir.DicomDirExportFrameExtender;
import com.syrobex.viewer.export.dicomdir.DicomStoreExporter;
import com.syrobex.viewer.export.dicomdir.MessageListener;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Adds a "send to" submenu to the search panes' popup menus, with one item per configured DICOM
 * node. Choosing one queues the selected studies or series for sending to that node.
 */
public class StoreScuExtender extends FrameExtender {

	/**
	 * The label is looked up once, when the class loads.
	 */
	public static final String sendToMenuLabel = DicomSearchLocalization.getLocalizedString("StoreScuExtender.SendTo.Menu.Label");

	public StoreScuExtender(AbstractMainFrame frame) {
		super(frame.getSession());
	}

	@Override
	public boolean extendMenu(MenuType type, MinimalMenuInterface menu) {
		// Returning false tells the caller this menu type was not extended.
		if (type != DicomSearchMenuTypes.MASTER && type != DicomSearchMenuTypes.DETAIL) {
			return false;
		}
		JMenu sendTo = new JMenu(sendToMenuLabel);
		// The nodes are read each time a menu is built, so configuration changes appear the next
		// time a menu opens.
		List<DicomNode> nodes = WorkstationConfig.getInstance().getPacsAeInfos();
		for (final DicomNode node : nodes) {
			JMenuItem item = new JMenuItem(node.getDisplayName());
			// The selection is read when the item is clicked, not when the menu is built.
			item.addActionListener(event -> send(DicomDirExportFrameExtender.getSelectedDataModels(event), node));
			sendTo.add(item);
		}
		// Without a configured node there is nowhere to send to.
		sendTo.setEnabled(!nodes.isEmpty());
		menu.add(sendTo);
		return true;
	}

	private void send(List<DataModel> models, DicomNode node) {
		// A new exporter is made per click, bound to the chosen node and the current session.
		DicomStoreExporter storeExporter = new DicomStoreExporter(node, getSession());
		// Progress and messages go to a fresh meter and a no-op listener; success is silent, and
		// only a failure reaches the user, as its message.
		new DataModelExporter<Void, Void>(getSession(), models, MessageListener.NO_OP, new ProgressMeterModel(),
				storeExporter, new CallAdapter<ExportResult<Void, Void>>() {
					@Override
					public void handleException(Exception exception) {
						ErrorReporter.getInstance().reportMessage(getSession(), exception.getMessage());
					}
				}).export();
	}
}
