/*
 * Routes each order-linking request to whichever OrderLinker is current, starting with the
 * identity linker. init, which may run only once, stores the dialog parent and registers a
 * listener with the dictation system tracker. Each time the dictation system changes, the listener
 * swaps in a linker built by the new system from the root preferences, dialog parent and date-time
 * formatter.
 */
package com.syrobex.rwl.orderlinking;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dictation.DictationSystem;
import com.syrobex.rwl.dictation.DictationSystemManager.DictationSystemManagerListener;
import com.syrobex.rwl.dictation.DictationSystemManagerTracker;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Component;

public class DefaultOrderLinkingManager implements OrderLinkingManager {
    final PreferenceNodeInterface mRootPreferences;

    private final DictationSystemManagerListener mDictationSystemManagerListener;
    /**
     * Until a dictation system change replaces it, link, getExistingLinkedOrders and
     * isIdentityLinker all use the identity linker.
     */
    private OrderLinker mCurrentOrderLinker = OrderLinker.IDENTITY;
    private boolean mIsInitialized = false;
    /**
     * init sets this before it registers the listener, so every linker the listener creates gets
     * the parent passed to init.
     */
    Component mDialogParent;

    final DateTimeFormatter mDateTimeFormatter;
    public DefaultOrderLinkingManager(
            PreferenceNodeInterface rootPreferences,
            DateTimeFormatter dateTimerFormatter) {
        mRootPreferences = rootPreferences;
        mDictationSystemManagerListener = createDictationSystemManagerListener();
        mDateTimeFormatter = dateTimerFormatter;
    }

    @Override
    public LinkedOrders<OrderId> link(OrderId leadingOrder) {
        return mCurrentOrderLinker.link(leadingOrder);
    }

    @Override
    public Optional<LinkedOrders<OrderId>> getExistingLinkedOrders(OrderId orderId) {
        return mCurrentOrderLinker.getExistingLinkedOrders(orderId);
    }

    @Override
    public boolean isIdentityLinker() {
        return mCurrentOrderLinker.isIdentityLinker();
    }

    @Override
    public void init(DictationSystemManagerTracker dictationSystemManager, Component dialogParent) {
        // A second init call throws IllegalStateException before anything changes, so the listener
        // is never registered twice.
        Preconditions.checkState(!mIsInitialized);
        mIsInitialized = true;
        mDialogParent = dialogParent;

        dictationSystemManager.addDictationSystemManagerListener(mDictationSystemManagerListener);
    }

    /**
     * Each later link, getExistingLinkedOrders or isIdentityLinker call goes to the linker set
     * here.
     */
    final void setOrderLinker(OrderLinker newLinker) {
        mCurrentOrderLinker = newLinker;
    }

    private DictationSystemManagerListener createDictationSystemManagerListener() {
        return new DictationSystemManagerListener() {
            @Override
            public void dictationSystemChanged(DictationSystem newSystem) {
                // The new system is flagged as linking-enabled before its linker is created and
                // installed.
                newSystem.flagOrderLinkingEnabled();
                setOrderLinker(
                        newSystem.createOrderLinker(mRootPreferences, mDialogParent, mDateTimeFormatter));
            }
        };
    }
}
