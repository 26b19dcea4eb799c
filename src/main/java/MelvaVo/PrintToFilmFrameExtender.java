/*
 * Adds "print to film" entries to the master and detail context menus of DICOM search frames.
 * Clicking an entry gets the print composer from the print feature's session state, shows it, and
 * prints the items selected in the search pane that raised the event. Master entries print all
 * selected models, detail entries the first model of each selected row. The toolbar and key
 * bindings get nothing.
 */
package MelvaVo;

import Viewer.Feature.ToolBarCategory;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.DicomPrint.Composer.PrintComposerFrame;
import Viewer.DicomPrint.DicomPrintAction;
import Viewer.DicomPrint.DicomPrintStrings;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.dicomsearch.DicomSearchMenuTypes;
import com.syrobex.viewer.dicomsearch.DicomSearchPane;
import com.syrobex.viewer.dicomsearch.DicomSearchUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JToolBar;

public class PrintToFilmFrameExtender extends FrameExtender {

    private static final String ICON_NAME = "add-and-show-print-composer.png";
    private static final String PRINT_TO_FILM_LABEL = DicomPrintStrings.localize("DicomPrintSearchFrameExtender.PrintToFilm.Label");

    /**
     * Created on the first extendMenu call and reused afterwards; the menu items are replaced on
     * each call.
     */
    private ActionListener masterListener;
    private ActionListener detailListener;
    private JMenuItem masterMenuItem;
    private JMenuItem detailMenuItem;
    DicomPrintFeature printFeature;
    AbstractMainFrame mainFrame;

    public PrintToFilmFrameExtender(
            AbstractMainFrame mainFrame,
            DicomPrintFeature printFeature) {
        super(mainFrame.getSession());
        this.mainFrame = mainFrame;
        this.printFeature = printFeature;
    }

    @Override
    public boolean extendMenu(final MenuType menuType, final MinimalMenuInterface menu) {
        // Only search frames get the entries; other frames report no change.
        if (!(mainFrame instanceof SearchFrame)) {
            return false;
        }
        // One null test guards both listeners because they are always created together.
        if (masterListener == null) {
            masterListener = createListener(true);
            detailListener = createListener(false);
        }
        // Each entry gets a separator above it; any other menu type returns false with the menu
        // untouched.
        if (menuType == DicomSearchMenuTypes.DETAIL) {
            menu.addSeparator();
            detailMenuItem = createMenuItem(PRINT_TO_FILM_LABEL, "PRINT-TO-FILM", ICON_NAME, detailListener);
            menu.add(detailMenuItem);
        } else if (menuType == DicomSearchMenuTypes.MASTER) {
            menu.addSeparator();
            masterMenuItem = createMenuItem(PRINT_TO_FILM_LABEL, "PRINT-TO-FILM", ICON_NAME, masterListener);
            menu.add(masterMenuItem);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean extendToolBar(ToolBarCategory category, JToolBar toolbar) {
        return false; // Not extending toolbar
    }

    /**
     * Empty body, so no keys are bound.
     */
    @Override
    public void registerKeyListener(KeyBinder keyBinder) {
    }

    private static JMenuItem createMenuItem(String text, String actionCommand,
            String iconName, ActionListener listener) {
        // The icon is scaled to 20 by 20.
        JMenuItem menuItem = new JMenuItem(text, Icons.getScaledIcon(iconName, 20, 20));
        menuItem.setActionCommand(actionCommand);
        menuItem.addActionListener(listener);
        return menuItem;
    }

    /**
     * isMaster is captured by the listener and decides which selection of the pane is printed.
     */
    public ActionListener createListener(final boolean isMaster) {
        return new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent actionevent) {
                ViewerSession session = mainFrame.getSession();
                // Assumes the session state is a DicomPrintSessionState and the composer is a
                // PrintComposerFrame. Anything else throws ClassCastException here.
                PrintComposerFrame printComposer = (PrintComposerFrame) ((DicomPrintSessionState) DicomPrintFeature.getSessionState(session)).getBoundsTarget();
                // A new print action is bound to the composer on each click.
                final DicomPrintAction printAction = new DicomPrintAction(printComposer);
                printComposer.show();
                printFromSearch(printAction, actionevent, session, isMaster);
            }
        };
    }

    static void printFromSearch(DicomPrintAction action, ActionEvent event, ViewerSession session, boolean isMaster) {
        // The pane is found from the event. When none is found nothing is printed, although the
        // composer has already been shown.
        DicomSearchPane pane = DicomSearchUtilities.findSearchPane(event);
        if (pane == null) {
            return;
        }
        // Master selections give all their models, detail selections the first model of each row.
        ImmutableList searchOrSeriesOrImageItems = isMaster
                ? pane.getSelectedMasterItems().getAllModels()
                : pane.getSelectedDetailItems().getFirstModels();
        // The raw list is handed to the print action unchanged.
        action.print(searchOrSeriesOrImageItems);
    }

}
