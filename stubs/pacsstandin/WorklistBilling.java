/*
 * Stand-in for the PACS server's billing information service (part of the PACS stand-in, see
 * Worklists): the invoices of the orders in worklist.properties, with their totals summed here.
 */
package pacsstandin;

import com.syrobex.billinginformationservice.lib.BillingInformationProtocol1;
import com.syrobex.datamodels.billinginformation.BillingInformation;
import com.syrobex.datamodels.billinginformation.BillingInformationItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Properties;

public final class WorklistBilling
{
    private final Properties mData;

    WorklistBilling(PacsStandIn server, Properties data)
    {
        mData = data;
        Worklists.serve(server, BillingInformationProtocol1.getInstance(), this);
    }

    /**
     * The invoice of an order ({@code <accession>.billing = number|payer|price list|category} and
     * its items {@code <accession>.billingItems = code|description|rebate|gap|payable, ...} in
     * cents); none when the order has no invoice.
     */
    public List<BillingInformation> getBillingInformation(String accessionNumber)
    {
        List<BillingInformation> invoices = new ArrayList<>();
        String invoice = mData.getProperty(accessionNumber + ".billing");
        if (invoice == null)
        {
            return invoices;
        }
        String[] fields = invoice.trim().split("\\|");
        List<BillingInformationItem> items = new ArrayList<>();
        long[] totals = new long[3];
        for (String line : mData.getProperty(accessionNumber + ".billingItems", "").trim().split("\\s*,\\s*"))
        {
            String[] parts = line.split("\\|");
            for (int i = 0; i < totals.length; i++)
            {
                totals[i] += Long.parseLong(parts[i + 2]);
            }
            items.add(amounts(BillingInformationItem.newLineItemBuilder(parts[0]).withItemDescription(Optional.of(parts[1])),
                    Long.parseLong(parts[2]), Long.parseLong(parts[3]), Long.parseLong(parts[4])));
        }
        invoices.add(BillingInformation.newBuilder(fields[0]).withInvoicePayer(Optional.of(fields[1]))
                .withPriceList(Optional.of(fields[2])).withServiceCategory(Optional.of(fields[3]))
                .withBillingInformationItems(items)
                .withTotals(Optional.of(amounts(BillingInformationItem.newInvoiceTotalBuilder(), totals[0], totals[1], totals[2])))
                .withMonetarySymbol(mData.getProperty("billing.monetarySymbol", "$").trim()).build());
        return invoices;
    }

    private static BillingInformationItem amounts(BillingInformationItem.Builder item, long rebate, long gap, long payable)
    {
        return item.withRebateInCents(Optional.of(rebate)).withGapPaymentInCents(Optional.of(gap))
                .withPayableInCents(Optional.of(payable)).build();
    }
}
