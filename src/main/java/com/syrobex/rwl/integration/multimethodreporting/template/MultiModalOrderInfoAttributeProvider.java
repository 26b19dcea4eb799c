/*
 * Supplies order-information values for CDA attributes. Each lookup asks OrderInfoValueFormatters
 * for a formatter keyed on the attribute's HL7 field, passing the provider's current date
 * formatter if one is set and a person-name formatter that rewrites names in word case. A field
 * with no value yields null.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

import com.syrobex.lib.desktoputilities.editor.converter.Hl7FieldFormatter;
import com.syrobex.multimethodreporting.lib.reportconversion.field.cda.Attribute;
import com.syrobex.multimethodreporting.lib.reportconversion.field.cda.AttributeProvider;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.multimethodreporting.PersonName;
import com.syrobex.rwl.multimethodreporting.ui.OrderInfoValueFormatters;

import java.util.Date;
import java.util.Optional;
import java.util.function.Function;

import org.apache.commons.lang.WordUtils;

public class MultiModalOrderInfoAttributeProvider extends AttributeProvider {
	private final OrderInfo mOrderInfo;


	public MultiModalOrderInfoAttributeProvider(final OrderInfo orderInfo) {
		mOrderInfo = orderInfo;
	}


	@Override
	public String getValue(final Attribute attribute) {
		// A new formatter is built on every call, so a date formatter set later on this provider
		// (as MultiMethodCdaFiller does) applies to the next lookup.
		return getFormatter(getDateFormatter()).format(mOrderInfo, attribute.getHl7Field()).orElse(null);
	}


	private static Hl7FieldFormatter<OrderInfo> getFormatter(DateFormatter dateFormatter) {
		// Without a date formatter, an empty Optional is passed and date formatting is left to
		// OrderInfoValueFormatters.
		return OrderInfoValueFormatters.getFormatter(dateFormatter == null ? Optional.empty() : Optional.of((Function<Date, String>) dateFormatter::format),
			Optional.of((Function<PersonName, String>) MultiModalOrderInfoAttributeProvider::formatPersonName));
	}


	private static String formatPersonName(final PersonName value) {
		// Lowercases the name first and then capitalizes each word split on whitespace, so "DOE,
		// JOHN" becomes "Doe, John".
		return WordUtils.capitalize(value.getFullName().toLowerCase());
	}

}
