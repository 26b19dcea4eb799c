/*
 * Turns a batch of missing-image records into a warning. A report grouped by study is logged and
 * sent to the error reporter, then shown in an option dialog, then one audit message per record is
 * sent. The dialog body is a scrollable panel with a total-count line, detail lines per study and
 * per series, and a contact section linking to a tech note. Its two buttons copy the report to the
 * clipboard or close the dialog. The tech-note URL comes from the session, with a built-in
 * default.
 */
package Viewer.Gui.Mainframe;

import Auditing.AuditMessage;
import Auditing.RemoteAuditSender;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Panel.InfoPanelBuilder;

import MelvaVo.ErrorReporter;
import MelvaVo.Messages;

import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.ReferencedSeriesSet;
import Viewer.Util.PluralFormatter;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.audit.AuditAction;
import com.syrobex.lib.logging.DebugManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXHyperlink;

public class MissingImagesWarningDialog implements MissingImagesListener {
    /**
     * The key and the default URL are handed to session.getTechNoteUrl to pick the tech-note URL.
     */
    private static final String missingImagesUrlKey = "missingImagesUrl";

    private static final String TECH_NOTE_URL =
            "https://support.vendor.example/modules/technotes/faq.php?faqid=292";
    private static final String CONTACT_ADMIN_LABEL =
            Messages.getString("MissingImagesWarningDialog.ContactPacsAdmin.Label");
    private static final String CONTACT_ADMIN_TITLE =
            Messages.getString("MissingImagesWarningDialog.ContactPacsAdmin.TechNote.Title");
    private static final boolean autoCloseEnabled = false;

    private static final int MAX_DIALOG_HEIGHT = 600;
    private static final int MIN_DIALOG_WIDTH = 400;

    private final ReferencedSeriesSet studyInfo;
    private final ViewerSession session;
    private final Component parentComponent;

    public MissingImagesWarningDialog(ViewerSession session, ReferencedSeriesSet studyInfo,
            Component parentComponent) {
        this.session = session;
        this.studyInfo = studyInfo;
        this.parentComponent = parentComponent;
    }

    @Override
    public void onMissingImagesChanged(ImmutableSet<MissingImageRecord> images) {
        showWarning(images, true);
    }

    /**
     * logMessage lets a caller show the warning again without logging and reporting it a second
     * time. Audit messages are sent either way.
     */
    public void showWarning(ImmutableSet<MissingImageRecord> images, boolean logMessage) {
        final MissingImagesReport report = MissingImagesReport.createReport(images, studyInfo);
        if (logMessage) {
            final String logMessageContents = report.toString();
            DebugManager.getDefault().printWarning(logMessageContents);
            ErrorReporter.getInstance().reportMessage(session, logMessageContents);
        }

        // The same URL feeds both the hyperlink and the clipboard text, so the two always match.
        final String url = session.getTechNoteUrl(missingImagesUrlKey, TECH_NOTE_URL);

        showWarningDialog(parentComponent, report, url);
        // Each record produces one audit message with its series UID and the session user; an
        // empty set sends none.
        sendAuditMessages(session.getRemoteAuditSender(), session.getUsername(), images);
    }

    private static void sendAuditMessages(RemoteAuditSender remoteAuditSender, String username,
            ImmutableSet<MissingImageRecord> images) {
        for (final MissingImageRecord image : images) {
            final AuditMessage message = AuditMessage.builder()
                    .setUsername(username)
                    .setSeriesInstanceUid(image.getSeriesInstanceUid())
                    .setAction(AuditAction.VIEW_SERIES_WITH_MISSING_IMAGES)
                    .build();
            remoteAuditSender.sendMessage(message);
        }
    }

