/*
 * Static helpers that turn critical-result communications and their priority levels into display
 * strings, flag icons and small read-only Swing components. A priority level is shown as its
 * English label plus its due-in time, in the level's display unit. The assignee text falls back to
 * whoever entered the chosen followup when no one is assigned. Findings are matched to free text
 * by exact English label. The shared colors, icons and label color scheme are created once, when
 * the class is initialized.
 */
package com.syrobex.rwl.criticalresult;

import DataStructures.CollectionUtilities;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.reportworkflow.CommunicationFollowup;
import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.reportworkflow.ResultFieldLabel.Language;
import com.syrobex.datamodels.reportworkflow.ResultFinding;
import com.syrobex.datamodels.reportworkflow.ResultPriorityLevel;
import com.syrobex.datamodels.reportworkflow.TimeUnit;
import com.syrobex.datamodels.user.Actor;
import com.syrobex.lib.guiutilities.color.UiColorScheme;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.rwl.util.ui.WorklistColorSchemeUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.apache.commons.lang.StringUtils;

public class CriticalResultUtilities {

    /**
     * Not final, so code anywhere can reassign it at runtime.
     */
    public static long DUE_IN_WARNING_MINUTES = 30;

    public static final Color DUE_IN_OVERDUE_COLOR = SyrobexTheme.getDueInOverdueColumnColor();
    public static final Color DUE_IN_WARNING_COLOR = SyrobexTheme.getDueInWarningColumnColor();

    /**
     * Loaded once at class initialization and shared by every label that getPriorityLevelIcon
     * decorates.
     */
    public static final Icon SIGNAL_FLAG_RED_IMAGE = GuiCache.loadImage("signal_flag_red.png");
    public static final Icon SIGNAL_FLAG_ORANGE_IMAGE = GuiCache.loadImage("signal_flag_orange.png");
    public static final Icon SIGNAL_FLAG_YELLOW_IMAGE = GuiCache.loadImage("signal_flag_yellow.png");

    public static final UiColorScheme LABELCOLORSCHEME = WorklistColorSchemeUtils.createLabelColorScheme(true);

    public static final String MINUTES_LABEL_SINGULAR = "min";
    public static final String MINUTES_LABEL_PLURAL = "mins";
    public static final String HOURS_LABEL_SINGULAR = "hr";
    public static final String HOURS_LABEL_PLURAL = "hrs";
    public static final String DAYS_LABEL_SINGULAR = "day";
    public static final String DAYS_LABEL_PLURAL = "days";

    public static final int MINUTES_IN_AN_HOUR = 60;
    public static final int MINUTES_IN_A_DAY = 1440;

    /**
     * Wraps each string in a plain JLabel and delegates, so it gets the same first-label coloring
     * as the JLabel overload.
     */
    public static JPanel buildHorizontalPanel(String... labels) {

        List<JLabel> jLabelList = new ArrayList<>();
        for (String label : labels) {
            jLabelList.add(new JLabel(label));
        }

        return buildHorizontalPanel(jLabelList.toArray(new JLabel[0]));
    }

    public static JPanel buildHorizontalPanel(JLabel... labels) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        // Left transparent so the panel takes the background of its container.
        panel.setOpaque(false);

        // Only the leading label, treated as the caption, takes the scheme's foreground color; the
        // rest keep their default color. With no labels the panel is returned empty.
        if (labels.length > 0) {
            labels[0].setForeground(LABELCOLORSCHEME.getForegroundColor());
        }

        for (JLabel label : labels) {
            panel.add(label);
        }

