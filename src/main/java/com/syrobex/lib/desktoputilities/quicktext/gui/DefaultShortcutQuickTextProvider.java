/*
 * Resolves a quick text from its shortcut string. It rebuilds a shortcut-keyed map from the
 * supplier on every lookup, so each result reflects the supplier's current set.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.quicktext.ShortcutQuickTextProvider;

import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class DefaultShortcutQuickTextProvider implements ShortcutQuickTextProvider {

	private final Supplier<Set<MultiMethodQuickText>> mQuickTextSupplier;

	public DefaultShortcutQuickTextProvider(Supplier<Set<MultiMethodQuickText>> quickTextSupplier) {
		mQuickTextSupplier = Preconditions.checkNotNull(quickTextSupplier);
	}

	/**
	 * Texts without a shortcut are dropped. Collectors.toMap throws IllegalStateException when two
	 * texts share a shortcut, so one duplicate makes every lookup fail.
	 */
	private ImmutableMap<String, MultiMethodQuickText> getQuickTexts() {
		return ImmutableMap.copyOf(mQuickTextSupplier.get().stream()
				.filter(text -> text.getShortcut().isPresent())
				.collect(Collectors.toMap(text -> text.getShortcut().get(), Function.identity())));
	}

	@Override
	public Optional<MultiMethodQuickText> getQuickText(String shortcut) {
		// An unknown shortcut gives an absent Optional rather than null.
		return Optional.fromNullable(getQuickTexts().get(shortcut));
	}
}
