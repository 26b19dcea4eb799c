/*
 * Provides a Swing panel for free-text comments, made of a header row above a scrolling text area,
 * and publishes the trimmed text as an Rx stream. Every insert or remove in the backing Document
 * pushes the whole current text into a BehaviorSubject, so a subscriber to getCommentText first
 * gets the latest value (null before any edit) and then each change. A Boolean observable passed
 * in at construction decides whether the header shows the required marker. destroy undoes these
 * links.
 */
package com.syrobex.rwl.workflowquality;

import static GuiUtilities.Event.EventQueueUtilities.ensureEventDispatcherThread;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.tools.lib.Destroyable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;

public class CommentsComponentImpl implements CommentsComponent, Destroyable {

    /**
     * Visible row count of the text area; it also fixes the area's preferred height and so its
     * minimum height.
     */
    private static final int TEXT_COMPONENT_ROWS = 4;
    /**
     * Pixels added to both the width and the height of the text area's minimum size to get the
     * scroll pane's minimum size.
     */
    private static final int SCROLLPANE_PADDING = 3;

    /**
     * Seeded with null, so a subscriber that arrives before any edit sees null rather than an
     * empty string.
     */
    final Subject<String, String> mCommentsSubject = BehaviorSubject.create((String) null);

    private final JComponent mComponent;
    private final CommentsHeader mCommentsHeader;
    /**
     * Shared by the text area and the listener, so a change made in code, such as reset, reaches
     * subscribers the same way typing does.
     */
    final Document mCommentsDocument;
    private final JTextArea mCommentsTextArea;

    private final DocumentListener mDocumentListener;
    private final Subscription mSubscription;

    public CommentsComponentImpl(Observable<Boolean> observable) {
        this(new PlainDocument(), observable);
    }

    @VisibleForTesting
    CommentsComponentImpl(Document document, Observable<Boolean> commentsRequiredObservable) {
        mCommentsDocument = document;
        mCommentsHeader = new CommentsHeader(false);

        mCommentsTextArea = new JTextArea(mCommentsDocument);
        // createGui runs the event-dispatch-thread check, so the constructor is expected to run on
        // that thread.
        mComponent = createGui(mCommentsTextArea, mCommentsHeader);

        mDocumentListener = createDocumentListener();
        mCommentsDocument.addDocumentListener(mDocumentListener);
        // Subscribing last means any required value, including one emitted during subscribe,
        // reaches a header that already exists.
        mSubscription = setupNoteRequiredOptionObserver(commentsRequiredObservable, this);

    }

    @Override
    public void destroy() {
        mSubscription.unsubscribe();
        mCommentsSubject.onCompleted();
        mCommentsDocument.removeDocumentListener(mDocumentListener);
    }

    @Override
    public JComponent getComponent() {
        ensureEventDispatcherThread();
        return mComponent;
    }

    @Override
    public void requestFocusIn() {
        mCommentsTextArea.requestFocusInWindow();
    }

    @Override
    public Observable<String> getCommentText() {
        ensureEventDispatcherThread();
        return mCommentsSubject;
    }

    @Override
    public void reset() {
        // Clearing goes through the Document, so the removeUpdate listener emits an empty string
        // to subscribers.
        ensureEventDispatcherThread();
        DocumentUtil.resetDocumentText(mCommentsDocument);
    }

    @Override
    public void setRequired(boolean required) {
        // Receives every value from the required observable; the header ignores a value equal to
        // its current one.
        mCommentsHeader.setRequired(required);
    }

    /**
     * Insert and remove both report the full trimmed text, not the change itself: typing "a" then
     * "b" and deleting "b" emits "a", "ab", "a".
     */
    private DocumentListener createDocumentListener() {
        return new DocumentListener() {
            @Override
            public void removeUpdate(final DocumentEvent documentEvent) {
                mCommentsSubject.onNext(DocumentUtil.getDocumentText(mCommentsDocument));
            }

            @Override
            public void insertUpdate(final DocumentEvent documentEvent) {
                mCommentsSubject.onNext(DocumentUtil.getDocumentText(mCommentsDocument));
            }

            // Attribute-only changes leave the text as it was, so there is nothing new to emit.
            @Override
            public void changedUpdate(final DocumentEvent documentEvent) {
                // Not implemented.
            }
        };
    }

