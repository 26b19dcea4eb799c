/*
 * Builds an HTML fragment and a matching CSS style block that show one billing record: a key/value
 * header table, then an item table with column headings, one row per item and an optional totals
 * row. render wraps the model in HtmlEscapingBillingInformation, whose getters HTML-escape text
 * values, put "-" in place of absent optional fields and format cent amounts through
 * BillingInformationRenderingUtils. The style block is built once, in the constructor, from theme
 * colours and the medium font, and getCss returns it. The class names it defines (keyvaluekey,
 * amount, item, topborderamount) are the ones the markup uses, so renaming one means changing
 * both.
 */
package com.syrobex.rwl.billinginformation;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import HtmlUtilities.HtmlUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.billinginformation.BillingInformation;
import com.syrobex.datamodels.billinginformation.BillingInformationItem;
import com.syrobex.lib.guiutilities.FontConstants;

import java.math.BigDecimal;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringEscapeUtils;

class BillingInformationHtmlRenderer {
	/**
	 * Computed once in the constructor and final, so getCss always returns a present value, and
	 * theme colours are those in effect when this renderer was created.
	 */
	private final Optional<String> mCss;

	public BillingInformationHtmlRenderer() {
		mCss = Optional.of(getBillingCssStyle());
	}

	public String render(BillingInformation billingInfo) {
		HtmlEscapingBillingInformation escapingBillingInfo = new HtmlEscapingBillingInformation(billingInfo);
		// The key/value table is separate. The item header, item rows and totals row share one
		// table so their five columns line up. An empty item list yields a header-only table, and
		// a missing total adds nothing.
		return getBillingInformationLevelHtml(escapingBillingInfo) +
				"<table style='width:100%; border-spacing:0;margin:10;margin-left:5'>" +
				getBillingInformationItemTableHeader() +
				getBillingInformationItemTableEntries(escapingBillingInfo.getBillingInformationItems()) +
				getBillingInformationTotalEntry(escapingBillingInfo.getInvoiceTotal()) +
				"</table>";
	}

	public Optional<String> getCss() {
		return mCss;
	}

	/**
	 * Labels come from localization and are inserted as-is, while values arrive already escaped
	 * from the wrapper. The left value cells take width 100%, which pushes the price-list and
	 * service-category pairs to the right edge.
	 */
	private static String getBillingInformationLevelHtml(HtmlEscapingBillingInformation billing) {
		String invoiceLabel = BillingInformationLocalization.getString("BillingInformationHtmlRenderer.InvoiceNumber.Label");
		String priceListLabel = BillingInformationLocalization.getString("BillingInformationHtmlRenderer.PriceList.Label");
		String billedToLabel = BillingInformationLocalization.getString("BillingInformationHtmlRenderer.BilledTo.Label");
		String serviceCategoryLabel = BillingInformationLocalization.getString("BillingInformationHtmlRenderer.ServiceCategory.Label");
		return "<table style='width:100%;margin:10;margin-left:5'>" +
				"  <tr>" +
				"     <td class=keyvaluekey>" + invoiceLabel + "</td>" +
				"     <td style='width:100%;'>" + billing.getInvoiceNumber() + "</td>" +
				"     <td class=keyvaluekey style='text-align:right;'>" + priceListLabel + "</td>" +
				"     <td style='width:auto;'>" + billing.getPriceList() + "</td>" +
				"  </tr>" +
				"  <tr>" +
				"     <td class=keyvaluekey>" + billedToLabel + "</td>" +
				"     <td style='width:100%;'>" + billing.getInvoicePayer() + "</td>" +
				"     <td class=keyvaluekey style='text-align:right;'>" + serviceCategoryLabel + "</td>" +
				"     <td style='width:auto;'>" + billing.getServiceCategory() + "</td>" +
				"  </tr>" +
				"</table>";
	}

	private static String getBillingInformationItemTableHeader() {
		String codeLabel = BillingInformationLocalization.getString("BillingInformationHtmlRenderer.Code.Label");
		String descriptionLabel = BillingInformationLocalization.getString("BillingInformationHtmlRenderer.Description.Label");
		String rebateLabel = BillingInformationLocalization.getString("BillingInformationHtmlRenderer.Rebate.Label");
		String gapPaymentLabel = BillingInformationLocalization.getString("BillingInformationHtmlRenderer.GapPayment.Label");
		String payableLabel = BillingInformationLocalization.getString("BillingInformationHtmlRenderer.Payable.Label");
		return "<tr>"
				+ "<th class=keyvaluekey style='margin-right: 10'>" + codeLabel + "</th>"
				+ "<th class=keyvaluekey style='width:100%;'>" + descriptionLabel + "</th>"
				+ "<th class=amount>" + rebateLabel + "</th>"
				+ "<th class=amount>" + gapPaymentLabel + "</th>"
				+ "<th class=amount>" + payableLabel + "</th>"
				+ "</tr>";
	}

