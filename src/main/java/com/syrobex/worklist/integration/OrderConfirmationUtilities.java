/*
 * Builds the wording and providers for a confirmation dialog shown when units of work are still
 * incomplete, and hands the actual display to ClosingConfirmationUtilities. The
 * displayClosingDialog overloads fill in defaults: a localized window title, singleItem true, and
 * the two shared static providers. The reason provider groups the metadata by context through
 * mergeClosingMetadata. It then writes one line per context: either the single item's own reason
 * or a counted message from createClosingMessage. The save-label provider picks the save button
 * label from the first item whose context it recognises.
 */
package com.syrobex.worklist.integration;

import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationReasonProvider;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationSaveLabelProvider;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpful methods for showing confirmation dialogs when a unit of work is incomplete.
 */
public final class OrderConfirmationUtilities
{
	public static final String DEFAULT_DISCARD_BUTTON_NAME = WorklistIntegrationLocalization
			.getString("OrderConfirmationUtilities.Discard.Button.Name"); //$NON-NLS-1$
	public static final String DEFAULT_CANCEL_BUTTON_NAME = WorklistIntegrationLocalization
			.getString("OrderConfirmationUtilities.Cancel.Button.Name"); //$NON-NLS-1$

	/**
	 * Created once when the class loads and shared by every dialog call; it keeps no state between
	 * calls because each call builds a fresh map.
	 */
	private static final ClosingConfirmationReasonProvider DEFAULT_REASON_PROVIDER = createClosingConfirmationReasonProvider();
	private static final ClosingConfirmationSaveLabelProvider DEFAULT_SAVE_LABEL_PROVIDER = createClosingConfirmationSaveLabelProvider();

	public static boolean displayClosingDialog(List<ClosingMetadata> closingData, Component parent,
			ClosingIntention intention)
	{
		// Defaults singleItem to true; in the save-label provider true selects the label under the
		// SaveAll key rather than the plain Save key.
		return displayClosingDialog(closingData, parent, true, intention);
	}

	public static boolean displayClosingDialog(List<ClosingMetadata> closingData, Component parent, String titleText,
			boolean singleItem, ClosingIntention intention)
	{
		// Returns whatever boolean the library dialog call yields; title and singleItem pass
		// through unchanged.
		return ClosingConfirmationUtilities.displayClosingDialog(closingData, DEFAULT_REASON_PROVIDER,
				DEFAULT_SAVE_LABEL_PROVIDER, titleText, parent, singleItem, intention);
	}

	public static boolean displayClosingDialog(List<ClosingMetadata> closingData, Component parent, boolean singleItem,
			ClosingIntention intention)
	{
		// Supplies the localized window title and keeps the caller's singleItem choice.
		return displayClosingDialog(closingData, parent,
				WorklistIntegrationLocalization.getString("OrderConfirmationUtilities.Closing.Window.Title"), //$NON-NLS-1$
				singleItem, intention);
	}

	/**
	 * Groups items by their context into mergedData, which is mutated in place. Items keep their
	 * input order within each list, and duplicates are kept. Calling it twice adds to the lists
	 * already present instead of replacing them.
	 */
	public static void mergeClosingMetadata(Map<ClosingContext, List<ClosingMetadata>> mergedData,
			List<? extends ClosingMetadata> moreData)
	{
		if (moreData.isEmpty())
		{
			return;
		}

		for (ClosingMetadata closingDatum : moreData)
		{
			List<ClosingMetadata> closingData = mergedData.get(closingDatum.getContext());

			// The first item of a context creates its list, so every list stored here holds at
			// least one item.
			if (closingData == null)
			{
				closingData = new ArrayList<>();
				mergedData.put(closingDatum.getContext(), closingData);
			}

			closingData.add(closingDatum);
		}
	}

