/*
 * Fills in missing quick-text shortcuts from a preference store. Both factory lambdas map a list
 * into a new list in the same order. The migrating one also hands each newly decorated text to a
 * migrator task and records the migration in the store. decorateAndMigrate chooses the case,
 * migrate runs the task, and decorate does the lookup.
 */
package com.syrobex.lib.desktoputilities.quicktext;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickTextBuilder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.task.Task;

import java.util.List;
import java.util.stream.Collectors;

public interface QuickTextShortcutDecorator
{

	public List<MultiMethodQuickText> decorate(List<MultiMethodQuickText> list);

	public static QuickTextShortcutDecorator createNonMigratingDecorator(
			QuickTextShortcutPreferenceStore preferenceStore)
	{
		return l -> l.stream().map(text -> decorate(text, preferenceStore)).collect(Collectors.toList());
	}

	public static QuickTextShortcutDecorator createMigratingDecorator(
			QuickTextShortcutPreferenceStore preferenceStore,
			Task<MultiMethodQuickText, MultiMethodQuickText> migrator)
	{
		return l -> l.stream().map(text -> decorateAndMigrate(text, preferenceStore, migrator))
				.collect(Collectors.toList());
	}

	public static MultiMethodQuickText decorateAndMigrate(MultiMethodQuickText text,
			QuickTextShortcutPreferenceStore preferenceStore,
			Task<MultiMethodQuickText, MultiMethodQuickText> migrator)
	{
		// A text that already has a shortcut, or whose shortcut was migrated before, is returned
		// unchanged, and the store is not asked for a shortcut.
		if (text.getShortcut().isPresent()) {
			return text;
		} else if (preferenceStore.hasShortcutBeenMigrated(text)) {
			DebugUtilities
					.printTrace("Shortcut has already been migrated, skipping migration for ["
							+ text + "] and not adding the shortcut found in preferences to the quick text");

			return text;
		}
		MultiMethodQuickText decoratedText = decorate(text, preferenceStore);
		if (decoratedText.getShortcut().isPresent()) {
			// Only texts that actually gained a shortcut are migrated. A failed migration still
			// returns the decorated text.
			migrate(preferenceStore, migrator, decoratedText);
		}
		return decoratedText;
	}

	public static void migrate(QuickTextShortcutPreferenceStore preferenceStore,
			Task<MultiMethodQuickText, MultiMethodQuickText> migrator,
			MultiMethodQuickText decoratedText)
	{
		try {
			DebugUtilities.printTrace(
					"Trying to migrate shortcut for quick text [" + decoratedText + "]");
			migrator.execute(decoratedText);
			// Marked only after the migrator returns normally, so after a failure the text stays
			// unmarked and the next decoration tries again if the text still lacks a shortcut. The
			// migrator's result is ignored.
			preferenceStore.markShortcutAsMigrated(decoratedText);
			DebugUtilities.printTrace(
					"Migration of shortcut for quick text [" + decoratedText + "] succeeded.");
		} catch (Exception e) {
			DebugUtilities
					.printException("Failed to migrate shortcut for quick text: " + decoratedText, e);
		}
	}

	public static MultiMethodQuickText decorate(MultiMethodQuickText text,
			QuickTextShortcutPreferenceStore preferenceStore)
	{
		Optional<String> optionalShortcut = preferenceStore.getShortcutFromPreferences(text);
		if (!optionalShortcut.isPresent()) {
			return text;
		}
		DebugUtilities.printTrace("Found shortcut [" + optionalShortcut
				+ "] in preferences for quick text [" + text + "]. Adding the shortcut to the quick text.");
		// Replaces any shortcut already on the text when the preferences hold one. The
		// non-migrating decorator calls this for every text.
		return MultiMethodQuickTextBuilder.from(text).setShortcut(optionalShortcut).build();
	}

}
