/*
 * Wires an action that opens a break-glass dialog for a patient and, once the dialog returns,
 * feeds the chosen patient id into the search results listener as a new match. actionPerformed
 * runs only when the parent component sits in a JFrame and the study context has a patient id. It
 * builds a search pane and an access grant pane whose handler reports to a callback chosen by
 * createAccessCallback, shows the dialog, then reads the dialog's patient id. grantAccess sends a
 * cancel, a start and a match to the listener in that order, and only for a non-blank id.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import StringUtilities.StringCheck;

import com.syrobex.viewer.dicomsearch.DicomSearchLocalization;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class BreakGlassAccessAction
    extends AbstractAction
{
    /**
     * Text and tooltip are looked up once, when the class loads, so every instance shares the
     * strings resolved at that moment.
     */
    private static final String BUTTON_TEXT = DicomSearchLocalization
        .getLocalizedString("BreakGlassAccessAction.BreakGlassAccess.Button.Text");
    private static final String ICON_NAME = "key_16.png";
    private static final String BUTTON_TOOLTIP = DicomSearchLocalization
        .getLocalizedString("BreakGlassAccessAction.BreakGlassAccess.Button.Tooltip");

    private final BreakGlassSearchService session;
    private final PatientAccessService accessChecker;
    private final SearchResultListener searchResults;
    private final SearchFieldValues studyContext;
    private final Component parent;
    private final String patientId;
    /**
     * allowOverride is handed only to the search pane and readOnly only to the dialog; neither is
     * read anywhere else in this class.
     */
    private final boolean allowOverride, readOnly;


    /**
     * Creates a new Action for the given Component and values.
     *
     * @param parent Component parent
     * @param allowOverride whether to allow user to perform an override
     * @param readOnly true if user can only read, false otherwise (read-write)
     * @param accessChecker PatientAccessService
     * @param session BreakGlassSearchService
     * @param patientId patient id
     * @param studyContext SearchFieldValues
     * @param searchResults SearchResultListener
     */
    public BreakGlassAccessAction(final Component parent,
                                  final boolean allowOverride,
                                  final boolean readOnly,
                                  final PatientAccessService accessChecker,
                                  final BreakGlassSearchService session,
                                  final String patientId,
                                  final SearchFieldValues studyContext,
                                  final SearchResultListener searchResults)
    {
        putValue(Action.NAME, BUTTON_TEXT);
        // The same icon serves as both the small and the large icon, so menu items and toolbar
        // buttons built from this action show the same image.
        putValue(Action.SMALL_ICON, Icons.getIcon(ICON_NAME));
        putValue(Action.LARGE_ICON_KEY, Icons.getIcon(ICON_NAME));
        putValue(Action.SHORT_DESCRIPTION, BUTTON_TOOLTIP);
        this.parent = parent;

        this.allowOverride = allowOverride;
        this.readOnly = readOnly;
        this.accessChecker = accessChecker;
        this.session = session;
        this.patientId = patientId;
        this.studyContext = studyContext;
        this.searchResults = searchResults;
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        // only activate if the parent is parented in a window
        Window parentWindow = SwingUtilities.getWindowAncestor(parent);

        // getWindowAncestor returns null for a component not yet in a window, which the instanceof
        // test also rejects; a non-frame window such as a dialog likewise leaves the action doing
        // nothing.
        if (parentWindow != null && parentWindow instanceof JFrame)
        {
            // do not start override without a patient id
            if (studyContext.getPatientId() == null)
                return;
            JFrame parentFrame = (JFrame) parentWindow;
            BreakGlassSearchPane searchPane = new BreakGlassSearchPane(allowOverride,
                                                                       session,
                                                                       studyContext);
            AccessGrantCallback callback = createAccessCallback();
            BreakGlassAccessGrantHandler breakGlassHandler = new BreakGlassAccessGrantHandler(accessChecker,
                                                                                              callback);
            BreakGlassDialog dia = new BreakGlassDialog(parentFrame,
                                                        patientId,
                                                        readOnly,
                                                        searchPane,
                                                        new BreakGlassAccessGrantPane(breakGlassHandler));

            GuiUtilities.centerWindowOnParent(parentFrame, dia);
            dia.setVisible(true);

            // The id is read once setVisible returns; a blank or null id ends the action without
            // notifying the search listener.
            grantAccess(dia.getPatientId());
        }
    }

    private AccessGrantCallback createAccessCallback()
    {
        // When the checker reports itself unavailable, the NO_OP callback makes the grant pane's
        // error, denied and granted outcomes have no effect.
        return accessChecker.isAvailable()
               ? new ManualAccessCallback(accessChecker)
               : AccessGrantCallback.NO_OP;
    }

    /**
     * Grant access to the given patient id and notify listeners.
     *
     * @param id - patient id
     */
    private void grantAccess(final String id)
    {
        if (!StringCheck.isStringBlank(id))
        {
            // The cancel comes first so a running search ends before the new one is started and
            // matched. Example: id "123" becomes the singleton set {"123"}, which patientIdsMatch
            // turns into the match passed to onMatch.
            searchResults.onSearchCancelled();
            searchResults.onSearchStarted(id);
            searchResults.onMatch(LoaderUtilities.patientIdsMatch((Collection) Collections.singleton(id)));
        }
    }
}