        return panel;
    }

    public static String formatStatus(ResultCommunication communication) {
        return formatStatus(communication.getStatus());
    }

    /**
     * IN_PROGRESS is deliberately shown as "Pending"; any status without a case gives "Unknown".
     */
    public static String formatStatus(ResultCommunication.Status status) {
        switch (status) {
            case ACKNOWLEDGED:
                return "Acknowledged";
            case DONE:
                return "Done";
            case IN_PROGRESS:
                return "Pending";
            case TO_BE_CALLED:
                return "To Be Called";
            case VIEWED:
                return "Viewed";
            default:
                return "Unknown";
        }
    }

    /**
     * A null level yields "?" rather than failing.
     */
    public static String formatPriorityLevel(ResultPriorityLevel level) {
        if (level == null) {
            return "?";
        }

        String label = level.getLabel(Language.ENGLISH).getText();

        Integer time = level.getDueInTime();
        TimeUnit displayTimeUnit = level.getDisplayTimeUnit();

        // The due-in time is stored in minutes and converted with integer division, so the result
        // is truncated: 90 minutes with HOURS gives "(1 hr)", 120 gives "(2 hrs)", and 2880 with
        // DAYS gives "(2 days)". A count of 0 or 1 uses the singular word.
        switch (displayTimeUnit) {
            case MINUTES:
                String pluralizedMinutes = time > 1 ? MINUTES_LABEL_PLURAL : MINUTES_LABEL_SINGULAR;
                return label + " (" + time + " " + pluralizedMinutes + ")";
            case HOURS:
                int hours = time / MINUTES_IN_AN_HOUR;
                String pluralizedHours = hours > 1 ? HOURS_LABEL_PLURAL : HOURS_LABEL_SINGULAR;
                return label + " (" + hours + " " + pluralizedHours + ")";
            case DAYS:
                int days = time / MINUTES_IN_A_DAY;
                String pluralizedDays = days > 1 ? DAYS_LABEL_PLURAL : DAYS_LABEL_SINGULAR;
                return label + " (" + days + " " + pluralizedDays + ")";
            // Any other display unit falls through to the bare label with no time suffix.
            default:
                break;
        }
        return label;
    }

    /**
     * Returns the label unchanged when level is null, which keeps getPriorityLevelIcon from being
     * reached with null. Otherwise the tooltip shows the label text without the time suffix.
     */
    public static JLabel setPriorityLevelUIComponent(JLabel label, ResultPriorityLevel level) {
        if (level == null) {
            return label;
        }

        label.setText(formatPriorityLevel(level));
        label.setToolTipText(level.getLabel(Language.ENGLISH).getText());
        label.setIcon(getPriorityLevelIcon(level));
        return label;
    }

    public static Icon getPriorityLevelIcon(ResultPriorityLevel level) {
        // Red and orange have their own flags; every other color falls back to the yellow flag.
        switch (level.getColor()) {
            case RED:
                return SIGNAL_FLAG_RED_IMAGE;
            case ORANGE:
                return SIGNAL_FLAG_ORANGE_IMAGE;
            default:
                return SIGNAL_FLAG_YELLOW_IMAGE;
        }
    }

    public static String formatFinding(ResultCommunication communication) {
        return communication.getFinding().trim();
    }

    /**
     * When nobody is assigned, the creator of the chosen followup stands in, or an empty string if
     * there is none.
     */
    public static String formatAssignedTo(ResultCommunication communication) {
        Actor assignee = communication.getAssignedTo();
        if (assignee == null) {
            return formatMostRecentFollowupCreator(communication);
        }
        return getAssigneeName(assignee);
    }

    @VisibleForTesting
    static String getAssigneeName(Actor assignee) {
        String fullName = assignee.getSortableFullName();
        String username = assignee.getUsername();

        if (StringUtils.isBlank(fullName)) {
            return StringUtils.isBlank(username) ? "" : username;
        }

        return formatAssigneeNameWithUsername(fullName, username);
    }

    @VisibleForTesting
    static String formatAssigneeNameWithUsername(String fullName, String username) {

        // A blank username gives just the full name, with no empty parentheses.
        return fullName + (StringUtils.isBlank(username) ? "" : (" (" + username + ")"));
    }

    @VisibleForTesting
    static String formatMostRecentFollowupCreator(ResultCommunication communication) {
        List<CommunicationFollowup> followUps = communication.getCommunicationFollowups();

        // A null or empty list is caught here because getMostRecentFollowup rejects both through
        // its preconditions.
        if (followUps == null || followUps.isEmpty()) {
            return "";
        }

        Actor mostRecentFollowupCreator = getMostRecentFollowup(followUps).getEnteredBy();

        // The chosen followup may lack an entered-by actor; that case gives an empty string
        // instead of reaching getAssigneeName.
        if (mostRecentFollowupCreator == null) {
            return "";
        }

        return getAssigneeName(mostRecentFollowupCreator);
    }

    @VisibleForTesting
    static CommunicationFollowup getMostRecentFollowup(List<CommunicationFollowup> followUps) {

        Preconditions.checkNotNull(followUps);
        Preconditions.checkArgument(!followUps.isEmpty());

        // Keeps only the followups that have an entered time, so the sort below never sees a null
        // time.
        List<CommunicationFollowup> filtered = CollectionUtilities.filter(followUps, createNullEnteredTimePredicate());
        if (filtered.isEmpty()) {
            // If none has an entered time, the first followup in the original list order is used.
            return followUps.get(0);
        }

        // Takes the first element after CollectionUtilities.sort, so which followup counts as most
        // recent depends on that sort's ordering of CommunicationFollowup.
        return CollectionUtilities.sort(filtered).get(0);
    }

    /**
     * Despite its name, the predicate accepts followups whose entered time is non-null and rejects
     * those without one.
     */
    private static Predicate<CommunicationFollowup> createNullEnteredTimePredicate() {
        return new Predicate<CommunicationFollowup>() {
            @Override
            public boolean apply(CommunicationFollowup followup) {
                return followup.getEnteredTime() != null;
            }
        };
    }

    public static long getMillisUntilDue(ResultCommunication communication) {
        return communication.getMillisUntilDue();
    }

    public static Comparator<ResultCommunication> getDueInComparator() {
        return new Comparator<ResultCommunication>() {
            @Override
            public int compare(ResultCommunication objecta, ResultCommunication objectb) {
                // Orders by the priority level's configured due-in minutes, smallest first, not by
                // the time actually remaining on each communication.
                return objecta.getLevel().getDueInTime().compareTo(objectb.getLevel().getDueInTime());
            }
        };
    }

    public static JLabel createSummaryLabel(String text) {
        JLabel label = new JLabel(text);
        // Zero alignment aligns the component at the top and left edge when it is laid out in a
        // BoxLayout.
        label.setAlignmentY(0);
        label.setAlignmentX(0);
        label.setForeground(LABELCOLORSCHEME.getForegroundColor());
        return label;
    }

    /**
     * Configured to look like a label but wrap long text at word boundaries: non-editable,
     * unfocusable, transparent and with no text cursor.
     */
    public static JTextArea createSummaryTextArea(String text) {
        JTextArea textArea = new JTextArea(text);
        textArea.setEditable(false);
        textArea.setCursor(null);
        textArea.setOpaque(false);
        textArea.setFocusable(false);
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);
        textArea.setAlignmentY(0);
        textArea.setAlignmentX(0);
        return textArea;
    }

    /**
     * Gets the {@link ResultFinding} strictly (case-sensitive) matching the given text.
     *
     * @param text the text to find; can be blank
     * @param findings a list of findings in which to find the given text; can be null
     * @return null if text is blank, findings is null, or no given finding label
     *         exactly matches text; non-null otherwise
     */
    public static ResultFinding getResultFinding(String text, ImmutableList<ResultFinding> findings) {
        if (StringUtils.isBlank(text)) {
            return null;
        }

        if (findings == null) {
            return null;
        }

        for (ResultFinding finding : findings) {
            // Only the English label is compared, with case-sensitive equals, and the first match
            // in list order wins.
            String findingLabel = finding.getLabel(Language.ENGLISH).getText();
            if (text.equals(findingLabel)) {
                return finding;
            }
        }
        return null;
    }

    /**
     * Wraps {@link #getResultFinding(String, ImmutableList)} but only returns a boolean
     *
     * @param text the text to find
     * @param findings a list of findings in which to find the given text
     * @return true if the text is contained in the list of findings, false otherwise
     */
    public static boolean containsResultFinding(String text, ImmutableList<ResultFinding> findings) {
        return getResultFinding(text, findings) != null;
    }
}
