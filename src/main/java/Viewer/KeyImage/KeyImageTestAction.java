/*
 * Action handler that runs a key image test on the selected series view. It checks that a series
 * view is selected and that its dataset is a KeyImageSeries, and otherwise shows a timed status
 * bar message and stops. The test is found by reflection: TestKeyImageSeries is loaded by name,
 * created through its no-argument constructor, and its testSaveKeyImages method is called with the
 * view and the series.
 */
package Viewer.KeyImage;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.Log;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.ActionEvent;
import java.lang.reflect.Method;

public class KeyImageTestAction implements ActionHandler {

    private final AbstractMainframe mainFrame;

    public KeyImageTestAction(AbstractMainframe mainFrame) {
        this.mainFrame = mainFrame;
    }

    private void showMessage(String message) {
        mainFrame.getStatusbar().showTimedMessage(message);
        Log.trace(message);
    }

    @Override
    public void handle(ActionEvent event) {
        SeriesView seriesView = mainFrame.getViewingArea().getSelectedSeriesView();
        if (null == seriesView) {
            showMessage("Please select a SeriesView");
            return;
        }

        ImageDataset dataset = seriesView.getDataset();
        if (!(dataset instanceof KeyImageSeries)) {
            showMessage("Please select a KeyImageSeries");
            return;
        }

        KeyImageSeries keyImageSeries = (KeyImageSeries)dataset;
        runTest(seriesView, keyImageSeries);
    }

    private void runTest(SeriesView seriesView, KeyImageSeries keyImageSeries) {
        Class<?> c;
        Method m;
        try {
            c = Class.forName("Viewer.KeyImage.TestKeyImageSeries");
            m = c.getMethod("testSaveKeyImages", SeriesView.class, KeyImageSeries.class);
            m.invoke(c.newInstance(), seriesView, keyImageSeries);
        } catch (Throwable t) {
            showMessage("Failed to compare KeyImageSeries");
            Log.logException("Failed to compare KeyImageSeries", t);
        }
    }
}
