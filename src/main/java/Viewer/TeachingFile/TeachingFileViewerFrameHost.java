/*
 * Frame host that builds a side panel, a mode chooser above a scrolling read-only HTML pane, and
 * attaches it to the viewing frame's right edge in setFrame. A load event stores the case, renders
 * its fields as HTML for the selected mode and resets the frame's title formatter. Changing the
 * mode renders the fields again, and shutdown clears the case and empties the pane. The host also
 * supplies the session state, handlers and menu provider that the base frame asks for.
 */
package Viewer.TeachingFile;

import HtmlUtilities.HtmlUtilities;

import MelvaVo.MenuProvider;
import MelvaVo.PatientMenuBuilder;
import MelvaVo.TeachingFileLoadEvent;
import StringUtilities.StringJoin;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.BooleanToStringFunction;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.ActionStateHandler;
import Viewer.Handler.CloseWindowHandler;
import Viewer.Handler.WindowHandler;
import Viewer.Session.ViewerWindowState;
import Viewer.StudyInfo.Series;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.lib.desktoputilities.template.gui.TemplateEditorUtils;
import com.syrobex.worklist.integration.ImageAvailabilityStatusManagerProvider;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Host of a teaching file viewer frame. Beside the images it shows the details of the case they
 * belong to, in the fields of the chosen CaseViewerMode; the details can be hidden. The frame's
 * title names the case.
 */
public class TeachingFileViewerFrameHost extends BaseViewerFrame
{
    private final TeachingFileManager manager;
    private final JPanel panel = new JPanel(new BorderLayout());
    /**
     * Offers every CaseViewerMode. ALL is selected in the constructor before the listener is
     * added, so that first selection renders nothing.
     */
    private final JComboBox modeBox = new JComboBox(CaseViewerMode.getAllEnums().toArray());
    private final JEditorPane detailsPane = new JEditorPane("text/html", "");
    /**
     * Null until handleLoadEvent runs, and null again after requestShutdown; refreshDetails and
     * the title formatter both read it.
     */
    private TeachingCase teachingCase;

    public TeachingFileViewerFrameHost(TeachingFileManager manager, RelevantPriorManagerProvider relevantPriorManagerProvider,
                             ImageAvailabilityStatusManagerProvider imageAvailabilityProvider)
    {
        super(relevantPriorManagerProvider, imageAvailabilityProvider);
        this.manager = manager;
        detailsPane.setEditable(false);
        modeBox.setSelectedItem(CaseViewerMode.ALL);
        // A combo box change fires a DESELECTED and a SELECTED event, so filtering on SELECTED
        // renders once per change.
        modeBox.addItemListener(event -> {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                refreshDetails();
            }
        });
        panel.add(modeBox, BorderLayout.NORTH);
        JScrollPane scrollPane = new JScrollPane(detailsPane);
        // Under BorderLayout the east component gets its preferred width, so 300 sets the width of
        // the details column.
        scrollPane.setPreferredSize(new Dimension(300, 400));
        panel.add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Places the details at the right of the frame.
     */
    public void setFrame(ViewingFrame frame)
    {
        setViewer(frame);
        // validate lays out the frame again so the newly added panel is shown.
        frame.getContentPane().add(panel, BorderLayout.EAST);
        frame.validate();
    }

    public TeachingFileViewerFrameHost getTitleFormatterProvider()
    {
        return this;
    }

    /**
     * The title reads the case shown when it is built.
     */
    public BooleanToStringFunction getTitleFormatter()
    {
        // The lambda reads the field each time it is called, not when it is made, so a later load
        // changes its result; isTitleEnabled is ignored. For example, case id 12 with description
        // Knee gives "Teaching Case 12 - Knee".
        return isTitleEnabled -> teachingCase == null ? "Teaching Case"
                : "Teaching Case " + teachingCase.getCaseId() + " - " + teachingCase.getDescription();
    }

    /**
     * Null until a case is loaded.
     */
    public TeachingCase getTeachingCase()
    {
        return teachingCase;
    }

    public void handleLoadEvent(TeachingFileLoadEvent loadEvent)
    {
        teachingCase = loadEvent.getTeachingCase();
        refreshDetails();
        // Before setFrame there is no frame, so only the details are refreshed.
        if (getFrame() != null) {
            getFrame().setTitleFormatter(getTitleFormatter());
        }
    }

    /**
     * Closing the case's images also clears its details.
     */
    @Override
    public void requestShutdown()
    {
        super.requestShutdown();
        // The base shutdown runs first; then the case is dropped and refreshDetails empties the
        // pane.
        teachingCase = null;
        refreshDetails();
    }

    public boolean isDetailsVisible()
    {
        return panel.isVisible();
    }

    public void toggleDetails()
    {
        // Flips visibility without rebuilding anything, and revalidate makes the layout account
        // for the change.
        panel.setVisible(!panel.isVisible());
        panel.revalidate();
    }

    private void refreshDetails()
    {
        if (teachingCase == null) {
            detailsPane.setText("");
            return;
        }
        // The selected mode decides which properties are listed, in what order, and which of them
        // are multi-line.
        CaseViewerMode mode = (CaseViewerMode) modeBox.getSelectedItem();
        Collection multiLine = mode.getMultiLinePropertiesToDisplay();
        StringBuilder html = new StringBuilder();
        for (Object item : mode.getPropertiesToDisplay()) {
            ModelProperty property = (ModelProperty) item;
            Object value = teachingCase.getProperty(property);
            // The list fields show as the case editor writes them.
            value = value instanceof Collection ? StringJoin.collectionJoin((Collection) value, ", ") : value;
            // The multi-line fields hold HTML documents, as the case editor stores them.
            String text = value == null ? "" : multiLine.contains(property)
                    ? TemplateEditorUtils.extractBodyContent(value.toString()) : StringEscapeUtils.escapeHtml(value.toString());
            // Each field is a bold label followed by its text: multi-line fields start on a new
            // line, the others after a space, and every field ends with a line break. Single-line
            // values are HTML-escaped so characters such as < show as text, and a null value gives
            // empty text.
            html.append("<b>").append(property.getDescription()).append(":</b>");
            html.append(multiLine.contains(property) ? "<br>" : " ").append(text).append("<br>");
        }
        detailsPane.setText(HtmlUtilities.addHtmlAndBodyTags(html.toString()));
        // Putting the caret at 0 scrolls the pane back to the top after its text is replaced.
        detailsPane.setCaretPosition(0);
    }

    @Override
    public ViewerWindowState getSessionManager()
    {
        // The teaching file manager serves as this frame's window state.
        return manager;
    }

    @Override
    protected WindowHandler createViewHandler(ViewingFrame frame)
    {
        return new CloseWindowHandler(frame);
    }

    @Override
    protected ActionStateHandler createInteractionHandler(ViewingFrame frame)
    {
        return new ActionStateHandler(frame, "CLOSE-TEACHING-CASE");
    }

    @Override
    protected MenuProvider createLayoutHandler()
    {
        return PatientMenuBuilder.create();
    }

    @Override
    public BooleanToStringFunction getSeriesWindow(Series series)
    {
        // Every series window gets the same case title as the frame.
        return getTitleFormatter();
    }

    /**
     * The frame shows the full tools, as a viewer frame does.
     */
    @Override
    public boolean isViewerClosing()
    {
        return true;
    }
}
