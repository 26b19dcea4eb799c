/*
 * Carries one piece of billing information as flat fields and rebuilds it through readResolve.
 * Invoice number and monetary symbol are copied as plain values, while payer, price list, service
 * category and invoice total are unwrapped from Optionals to null and wrapped back with
 * Optional.ofNullable. The totals and the line items stay as BillingInformationItem objects rather
 * than being turned into item transfer objects.
 */
package com.syrobex.datamodels.billinginformation.transferobjects;

import com.syrobex.datamodels.billinginformation.BillingInformation;
import com.syrobex.datamodels.billinginformation.BillingInformationItem;

import java.util.List;
import java.util.Optional;

public class BillingInformationTransferObject1 {
    private String mInvoiceNumber;
    private String mInvoicePayer;
    private String mPriceList;
    private String mServiceCategory;
    private String mMonetarySymbol;
    /**
     * Holds the value of getInvoiceTotal, which readResolve hands back to the builder through
     * withTotals.
     */
    private BillingInformationItem mTotals;
    /**
     * Keeps the list object returned by getBillingInformationItems and passes that same reference
     * to withBillingInformationItems.
     */
    private List<BillingInformationItem> mBillingInformationItems;

    public BillingInformationTransferObject1() {

    }

    public BillingInformationTransferObject1(BillingInformation billingInformation) {
        mInvoiceNumber = billingInformation.getInvoiceNumber();
        mMonetarySymbol = billingInformation.getMonetarySymbol();
        mInvoicePayer = billingInformation.getInvoicePayer().orElse(null);
        mPriceList = billingInformation.getPriceList().orElse(null);
        mServiceCategory = billingInformation.getServiceCategory().orElse(null);
        mTotals = billingInformation.getInvoiceTotal().orElse(null);
        mBillingInformationItems = billingInformation.getBillingInformationItems();
    }

    /**
     * Only mMonetarySymbol and the item list go to the builder without Optional wrapping, so a
     * null in either reaches the builder as null.
     */
    public BillingInformation readResolve() {
        return BillingInformation.newBuilder(mInvoiceNumber)
            .withInvoicePayer(Optional.ofNullable(mInvoicePayer))
            .withPriceList(Optional.ofNullable(mPriceList))
            .withServiceCategory(Optional.ofNullable(mServiceCategory))
            .withBillingInformationItems(mBillingInformationItems)
            .withTotals(Optional.ofNullable(mTotals))
            .withMonetarySymbol(mMonetarySymbol)
            .build();
    }

    @Override
    public String toString() {
        return new StringBuilder().append("BillingInformationTransferObject1 [mInvoiceNumber=")
            .append(mInvoiceNumber)
            .append(", mInvoicePayer=")
            .append(mInvoicePayer)
            .append(", mPriceList=")
            .append(mPriceList)
            .append(", mServiceCategory=")
            .append(mServiceCategory)
            .append(", mMonetarySymbol=")
            .append(mMonetarySymbol)
            .append(", mTotals=")
            .append(mTotals)
            .append(", mBillingInformationItems=")
            .append(mBillingInformationItems)
            .append("]")
            .toString();
    }

}
