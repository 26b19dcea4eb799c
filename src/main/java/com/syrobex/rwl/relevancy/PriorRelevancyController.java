/*
 * Binds a combo box of relevancy options to a preference-backed option provider and keeps the
 * inputs of the last relevancy computation so they can be recomputed when the option changes.
 * computeOrderRelevancy must run before a change of option notifies anyone: it caches the orders,
 * active order, patient flag and linked-order predicate, then delegates to
 * PriorRelevancyStrategyUtilities with the option read from the provider. When the user picks
 * another option, optionSelected stores it, recomputes the cached orders and splits the result
 * into relevant and not-relevant id sets for the listener. All of this state is touched from the
 * combo box's action listener and from callers of computeOrderRelevancy.
 */
package com.syrobex.rwl.relevancy;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.todo.previewpanel.LinkedOrderPredicate;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.PriorRelevancy;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Lets the user pick the prior relevancy option of a patient's order list. The option is stored
 * through the {@link PriorRelevencyOptionProvider}; when it changes, the relevancy of the last
 * computed orders is computed again and handed to the {@link PriorRelevancyChangeListener}.
 */
public class PriorRelevancyController {

    private final PriorRelevencyOptionProvider mOptionProvider;
    private final PriorRelevancyChangeListener mChangeListener;
    private final JComboBox<PriorRelevancyOption> mOptionComboBox;

    /**
     * These four fields hold the inputs of the last computeOrderRelevancy call. Until that first
     * call mOrders and mActiveOrder stay null, and a change of option is then only stored.
     */
    private List<WorklistOrder> mOrders;
    private WorklistOrder mActiveOrder;
    /**
     * This flag takes no part in the relevancy computation; only its negation is passed as
     * isCandidate to the listener.
     */
    private boolean mExactPatient;
    private LinkedOrderPredicate mLinkedOrderPredicate;

    public PriorRelevancyController(PriorRelevencyOptionProvider optionProvider,
            PriorRelevancyChangeListener changeListener) {
        mOptionProvider = optionProvider;
        mChangeListener = changeListener;
        mOptionComboBox = new JComboBox<>(PriorRelevancyOption.values());
        mOptionComboBox.setToolTipText(RelevancyLocalization.getString("PriorRelevancyController.ComboBox.ToolTip"));
        // The initial selection is set before the listener is registered, so it cannot trigger
        // optionSelected.
        mOptionComboBox.setSelectedItem(optionProvider.getPriorRelevancyOption());
        mOptionComboBox.addActionListener(e -> optionSelected());
    }

    public JComponent getComponent() {
        return mOptionComboBox;
    }

    public void setEnabled(boolean enabled) {
        mOptionComboBox.setEnabled(enabled);
    }

    /**
     * Computes the relevancy of every order to the active order under the stored option. The
     * orders are kept so that a later change of option applies to them.
     */
    public Map<OrderId, Boolean> computeOrderRelevancy(List<WorklistOrder> orders, WorklistOrder activeOrder,
            boolean exactPatient, LinkedOrderPredicate linkedOrderPredicate) {
        mOrders = orders;
        mActiveOrder = activeOrder;
        mExactPatient = exactPatient;
        mLinkedOrderPredicate = linkedOrderPredicate;
        // The option is read from the provider on every call, so the result always follows the
        // latest stored option.
        return PriorRelevancyStrategyUtilities.computeOrderRelevancy(orders, activeOrder,
                mOptionProvider.getPriorRelevancyOption(), linkedOrderPredicate);
    }

    /**
     * This method is static and reads the option straight from the provider, so a status label can
     * be built without a controller; the result is the localized label, a space, then the option's
     * label.
     */
    public static String buildRelevancyStatus(PriorRelevencyOptionProvider optionProvider) {
        return RelevancyLocalization.getString("PriorRelevancyController.Status.Label") + " "
            + optionProvider.getPriorRelevancyOption().getLabel();
    }

    private void optionSelected() {
        PriorRelevancyOption option = (PriorRelevancyOption) mOptionComboBox.getSelectedItem();
        // A null selection, or reselecting the option already stored, ends here without a write or
        // a notification.
        if (option == null || option == mOptionProvider.getPriorRelevancyOption()) {
            return;
        }
        // The option must be stored first, because computeOrderRelevancy reads it back from the
        // provider; with the order reversed the recomputation would use the old option.
        mOptionProvider.setPriorRelevancyOption(option);
        // Without a prior computation there is nothing to recompute, but the new option stays
        // stored.
        if (mOrders == null || mActiveOrder == null) {
            return;
        }
        // This goes back through computeOrderRelevancy, which caches the same values again.
        Map<OrderId, Boolean> relevancy = computeOrderRelevancy(mOrders, mActiveOrder, mExactPatient,
            mLinkedOrderPredicate);
        Set<OrderId> relevant = new HashSet<>();
        Set<OrderId> notRelevant = new HashSet<>();
        // For example {A=true, B=false, C=true} becomes relevant {A, C} and notRelevant {B}; each
        // value is unboxed, so the map must hold no null values.
        for (Map.Entry<OrderId, Boolean> entry : relevancy.entrySet()) {
            (entry.getValue() ? relevant : notRelevant).add(entry.getKey());
        }
        // Both calls are always made, relevant first.
        mChangeListener.priorRelevanceChanged(relevant, PriorRelevancy.RELEVANT, !mExactPatient);
        mChangeListener.priorRelevanceChanged(notRelevant, PriorRelevancy.NOT_RELEVANT, !mExactPatient);
    }

    /**
     * Reads and writes the prior relevancy option of a preference node.
     */
    public static class PriorRelevencyOptionProvider {

        private final PreferenceNodeInterface mPreferences;

        public PriorRelevencyOptionProvider(PreferenceNodeInterface preferences) {
            mPreferences = preferences;
        }

        public PriorRelevancyOption getPriorRelevancyOption() {
            // The preference is read on every call; nothing is cached in the provider.
            return PriorRelevancyOption.lookup(WorklistPreferenceUtils.getPriorRelevancyOption(mPreferences));
        }

        public void setPriorRelevancyOption(PriorRelevancyOption option) {
            // The option's preference value is stored, which is the form lookup turns back into an
            // option.
            WorklistPreferenceUtils.setPriorRelevancyOption(mPreferences, option.getPrefValue());
        }
    }
}