	/**
	 * Picks a template and a prefix by context, then formats them with the count and the context's
	 * singular or plural display name. For example, PEER_REVIEW with itemCount 3 takes the Unsent
	 * plural prefix and falls through to the fallback: format(ThereAreMultipleItems, 3, prefix,
	 * plural name). A context matched by no branch, such as DOUBLE_READING, keeps the Incomplete
	 * prefix.
	 */
	public static String createClosingMessage(ClosingContext closingContext, int itemCount)
	{
		// Only counts above 1 are plural, so 0 and 1 both use the singular templates.
		boolean multiItem = itemCount > 1;
		String itemName = null;

		String prefix = WorklistIntegrationLocalization.getString("OrderConfirmationUtilities.Incomplete.Closing.Message"); //$NON-NLS-1$

		String message = null;
		// Checked first, so the five signable contexts never reach the branches below and always
		// get their own report-in-progress templates.
		if (isSignableThirdPartyDictationSystem(closingContext))
		{
			if (multiItem)
			{
				message = String
						.format(WorklistIntegrationLocalization
								.getString("OrderConfirmationUtilities.ReportsInProgress.Plural.Closing.Message"), //$NON-NLS-1$
								itemCount, closingContext.getDisplayNamePlural());
			}
			else
			{
				message = String
						.format(WorklistIntegrationLocalization
								.getString("OrderConfirmationUtilities.ReportInProgress.Singular.Closing.Message"), //$NON-NLS-1$
								itemCount, closingContext.getDisplayNameSingular());
			}
		}
		else if (closingContext == ClosingContext.CRITICAL_RESULT || closingContext == ClosingContext.PEER_REVIEW
				|| closingContext == ClosingContext.TECH_REVIEW || closingContext == ClosingContext.ORDER_NOTE)
		{
			// These branches and the third-party dictation branch change only the prefix; message
			// stays null, so the fallback below builds the text.
			if (multiItem)
			{
				prefix = WorklistIntegrationLocalization
						.getString("OrderConfirmationUtilities.Unsent.Plural.Closing.Message"); //$NON-NLS-1$
			}
			else
			{
				prefix = WorklistIntegrationLocalization
						.getString("OrderConfirmationUtilities.Unsent.Singular.Closing.Message"); //$NON-NLS-1$
			}
		}
		else if (closingContext == ClosingContext.THIRD_PARTY_DICTATION)
		{
			if (multiItem)
			{
				prefix = WorklistIntegrationLocalization
						.getString("OrderConfirmationUtilities.Opened.Plural.Closing.Message"); //$NON-NLS-1$
			}
			else
			{
				prefix = WorklistIntegrationLocalization
						.getString("OrderConfirmationUtilities.Opened.Singular.Closing.Message"); //$NON-NLS-1$
			}
		}
		else if (closingContext == ClosingContext.KEY_IMAGE || closingContext == ClosingContext.TEACHING_CASE_IMAGE)
		{
			// The item name fills the prefix slot of the shared ThereAre/ThereIs templates, and
			// message is set here, which skips the fallback.
			if (multiItem)
			{
				itemName = WorklistIntegrationLocalization
						.getString("OrderConfirmationUtilities.UnsavedSets.Plural.Closing.Message"); //$NON-NLS-1$
			}
			else
			{
				itemName = WorklistIntegrationLocalization
						.getString("OrderConfirmationUtilities.UnsavedSet.Singular.Closing.Message"); //$NON-NLS-1$
			}

			if (multiItem)
			{
				message = String
						.format(WorklistIntegrationLocalization
								.getString("OrderConfirmationUtilities.ThereAreMultipleItems.Plural.Closing.Message"), //$NON-NLS-1$
								itemCount, itemName, closingContext.getDisplayNamePlural());
			}
			else
			{
				message = String
						.format(WorklistIntegrationLocalization
								.getString("OrderConfirmationUtilities.ThereIsAnItem.Singular.Closing.Message"), //$NON-NLS-1$
								itemCount, itemName, closingContext.getDisplayNameSingular());
			}
		}

		// Reached for the unsent and opened contexts and for every context not listed above, using
		// whatever prefix is in effect.
		if (message == null)
		{
			if (multiItem)
			{
				message = String.format(WorklistIntegrationLocalization
						.getString("OrderConfirmationUtilities.ThereAreMultipleItems.Plural.Closing.Message"), //$NON-NLS-1$
						itemCount, prefix, closingContext.getDisplayNamePlural());
			}
			else
			{
				message = String
						.format(WorklistIntegrationLocalization
								.getString("OrderConfirmationUtilities.ThereIsAnItem.Singular.Closing.Message"), //$NON-NLS-1$
								itemCount, prefix, closingContext.getDisplayNameSingular());
			}
		}

		return message;
	}

