/*
 * Copies one billing information item into plain nullable fields and turns them back into an item
 * through readResolve. The converting constructor unwraps each optional getter with orElse(null),
 * and readResolve wraps each field again with Optional.ofNullable, so an absent value travels as
 * null and comes back absent.
 */
package com.syrobex.datamodels.billinginformation.transferobjects;

import com.syrobex.datamodels.billinginformation.BillingInformationItem;

import java.util.Optional;

public class BillingInformationItemTransferObject1 {
    private String mItemCode;
    private String mItemDescription;
    private Long mGapPaymentInCents;
    private Long mRebateInCents;
    private Long mPayableInCents;

    /**
     * Leaves every field null, so readResolve on such an object passes a null item code to the
     * builder.
     */
    public BillingInformationItemTransferObject1() {

    }

    /**
     * Only the item code is read as a plain value; the other four getters return Optionals, and an
     * empty one is stored as null.
     */
    public BillingInformationItemTransferObject1(BillingInformationItem billingInformationItem) {
        mItemCode = billingInformationItem.getItemCode();
        mItemDescription = billingInformationItem.getItemDescription().orElse(null);
        mGapPaymentInCents = billingInformationItem.getGapPaymentInCents().orElse(null);
        mRebateInCents = billingInformationItem.getRebateInCents().orElse(null);
        mPayableInCents = billingInformationItem.getPayableInCents().orElse(null);
    }

    /**
     * Null fields become Optional.empty here, and the builder is keyed on the item code.
     */
    public BillingInformationItem readResolve() {
        return BillingInformationItem.newTransferObjectBuilder(mItemCode)
            .withItemDescription(Optional.ofNullable(mItemDescription))
            .withGapPaymentInCents(Optional.ofNullable(mGapPaymentInCents))
            .withRebateInCents(Optional.ofNullable(mRebateInCents))
            .withPayableInCents(Optional.ofNullable(mPayableInCents))
            .build();
    }

    @Override
    public String toString() {
        return new StringBuilder().append("BillingInformationItemTransferObject1 [mItemCode=")
            .append(mItemCode)
            .append(", mItemDescription=")
            .append(mItemDescription)
            .append(", mGapPaymentInCents=")
            .append(mGapPaymentInCents)
            .append(", mRebateInCents=")
            .append(mRebateInCents)
            .append(", mPayableInCents=")
            .append(mPayableInCents)
            .append("]")
            .toString();
    }

}