    /**
     * Places the header at the top and the scrolled text area in the center of a transparent
     * BorderLayout panel.
     */
    private static JComponent createGui(JTextArea commentsTextArea, CommentsHeader commentsHeader) {
        ensureEventDispatcherThread();

        JComponent mainPanel = new JPanel(new BorderLayout());
        mainPanel.setOpaque(false);

        commentsTextArea.setLineWrap(false);
        commentsTextArea.setRows(TEXT_COMPONENT_ROWS);
        commentsTextArea.setWrapStyleWord(true);
        commentsTextArea.setLineWrap(true);
        // Reading the preferred size after setting four rows pins the minimum at four rows, so the
        // layout cannot shrink the area below that.
        commentsTextArea.setMinimumSize(commentsTextArea.getPreferredSize());

        JScrollPane commentsScroll = new JScrollPane(commentsTextArea);
        // For example, a text area whose minimum is 200 by 64 pixels gives the scroll pane a
        // minimum of 203 by 67.
        commentsScroll.setMinimumSize(new Dimension(commentsTextArea.getMinimumSize().width + SCROLLPANE_PADDING, commentsTextArea.getMinimumSize().height + SCROLLPANE_PADDING));

        mainPanel.add(commentsHeader.getComponent(), BorderLayout.NORTH);
        mainPanel.add(commentsScroll, BorderLayout.CENTER);

        return mainPanel;
    }

    private static Subscription setupNoteRequiredOptionObserver(Observable<Boolean> commentsRequiredObservable, CommentsComponent commentsComponent) {
        return commentsRequiredObservable.subscribe(updateCommmentsRequired(commentsComponent));
    }

    private static Action1<Boolean> updateCommmentsRequired(final CommentsComponent commentsComponent) {
        return new Action1<Boolean>() {
            @Override
            public void call(Boolean required) {
                commentsComponent.setRequired(required);
            }
        };
    }

    /**
     * Header row with the comments label and, when required, a bold extra label to its right; its
     * contents are rebuilt whenever the flag changes.
     */
    static class CommentsHeader {
        private static final String COMMENTS = CommentLocalization.getString("CommentsComponentImpl.Comments.Label");
        private static final String REQUIRED = CommentLocalization.getString("CommentsComponentImpl.Required.Label");

        private final JComponent mHeader;
        private boolean mIsRequired;

        public CommentsHeader(boolean isRequired) {
            this.mIsRequired = isRequired;
            mHeader = createGui(mIsRequired);
            // Builds the labels for the starting flag; createGui only makes the empty container.
            updateHeader();
        }

        private static JComponent createGui(boolean isRequired) {
            JComponent component = new JPanel(new BorderLayout());
            component.setOpaque(false);
            component.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

            return component;
        }

        private void updateHeader() {
            // Clearing the children before adding them again keeps at most one of each label,
            // however often the flag toggles.
            mHeader.removeAll();

            JLabel commentsLabel = new JLabel(COMMENTS);
            mHeader.add(commentsLabel, BorderLayout.WEST);

            if (mIsRequired) {
                JLabel requiredLabel = new JLabel(REQUIRED);
                requiredLabel.setForeground(SyrobexTheme.getWorklistAssignmentSuspendedBackgroundColor());
                requiredLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
                requiredLabel.setFont(requiredLabel.getFont().deriveFont(Font.BOLD));
                mHeader.add(requiredLabel, BorderLayout.CENTER);
            }

            // Needed because the panel's children changed; Swing lays out and paints the new
            // labels only after these calls.
            mHeader.revalidate();
            mHeader.repaint();
        }

        public JComponent getComponent() {
            return mHeader;
        }

        public void setRequired(boolean isRequired) {
            // No need to update the UI when the value stays the same
            if (mIsRequired == isRequired) {
                return;
            }
            this.mIsRequired = isRequired;
            updateHeader();
        }
    }
}
