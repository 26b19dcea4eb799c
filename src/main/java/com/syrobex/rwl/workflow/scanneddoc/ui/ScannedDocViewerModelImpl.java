/*
 * Holds the state behind the scanned-document viewer: a fixed main order and prior-order set, plus
 * a mutable selected order, displayed content and one listener. Changing the selection or the
 * content calls that listener synchronously, and without a listener the change is stored silently.
 * The nested content classes form a small tagged hierarchy, and the viewer reads the type tag to
 * decide which subclass to cast to.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentGroupModel;

import java.util.Set;

import javax.swing.Icon;

public class ScannedDocViewerModelImpl implements ScannedDocViewerModel {

    private final Set<WorklistOrder> mPriorOrders;
    private final WorklistOrder mMainOrder;

    private WorklistOrder mSelectedOrder;
    private ScannedDocViewerContent mContent;
    private ScannedDocViewerModelListener mListener;

    public ScannedDocViewerModelImpl(WorklistOrder mainOrder, Set<WorklistOrder> priorOrders) {
        mMainOrder = Preconditions.checkNotNull(mainOrder);
        // Copying into an ImmutableSet stops later changes to the caller's set from affecting this
        // model; Guava also rejects null elements here with NullPointerException.
        mPriorOrders = ImmutableSet.copyOf(Preconditions.checkNotNull(priorOrders));
        mSelectedOrder = null;
        // The selection starts empty and the content starts as an empty message until setContent
        // is called.
        mContent = new MessageContent("");
    }

    public void setSelectedOrder(WorklistOrder worklistOrder) {
        Preconditions.checkNotNull(worklistOrder);
        // An order equal to the current one returns early, so the listener is told only about real
        // changes and no duplicate search is started.
        if (worklistOrder.equals(mSelectedOrder)) {
            return;
        }

        mSelectedOrder = worklistOrder;
        fireSelectedOrder();
    }

    public WorklistOrder getMainOrder() {
        return mMainOrder;
    }

    @Override
    public WorklistOrder getSelectedOrder() {
        return mSelectedOrder;
    }

    @Override
    public Set<WorklistOrder> getAllOrders() {
        // Builds a fresh union on each call; because it is a set, a main order that is also among
        // the priors appears once. For example, priors {A, B} with main C give {A, B, C}, and
        // priors {A, C} with main C give {A, C}.
        Set<WorklistOrder> allOrders = Sets.newHashSet(mPriorOrders);
        allOrders.add(mMainOrder);
        return ImmutableSet.copyOf(allOrders);
    }

    public ScannedDocViewerContent getContent() {
        return mContent;
    }

    /**
     * Unlike setSelectedOrder, this has no equality or null check, so every call notifies the
     * listener, even with the same content.
     */
    public void setContent(ScannedDocViewerContent content) {
        mContent = content;
        fireContentChanged();
    }

    @Override
    public void setListener(ScannedDocViewerModelListener listener) {
        // Only one listener can ever be set; a second call throws even if it passes the same
        // listener, and no method clears it.
        if (mListener != null) {
            throw new IllegalStateException();
        }
        this.mListener = listener;
    }

    private void fireSelectedOrder() {
        if (mListener != null) {
            mListener.orderSelected(mSelectedOrder);
        }
    }

    private void fireContentChanged() {
        if (mListener != null) {
            mListener.contentChanged(mContent);
        }
    }

    public interface ScannedDocViewerModelListener {
        void orderSelected(WorklistOrder worklistOrder);

        void contentChanged(ScannedDocViewerContent content);
    }

    /**
     * Base of the content hierarchy; the type tag given by each subclass tells the viewer how to
     * render it.
     */
    static public class ScannedDocViewerContent {

        public enum ScannedDocViewerContentType {
            SCANNED_DOC,
            MESSAGE
        }

        private final ScannedDocViewerContentType mType;

        public ScannedDocViewerContent(ScannedDocViewerContentType contentType) {
            this.mType = contentType;
        }

        public ScannedDocViewerContentType getType() {
            return mType;
        }

    }

    static public class MessageContent extends ScannedDocViewerContent {

        private final String message;
        private final Icon icon;

        public MessageContent(String message) {
            this(message, null);
        }

        public MessageContent(String message, Icon icon) {
            super(ScannedDocViewerContentType.MESSAGE);
            this.message = message;
            this.icon = icon;
        }

        public String getMessage() {
            return message;
        }

        public Icon getIcon() {
            return icon;
        }

    }

    /**
     * A message shown with the warning icon.
     */
    static public class ErrorMessageContent extends MessageContent {

        /**
         * The warning icon is loaded at 32 by 32 pixels.
         */
        public ErrorMessageContent(String message) {
            super(message, DesktopUtilitiesGuiCache.loadImage("warning.png", 32, 32));
        }
    }

    static public class ScannedDocumentGroupContent extends ScannedDocViewerContent {

        private final ScannedDocumentGroupModel mDocumentGroupModel;
        /**
         * Passed on to ScannedDocPanel when the viewer builds the document view.
         */
        private final boolean mHasPartialResults;

        public ScannedDocumentGroupContent(ScannedDocumentGroupModel documentGroupModel, boolean hasPartialResults) {
            super(ScannedDocViewerContentType.SCANNED_DOC);
            mDocumentGroupModel = documentGroupModel;
            mHasPartialResults = hasPartialResults;
        }

        public ScannedDocumentGroupModel getDocumentGroupModel() {
            return mDocumentGroupModel;
        }

        public boolean hasPartialResults() {
            return mHasPartialResults;
        }
    }

}
