package Viewer.Preferences.UserConfiguration.MouseShortcuts;

import MelvaVo.ModalityChoice;

import com.syrobex.lib.guiutilities.actions.ShortcutProvider;

import java.util.function.Function;

/**
 * Function interface that is used to create a {@link ShortcutProvider} of mouse buttons
 * for the specified ModalityChoice.
 */
interface ShortcutProviderFactory extends Function<ModalityChoice, ShortcutProvider<MouseButton>> {
}