    private static void showWarningDialog(Component parentComponent, MissingImagesReport report, String url) {
        final String dialogTitle = Messages.getString("MissingImagesWarningDialog.Dialog.Title");
        DebugManager.getDefault().printWarning(report.toString());
        final int messageType = JOptionPane.WARNING_MESSAGE;

        // No icon and no initial selection are passed. The custom buttons carry their own actions,
        // and the returned choice is not used.
        MultiMonitorOptionDialog.showOptionDialog(parentComponent, createDetailsPanel(report, url),
                dialogTitle, JOptionPane.DEFAULT_OPTION, messageType, null,
                createDialogButtons(report, url), null);
    }

    /**
     * Both buttons get the larger width and the larger height of the two preferred sizes, so they
     * match whatever the length of the translated labels. Example: copy at 140x26 and close at
     * 80x26 both become 140x26.
     */
    private static Object[] createDialogButtons(MissingImagesReport report, String url) {
        final Action copyAction = createCopyAction(report, url);
        final Action closeAction = createCloseAction();

        final JButton copyButton = new JButton(copyAction);
        final JButton closeButton = new JButton(closeAction);

        final Dimension copySize = copyButton.getPreferredSize();
        final Dimension closeSize = closeButton.getPreferredSize();
        final Dimension newSize = new Dimension(Math.max(copySize.width, closeSize.width),
                Math.max(copySize.height, closeSize.height));
        copyButton.setPreferredSize(newSize);
        closeButton.setPreferredSize(newSize);

        return new Object[] {copyButton, closeButton};
    }

    private static Action createCloseAction() {
        final String closeButtonLabel = Messages.getString("MissingImagesWarningDialog.Dialog.Close.Button");
        return new CloseAction(closeButtonLabel);
    }

    private static Action createCopyAction(final MissingImagesReport report, String url) {
        final String copyButtonLabel = Messages.getString("MissingImagesWarningDialog.CopyToClipboard.Button.Label");
        return new CopyToClipboardAction(copyButtonLabel, report, url);
    }