	/**
	 * Rows are appended in list order; an empty list gives an empty string, leaving only the
	 * header row.
	 */
	private static String getBillingInformationItemTableEntries(ImmutableList<HtmlEscapingBillingInformationItem> items) {
		StringBuilder result = new StringBuilder();
		items.stream().forEach(item -> { result.append(getBillingInformationTableEntry(item)); });
		return result.toString();
	}

	private static String getBillingInformationTableEntry(HtmlEscapingBillingInformationItem item) {
		return "<tr>"
				+ " <td class=item>" + item.getItemCode() + "</td>"
				+ " <td class=item>" + item.getItemDescription() + "</td>"
				+ " <td class=amount>" + item.getRebateInCents() + "</td>"
				+ " <td class=amount>" + item.getGapPaymentInCents() + "</td>"
				+ " <td class=amount>" + item.getPayableInCents() + "</td>"
				+ "</tr>";
	}

	/**
	 * The total is wrapped in the same item type as ordinary rows, so its amounts are formatted
	 * identically. The code and description cells stay blank, and the topborderamount class draws
	 * a label-coloured line above the sums.
	 */
	private static String getBillingInformationTotalEntry(Optional<HtmlEscapingBillingInformationItem> item) {
		if (!item.isPresent()) {
			return "";
		}

		HtmlEscapingBillingInformationItem billingItem = item.get();
		return "<tr>"
				+ " <td></td>"
				+ " <td></td>"
				+ " <td class=topborderamount>" + billingItem.getRebateInCents() + "</td>"
				+ " <td class=topborderamount>" + billingItem.getGapPaymentInCents() + "</td>"
				+ " <td class=topborderamount>" + billingItem.getPayableInCents() + "</td>"
				+ "</tr>";
	}

	/**
	 * Produces a complete style element whose rules sit inside <!-- --> markers. The body rule
	 * takes background, foreground, font family and point size from the theme and the medium font.
	 * One label colour is shared by the column headings, the key cells and the total's top border.
	 * The builder's initial capacity of 650 is only a size hint, and longer output still grows the
	 * buffer.
	 */
	private static String getBillingCssStyle() {
		String labelColor = HtmlUtilities.convertToHtmlColor(SyrobexTheme.getBillingInformationLabelTextColor());
		String tableStyle = " th, td {\n"
				+ "  border-spacing: 20px 0;\n"
				+ "  text-align: left;\n"
				+ "  white-space: nowrap;\n"
				+ " }\n";
		String keyValueStyle = " th.keyvaluekey {\n"
				+ "  color: " + labelColor + ";\n"
				+ " }\n";
		String keyValueKeyStyle = " td.keyvaluekey {\n"
				+ "  color: " + labelColor + ";\n"
				+ "  width: auto;\n"
				+ "  font-weight: bold;\n"
				+ " }\n";
		String amountStyle = " th.amount {\n"
				+ "  color: " + labelColor + ";\n"
				+ "  text-align: right;padding-right: 10;padding-left: 10\n"
				+ " }\n";
		String amountCellStyle = " td.amount {\n"
				+ "  text-align: right;padding-right: 10;padding-left: 10\n"
				+ " }\n";
		String itemCellStyle = " td.item {\n"
				+ "  margin-right: 10\n"
				+ " }\n";
		String topAmountStyle = " td.topborderamount {\n"
				+ "  text-align: right;\n"
				+ "  border-top: 1px solid " + labelColor + ";\n"
				+ "  padding-right: 10;padding-left: 10;\n"
				+ " }\n";

		String backgroundColor = HtmlUtilities.convertToHtmlColor(SyrobexTheme.getBillingInformationBackground());
		String textColor = HtmlUtilities.convertToHtmlColor(SyrobexTheme.getBillingInformationForeground());

		String fontFamily = FontConstants.MEDIUM_FONT.getName();
		int fontSize = FontConstants.MEDIUM_FONT.getSize();

		StringBuilder result = new StringBuilder (650);

		result.append("<style type=\"text/css\">\n");
		result.append("<!--\n");
		result.append(" body {\n");
		result.append("  background-color: " + backgroundColor + ";\n");
		result.append("  font-family: " + fontFamily + ";\n");
		result.append("  font-size: " + fontSize + "pt;\n");
		result.append("  color: " + textColor + ";\n");
		result.append(" }\n");
		result.append(tableStyle).append(keyValueStyle).append(keyValueKeyStyle).append(amountStyle)
				.append(amountCellStyle).append(itemCellStyle).append(topAmountStyle);
		result.append("-->\n");
		result.append("</style>\n");

		return result.toString();
	}