	/**
	 * Each call regroups the items into a new HashMap, so the order of lines across contexts
	 * follows hash order, not input order. An empty list yields an empty string. For example, two
	 * PEER_REVIEW items and one KEY_IMAGE item give one counted peer-review line plus the
	 * key-image item's own reason, each ending in a newline.
	 */
	public static ClosingConfirmationReasonProvider createClosingConfirmationReasonProvider()
	{
		return new ClosingConfirmationReasonProvider()
		{

			@Override
			public String buildReasonMessageBlock(List<? extends ClosingMetadata> closingMetadata)
			{
				Map<ClosingContext, List<ClosingMetadata>> metadata = new HashMap<>();
				mergeClosingMetadata(metadata, closingMetadata);

				StringBuilder reasonBuilder = new StringBuilder();

				// Add individual open reports or merged counted #s of other types
				for (ClosingContext closingContext : metadata.keySet())
				{
					List<ClosingMetadata> contexts = metadata.get(closingContext);

					// In the case of just one problem order don't do the merged number thing
					if (contexts.size() > 1)
					{
						reasonBuilder.append(createClosingMessage(closingContext, contexts.size()) + "\n"); //$NON-NLS-1$
					}
					else
					{
						reasonBuilder.append(contexts.get(0).getReason() + "\n"); //$NON-NLS-1$
					}
				}

				return reasonBuilder.toString();
			}

		};
	}

	/**
	 * The default label depends on singleItem. The loop stops at the first item whose context
	 * matches one of the cases; that item alone decides the label, so with a FLUENCY_FOR_IMAGING
	 * item ahead of a bidirectional dictation item the result is Save, not Sign. Items that match
	 * no case leave the default in place.
	 */
	private static ClosingConfirmationSaveLabelProvider createClosingConfirmationSaveLabelProvider()
	{
		return new ClosingConfirmationSaveLabelProvider()
		{

			@Override
			public String getSaveButtonLabel(List<? extends ClosingMetadata> closingMetadata, boolean singleItem)
			{
				String saveButtonLabel = singleItem ? WorklistIntegrationLocalization
						.getString("OrderConfirmationUtilities.SaveAll.Button.Name") : WorklistIntegrationLocalization //$NON-NLS-1$
						.getString("OrderConfirmationUtilities.Save.Button.Name"); //$NON-NLS-1$

				for (ClosingMetadata metadata : closingMetadata)
				{
					ClosingContext closingContext = metadata.getContext();

					if (closingContext == ClosingContext.BIDIRECTIONAL_POWERSCRIBE
							|| closingContext == ClosingContext.BIDIRECTIONAL_RADWHERE)
					{
						saveButtonLabel = WorklistIntegrationLocalization
								.getString("OrderConfirmationUtilities.Sign.Label"); //$NON-NLS-1$
						break;
					}
					else if (closingContext == ClosingContext.UNIDIRECTIONAL_POWERSCRIBE
							|| closingContext == ClosingContext.UNIDIRECTIONAL_RADWHERE)
					{
						saveButtonLabel = WorklistIntegrationLocalization
								.getString("OrderConfirmationUtilities.MarkAsDictated.Label"); //$NON-NLS-1$
						break;
					}
					else if (closingContext == ClosingContext.MULTI_METHOD_DICTATION_CANNOT_SAVE)
					{
						// This context yields a null label rather than any text.
						saveButtonLabel = null;
						break;
					}
					else if (closingContext == ClosingContext.FLUENCY_FOR_IMAGING)
					{
						saveButtonLabel = WorklistIntegrationLocalization
								.getString("OrderConfirmationUtilities.Save.Button.Name"); //$NON-NLS-1$
						break;
					}
					else if (metadata.hasCustomButtons()
							&& metadata.getCustomButtons().getSaveButtonLabel() == null
							&& closingContext == ClosingContext.DOUBLE_READING)
					{
						saveButtonLabel = null;
						break;
					}
				}

				return saveButtonLabel;
			}
		};
	}

	/**
	 * These five contexts send createClosingMessage into its report-in-progress templates.
	 */
	public static boolean isSignableThirdPartyDictationSystem(ClosingContext closingContext)
	{
		return closingContext == ClosingContext.BIDIRECTIONAL_POWERSCRIBE
				|| closingContext == ClosingContext.UNIDIRECTIONAL_POWERSCRIBE
				|| closingContext == ClosingContext.UNIDIRECTIONAL_RADWHERE
				|| closingContext == ClosingContext.BIDIRECTIONAL_RADWHERE
				|| closingContext == ClosingContext.FLUENCY_FOR_IMAGING;
	}
}