    /**
     * The panel gets 40 pixels of empty right padding. The listener added below sends the view
     * back to the top whenever an enclosing component is resized.
     */
    private static JComponent createDetailsPanel(MissingImagesReport report, String url) {
        final JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 40));

        final InfoPanelBuilder builder = new InfoPanelBuilder(panel, false);

        addMissingCountLine(report, builder);
        addStudySections(report, builder);
        builder.addLine(createContactPanel(url));
        // Trailing blank line after the contact section.
        builder.addLine();

        final JScrollPane scrollPane = wrapInScrollPane(panel);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.addHierarchyBoundsListener(new ScrollToTopListener(scrollPane));
        return scrollPane;
    }

    /**
     * Stacks the contact label above the tech-note hyperlink.
     */
    private static JComponent createContactPanel(String url) {
        final JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(new JLabel(CONTACT_ADMIN_LABEL));

        final Action techNoteAction = createTechNoteAction(url);

        final JXHyperlink techNoteLink = new JXHyperlink(techNoteAction);

        techNoteLink.setForeground(SyrobexTheme.getHyperLinkColor());

        panel.add(techNoteLink);

        return panel;
    }

    private static Action createTechNoteAction(String url) {
        return new TechNoteAction(CONTACT_ADMIN_TITLE, url);
    }

    private static void addMissingCountLine(MissingImagesReport report, InfoPanelBuilder builder) {
        final String missingCountWarning = Messages.getString("MissingImagesWarningDialog.MissingImagesCount");
        // The count line is HTML so it renders larger. PluralFormatter fills the report's total
        // missing count into the localized text.
        final String htmlPrefix = "<html><font size=5>";
        builder.addLine(new JLabel(
                PluralFormatter.formatImageCount(htmlPrefix + missingCountWarning + "</html>", report.getMissingCount())));
    }

    private static JScrollPane wrapInScrollPane(JPanel panel) {
        final JScrollPane scrollPane = new DetailsScrollPane(panel);
        scrollPane.setBorder(null);
        return scrollPane;
    }

    /**
     * A separator goes before each study except the first. Blank lines separate the study header
     * from its series, and each series from the next.
     */
    private static void addStudySections(MissingImagesReport report, InfoPanelBuilder builder) {
        boolean firstStudy = true;
        for (final StudyMissingImages study : report.getStudyGroups()) {
            if (!firstStudy) {
                builder.addSeparator(new JLabel());
            } else {
                firstStudy = false;
            }
            builder.addLine();

            addStudyLines(builder, study);
            builder.addLine();
            for (final MissingImagesWarningModel model : study.getSeries()) {
                addSeriesLines(builder, model);
                builder.addLine();
            }
        }
    }

    private static void addStudyLines(InfoPanelBuilder builder, StudyMissingImages study) {
        final String studyDesc   = Messages.getString("MissingImagesWarningModel.Study.Label");
        final String patientId   = Messages.getString("MissingImagesWarningModel.PatientId.Label");
        final String accession   = Messages.getString("MissingImagesWarningModel.AccessionNumber.Label");
        final String studyUid    = Messages.getString("MissingImagesWarningModel.StudyInstanceUid.Label");

        builder.addLine("<html><b>" + studyDesc, study.getStudyDescription());
        builder.addLine(patientId, study.getPatientId());
        builder.addLine(accession, study.getAccessionNumber());
        builder.addLine(studyUid, study.getStudyInstanceUid());
    }

    /**
     * The missing count goes through PluralFormatter so its wording follows the number. The
     * available count is added as it is.
     */
    private static void addSeriesLines(InfoPanelBuilder builder, MissingImagesWarningModel model) {
        final String inSeries          = Messages.getString("MissingImagesWarningModel.InSeries.Label");
        final String availableImgCount = Messages.getString("MissingImagesWarningModel.NumberOfAvailableImages.Label");
        final String missingImgCount   = Messages.getString("MissingImagesWarningModel.NumberOfMissingImages.Label");
        final String seriesLocation    = Messages.getString("MissingImagesWarningModel.SeriesLocation.Label");
        final String seriesUid         = Messages.getString("MissingImagesWarningModel.SeriesInstanceUid.Label");
        final String missingImagesText = Messages.
                getString("MissingImagesWarningModel.MissingImagesInSeriesCount.Value");

        builder.addLine(inSeries, model.getSeriesDescription());
        builder.addLine(availableImgCount, model.getAvailableImageCount());
        builder.addLine(missingImgCount,
                PluralFormatter.formatImageCount(missingImagesText, model.getMissingImageCount()));
        builder.addLine(seriesLocation, model.getSeriesLocation());
        builder.addLine(seriesUid, model.getSeriesInstanceUid());
    }

    /**
     * Standalone preview with 5 studies of 7 series each and random counts in 0-9 and 0-4. It
     * shows the dialog over a full-screen frame without logging or auditing, and args is not read.
     */
    public static void showDemo(String[] args) {
        ThemeUtils.installTheme(MetalThemeFactory.Theme.DARK);
        final JFrame parent = new JFrame();
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        parent.setLocation(0, 0);
        parent.setSize(screenSize.width, screenSize.height);

        final ImmutableMultimap.Builder<String,MissingImagesWarningModel> multimapBuilder =
                ImmutableMultimap.builder();

        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 7; j++) {
                final MissingImagesWarningModel model = new MissingImagesWarningModel(
                        "Study" + String.valueOf(i), "ACC" + String.valueOf(i) + String.valueOf(j),
                        "PatrickPatient", "Series" + String.valueOf(j) + "FromStudy" + String.valueOf(i),
                        (int)(Math.random() * 10), (int)(Math.random() * 5), "pacs1.example",
                        "SeriesUID" + String.valueOf(j) + String.valueOf(i));
                // Series are keyed by study UID, so the report gets one group per study.
                multimapBuilder.put("StudyUID" + String.valueOf(i), model);
            }
        }
        final MissingImagesReport report = new MissingImagesReport(multimapBuilder.build());

        showWarningDialog(parent, report, "http:/www.vendor.example");
    }

    /**
     * Package-visible so CopyToClipboardAction writes the same title into the copied text.
     */
    static String getContactAdminTitle() {
        return CONTACT_ADMIN_TITLE;
    }
}
