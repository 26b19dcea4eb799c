/*
 * Holds one invoice's billing data as an immutable record, created through the nested Builder.
 * Callers start with newBuilder(invoiceNumber), which rejects a null number. They then optionally
 * set the payer, price list, service category, line items, a totals item and a monetary symbol,
 * and finish with build(). build() puts in an empty item list when none was given and rejects a
 * null monetary symbol. So a record made by build() has a non-null number, symbol and item list.
 * equals and hashCode compare all seven fields, so two records are equal only when every field
 * matches.
 */
package com.syrobex.datamodels.billinginformation;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class BillingInformation {
    private final String mInvoiceNumber;
    private final Optional<String> mInvoicePayer;
    private final Optional<String> mPriceList;
    private final Optional<String> mServiceCategory;
    /**
     * The line items, always held as a Guava ImmutableList so callers cannot change them through
     * the getter.
     */
    private final ImmutableList<BillingInformationItem> mBillingInformationItems;
    /**
     * Filled from the Builder's mTotals; empty when no totals item was supplied.
     */
    private final Optional<com.syrobex.datamodels.billinginformation.BillingInformationItem> mInvoiceTotal;
    /**
     * Empty string unless the Builder was given a symbol; build() never lets it be null.
     */
    private final String mMonetarySymbol;

    /**
     * Package-private and without null checks of its own, so the non-null guarantees come only
     * from Builder.build().
     */
    BillingInformation(String invoiceNumber,
                    Optional<String> invoicePayer,
                    Optional<String> priceList,
                    Optional<String> serviceCategory,
                    Optional<BillingInformationItem> invoiceTotal,
                    ImmutableList<com.syrobex.datamodels.billinginformation.BillingInformationItem> immutableList,
                    String monetarySymbol) {
        mInvoiceNumber = invoiceNumber;
        mInvoicePayer = invoicePayer;
        mPriceList = priceList;
        mServiceCategory = serviceCategory;
        mInvoiceTotal = invoiceTotal;
        mMonetarySymbol = monetarySymbol;
        // Copying again here keeps the stored list immutable even if a caller in this package
        // passes the constructor a list built elsewhere.
        mBillingInformationItems = ImmutableList.copyOf(immutableList);
    }

    public String getInvoiceNumber() {
        return mInvoiceNumber;
    }

    public Optional<String> getInvoicePayer() {
        return mInvoicePayer;
    }

    public Optional<String> getPriceList() {
        return mPriceList;
    }

    public Optional<String> getServiceCategory() {
        return mServiceCategory;
    }

    public ImmutableList<BillingInformationItem> getBillingInformationItems() {
        return mBillingInformationItems;
    }

    public Optional<com.syrobex.datamodels.billinginformation.BillingInformationItem> getInvoiceTotal() {
        return mInvoiceTotal;
    }

    public String getMonetarySymbol() {
        return mMonetarySymbol;
    }

    /**
     * Checking here makes a null invoice number fail when the builder is created, before any other
     * field is set.
     */
    public static Builder newBuilder(String invoiceNumber) {
        return new Builder(Objects.requireNonNull(invoiceNumber, "Invoice number cannot be null. Probable programmer error."));
    }

    @Override
    public String toString() {
        return "BillingInformation [mInvoiceNumber=" + mInvoiceNumber + ", mInvoicePayer=" + mInvoicePayer
               + ", mPriceList=" + mPriceList + ", mServiceCategory=" + mServiceCategory + ", mBillingInformationItems="
               + mBillingInformationItems + ", mInvoiceTotal=" + mInvoiceTotal + ", mMonetarySymbol=" + mMonetarySymbol
                + "]";
    }

    @Override
    public int hashCode() {
        // The usual 31-multiplier scheme over the same seven fields equals compares, so equal
        // records always hash alike. The null branches matter because a Builder setter can store
        // null for an Optional field.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mBillingInformationItems == null) ? 0 : mBillingInformationItems.hashCode());
        result = prime * result + ((mInvoiceNumber == null) ? 0 : mInvoiceNumber.hashCode());
        result = prime * result + ((mInvoicePayer == null) ? 0 : mInvoicePayer.hashCode());
        result = prime * result + ((mInvoiceTotal == null) ? 0 : mInvoiceTotal.hashCode());
        result = prime * result + ((mMonetarySymbol == null) ? 0 : mMonetarySymbol.hashCode());
        result = prime * result + ((mPriceList == null) ? 0 : mPriceList.hashCode());
        result = prime * result + ((mServiceCategory == null) ? 0 : mServiceCategory.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes means an instance of a subclass is never equal to a plain
        // BillingInformation, even with identical fields.
        if (getClass() != obj.getClass())
            return false;
        BillingInformation other = (BillingInformation) obj;
        if (mBillingInformationItems == null) {
            if (other.mBillingInformationItems != null)
                return false;
        } else if (!mBillingInformationItems.equals(other.mBillingInformationItems))
            return false;
        if (mInvoiceNumber == null) {
            if (other.mInvoiceNumber != null)
                return false;
        } else if (!mInvoiceNumber.equals(other.mInvoiceNumber))
            return false;
        if (mInvoicePayer == null) {
            if (other.mInvoicePayer != null)
                return false;
        } else if (!mInvoicePayer.equals(other.mInvoicePayer))
            return false;
        if (mInvoiceTotal == null) {
            if (other.mInvoiceTotal != null)
                return false;
        } else if (!mInvoiceTotal.equals(other.mInvoiceTotal))
            return false;
        if (mMonetarySymbol == null) {
            if (other.mMonetarySymbol != null)
                return false;
        } else if (!mMonetarySymbol.equals(other.mMonetarySymbol))
            return false;
        if (mPriceList == null) {
            if (other.mPriceList != null)
                return false;
        } else if (!mPriceList.equals(other.mPriceList))
            return false;
        if (mServiceCategory == null) {
            if (other.mServiceCategory != null)
                return false;
        } else if (!mServiceCategory.equals(other.mServiceCategory))
            return false;
        return true;
    }

    /**
     * Mutable and reusable: each with-method overwrites the earlier value and returns this same
     * builder. build() can be called more than once and gives equal records until a setter changes
     * something.
     */
    public static class Builder {
        private final String mInvoiceNumber;
        private String mMonetarySymbol = "";
        private Optional<String> mInvoicePayer = Optional.empty();
        private Optional<String> mPriceList = Optional.empty();
        private Optional<String> mServiceCategory = Optional.empty();
        /**
         * Stays null until withBillingInformationItems is called; build() fills it in.
         */
        private ImmutableList<BillingInformationItem> mBillingInformationItems;
        /**
         * Named totals here but passed to the record's invoice total field.
         */
        private Optional<com.syrobex.datamodels.billinginformation.BillingInformationItem> mTotals = Optional.empty();

        Builder(String invoiceNumber) {
            mInvoiceNumber = invoiceNumber;
        }

        public Builder withMonetarySymbol(String monetarySymbol) {
            mMonetarySymbol = monetarySymbol;
            return this;
        }

        public Builder withInvoicePayer(Optional<String> invoicePayer) {
            mInvoicePayer = invoicePayer;
            return this;
        }

        public Builder withPriceList(Optional<String> priceList) {
            mPriceList = priceList;
            return this;
        }

        public Builder withServiceCategory(Optional<String> serviceCategory) {
            mServiceCategory = serviceCategory;
            return this;
        }

        /**
         * Takes a snapshot, so later changes to the caller's list do not reach the record. Guava's
         * copyOf throws NullPointerException for a null list or a null element, and it does so
         * here, not in build().
         */
        public Builder withBillingInformationItems(List<BillingInformationItem> list) {
            mBillingInformationItems = ImmutableList.copyOf(list);
            return this;
        }

        public Builder withTotals(Optional<BillingInformationItem> totals) {
            this.mTotals = totals;
            return this;
        }

        public BillingInformation build() {
            // The default goes into the builder field itself, so later build() calls reuse the
            // same empty list.
            if (mBillingInformationItems == null) {
                mBillingInformationItems = ImmutableList.of();
            }
            // The argument order must follow the constructor: totals comes before the item list.
            // Swapping them would still compile only if the types matched, and they do not.
            return new BillingInformation(Objects.requireNonNull(mInvoiceNumber, "Invoice number cannot be null. Probable programmer error."),
                            mInvoicePayer,
                            mPriceList,
                            mServiceCategory,
                            mTotals,
                            mBillingInformationItems,
                            Objects.requireNonNull(mMonetarySymbol, "null monetary symbol is unsupported. Probable programmer error."));
        }
    }
}