	//Escape output intended for html
	static class BillingInformationRenderingUtils {
		private static final String NO_DATA_STRING = "-";
		/**
		 * Divisor that turns stored cents into display units.
		 */
		private static final int MODEL_TO_DISPLAY_MONETARY_CONVERSION_FACTOR = 100; // model values are cents

		private BillingInformationRenderingUtils() { }

		/**
		 * An absent amount gives "-". Otherwise the cents are divided exactly as BigDecimal and
		 * printed with two decimals after the symbol: 12345 with "$" gives "$123.45", and -5 gives
		 * "$-0.05". Dividing by 100 always terminates, so divide without a rounding mode cannot
		 * throw here.
		 */
		static String getFormattedAmount(Optional<Long> amount, String monetarySymbol) {
			if (!amount.isPresent()) {
				return NO_DATA_STRING;
			}

			long cents = amount.get();
			return String.format("%s%.2f", monetarySymbol, BigDecimal.valueOf(cents).divide(BigDecimal.valueOf(MODEL_TO_DISPLAY_MONETARY_CONVERSION_FACTOR)));
		}

		static String escapeHtml(String html) {
			return StringEscapeUtils.escapeHtml4(html);
		}
	}

	/**
	 * View of the model for the renderer. Every getter reads the model again on each call, with no
	 * caching, and returns text ready to insert into HTML.
	 */
	static class HtmlEscapingBillingInformation {
		private final BillingInformation mInvoiceModel;

		public HtmlEscapingBillingInformation(BillingInformation invoiceModel) {
			mInvoiceModel = invoiceModel;
		}

		public String getInvoiceNumber() {
			return BillingInformationRenderingUtils.escapeHtml(mInvoiceModel.getInvoiceNumber());
		}

		public String getInvoicePayer() {
			return BillingInformationRenderingUtils.escapeHtml(mInvoiceModel.getInvoicePayer().orElse(BillingInformationRenderingUtils.NO_DATA_STRING));
		}

		public String getPriceList() {
			return BillingInformationRenderingUtils.escapeHtml(mInvoiceModel.getPriceList().orElse(BillingInformationRenderingUtils.NO_DATA_STRING));
		}

		public String getServiceCategory() {
			return BillingInformationRenderingUtils.escapeHtml(mInvoiceModel.getServiceCategory().orElse(BillingInformationRenderingUtils.NO_DATA_STRING));
		}

		/**
		 * Builds fresh wrappers on each call, in the model's order. Every item gets the
		 * invoice-level monetary symbol, because items carry no symbol of their own here.
		 */
		public ImmutableList<HtmlEscapingBillingInformationItem> getBillingInformationItems() {
			return ImmutableList.copyOf(
					mInvoiceModel.getBillingInformationItems().stream()
							.map(item -> new HtmlEscapingBillingInformationItem(item, mInvoiceModel.getMonetarySymbol()))
							.collect(Collectors.toList()));
		}

		/**
		 * The total reuses the item wrapper, so it exposes the same three amount getters as a line
		 * item.
		 */
		public Optional<HtmlEscapingBillingInformationItem> getInvoiceTotal() {
			return mInvoiceModel.getInvoiceTotal()
					.map(modelTotal -> new HtmlEscapingBillingInformationItem(modelTotal, mInvoiceModel.getMonetarySymbol()));
		}
	}

	/**
	 * Despite their names, the ...InCents getters return formatted display strings such as
	 * "$1.50", not cent counts. Escaping happens after formatting, so markup characters in the
	 * monetary symbol are escaped too.
	 */
	static class HtmlEscapingBillingInformationItem {
		private final BillingInformationItem mItemModel;
		private final String mMonetarySymbol;

		public HtmlEscapingBillingInformationItem(BillingInformationItem itemModel, String monetarySymbol) {
			mItemModel = itemModel;
			mMonetarySymbol = monetarySymbol;
		}

		public String getItemCode() {
			return BillingInformationRenderingUtils.escapeHtml(mItemModel.getItemCode());
		}

		public String getItemDescription() {
			return BillingInformationRenderingUtils.escapeHtml(mItemModel.getItemDescription().orElse(BillingInformationRenderingUtils.NO_DATA_STRING));
		}

		public String getRebateInCents() {
			return BillingInformationRenderingUtils.escapeHtml(BillingInformationRenderingUtils.getFormattedAmount(mItemModel.getRebateInCents(), mMonetarySymbol));
		}

		public String getGapPaymentInCents() {
			return BillingInformationRenderingUtils.escapeHtml(BillingInformationRenderingUtils.getFormattedAmount(mItemModel.getGapPaymentInCents(), mMonetarySymbol));
		}

		public String getPayableInCents() {
			return BillingInformationRenderingUtils.escapeHtml(BillingInformationRenderingUtils.getFormattedAmount(mItemModel.getPayableInCents(), mMonetarySymbol));
		}
	}
}
