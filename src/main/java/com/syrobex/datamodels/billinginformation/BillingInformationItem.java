/*
 * Represents one immutable billing line with an item code, an optional description and three
 * optional money amounts, each held as a Long count of cents. Three factories create the Builder.
 * newLineItemBuilder rejects a null code. newInvoiceTotalBuilder always uses the fixed
 * TOTAL_ITEM_CODE. newTransferObjectBuilder passes its argument straight to newLineItemBuilder.
 * The same type serves as a BillingInformation line item and as its invoice total. equals and
 * hashCode cover all five fields.
 */
package com.syrobex.datamodels.billinginformation;

import java.util.Objects;
import java.util.Optional;

public class BillingInformationItem {
    /**
     * The code that newInvoiceTotalBuilder gives the totals item. A line item built with this same
     * code is equal to a totals item with the same amounts.
     */
    public static final String TOTAL_ITEM_CODE = "Totals";
    private final String mItemCode;
    private final Optional<String> mItemDescription;
    /**
     * Amounts are whole cents in a Long, so an empty Optional (no value) is kept apart from an
     * explicit zero.
     */
    private final Optional<Long> mRebateInCents;
    private final Optional<Long> mGapPaymentInCents;
    private final Optional<Long> mPayableInCents;

    /**
     * Package-private: outside code must go through a Builder, which supplies the non-null item
     * code.
     */
    BillingInformationItem(String itemCode,
                    Optional<String> itemDescription,
                    Optional<Long> rebateInCents,
                    Optional<Long> gapPaymentInCents,
                    Optional<Long> payableInCents) {
        mItemCode = itemCode;
        mItemDescription = itemDescription;
        mRebateInCents = rebateInCents;
        mGapPaymentInCents = gapPaymentInCents;
        mPayableInCents = payableInCents;
    }

    public String getItemCode() {
        return mItemCode;
    }

    public Optional<String> getItemDescription() {
        return mItemDescription;
    }

    public Optional<Long> getRebateInCents() {
        return mRebateInCents;
    }

    public Optional<Long> getGapPaymentInCents() {
        return mGapPaymentInCents;
    }

    public Optional<Long> getPayableInCents() {
        return mPayableInCents;
    }

    public static Builder newLineItemBuilder(String itemCode) {
        return new Builder(Objects.requireNonNull(itemCode, "Item code cannot be null. Probable programmer error."));
    }

    /**
     * No argument is needed because the code is fixed, so this path can never fail the null check.
     */
    public static Builder newInvoiceTotalBuilder() {
        return new Builder(TOTAL_ITEM_CODE);
    }

    /**
     * Behaves exactly like newLineItemBuilder: the given id becomes the item code and must not be
     * null.
     */
    public static Builder newTransferObjectBuilder(String ediuuid) {
        return newLineItemBuilder(ediuuid);
    }

    @Override
    public String toString() {
        return "BillingInformationItem [mItemCode=" + mItemCode + ", mItemDescription="
               + mItemDescription + ", mRebateInCents=" + mRebateInCents + ", mGapPaymentInCents="
                + mGapPaymentInCents + ", mPayableInCents=" + mPayableInCents + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the same five fields that equals compares, in a fixed order, keeping hashCode
        // consistent with equals.
        result = prime * result + ((mGapPaymentInCents == null) ? 0 : mGapPaymentInCents.hashCode());
        result = prime * result + ((mItemCode == null) ? 0 : mItemCode.hashCode());
        result = prime * result + ((mItemDescription == null) ? 0 : mItemDescription.hashCode());
        result = prime * result + ((mPayableInCents == null) ? 0 : mPayableInCents.hashCode());
        result = prime * result + ((mRebateInCents == null) ? 0 : mRebateInCents.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // An exact class match is required, so subclass instances never compare equal to this
        // class.
        if (getClass() != obj.getClass())
            return false;
        BillingInformationItem other = (BillingInformationItem) obj;
        if (mGapPaymentInCents == null) {
            if (other.mGapPaymentInCents != null)
                return false;
        } else if (!mGapPaymentInCents.equals(other.mGapPaymentInCents))
            return false;
        if (mItemCode == null) {
            if (other.mItemCode != null)
                return false;
        } else if (!mItemCode.equals(other.mItemCode))
            return false;
        if (mItemDescription == null) {
            if (other.mItemDescription != null)
                return false;
        } else if (!mItemDescription.equals(other.mItemDescription))
            return false;
        if (mPayableInCents == null) {
            if (other.mPayableInCents != null)
                return false;
        } else if (!mPayableInCents.equals(other.mPayableInCents))
            return false;
        if (mRebateInCents == null) {
            if (other.mRebateInCents != null)
                return false;
        } else if (!mRebateInCents.equals(other.mRebateInCents))
            return false;
        return true;
    }

    /**
     * Holds the fields while they are set. Each setter replaces the earlier value, and every
     * optional field starts empty.
     */
    public static class Builder {
        private final String mItemCode;
        private Optional<String> mItemDescription = Optional.empty();
        private Optional<Long> mRebateInCents = Optional.empty();
        private Optional<Long> mGapPaymentInCents = Optional.empty();
        private Optional<Long> mPayableInCents = Optional.empty();

        Builder(String itemCode) {
            mItemCode = itemCode;
        }

        public Builder withItemDescription(Optional<String> itemDescription) {
            mItemDescription = itemDescription;
            return this;
        }

        public Builder withRebateInCents(Optional<Long> rebateInCents) {
            mRebateInCents = rebateInCents;
            return this;
        }

        public Builder withGapPaymentInCents(Optional<Long> gapPaymentInCents) {
            mGapPaymentInCents = gapPaymentInCents;
            return this;
        }

        public Builder withPayableInCents(Optional<Long> payableInCents) {
            mPayableInCents = payableInCents;
            return this;
        }

        /**
         * Checks the item code again, then passes the Optional fields through as they are. A
         * setter that was given null therefore stores null in the built item.
         */
        public BillingInformationItem build() {
            return new BillingInformationItem(Objects.requireNonNull(mItemCode, "Item code cannot be null. Probable programmer error."),
                            mItemDescription,
                            mRebateInCents,
                            mGapPaymentInCents,
                            mPayableInCents);
        }
    }
}
