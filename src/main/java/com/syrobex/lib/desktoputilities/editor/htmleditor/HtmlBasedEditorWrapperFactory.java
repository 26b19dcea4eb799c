package com.syrobex.lib.desktoputilities.editor.htmleditor;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.editor.EditorWrapperFactory;
import com.syrobex.lib.desktoputilities.editor.HtmlBasedEditorWrapper;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.quicktext.ShortcutQuickTextProvider;
import com.syrobex.lib.preferences.NullPreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.List;

/**
 * Holds one fixed configuration. Each createEditorWrapper call builds a new editor and wrapper
 * from the same providers, preferences, command list and page. The constructor is package-private,
 * so Builder is the public way to create one.
 */
public class HtmlBasedEditorWrapperFactory implements EditorWrapperFactory<HtmlBasedEditorWrapper> {

    public static final String MAIN_HTML_PAGE = "resources/EditorMain.html";

    private final ShortcutQuickTextProvider mQuickTextProvider;
    private final DictionaryProvider mDictionaryProvider;
    private final PreferenceNodeInterface mPreferences;
    private final ReportType mOutputFormat;
    private final List<EditorCommand> mEnabledCommands;
    private final String mEditorName;
    private final String mEditorHtmlFile;

    HtmlBasedEditorWrapperFactory(ShortcutQuickTextProvider quickTextProvider, DictionaryProvider dictionaryProvider,
            PreferenceNodeInterface preferences, ReportType outputFormat, List<EditorCommand> enabledCommands,
            String editorName, String editorHtmlFile) {
        // Every argument is required. Builder setters other than setDictionaryProvider accept
        // null, so a null given to them fails here, at build() time, with NullPointerException.
        mQuickTextProvider = checkNotNull(quickTextProvider);
        mDictionaryProvider = checkNotNull(dictionaryProvider);
        mPreferences = checkNotNull(preferences);
        mOutputFormat = checkNotNull(outputFormat);
        mEnabledCommands = checkNotNull(enabledCommands);
        mEditorName = checkNotNull(editorName);
        mEditorHtmlFile = checkNotNull(editorHtmlFile);
    }

    @Override
    public HtmlBasedEditorWrapper createEditorWrapper() {
        // One state object is shared by the editor and its wrapper, so both see the same undo/redo
        // flags.
        JavascriptEditorState editorState = new JavascriptEditorState();
        HtmlBasedEditor editor = new HtmlBasedEditor(mQuickTextProvider, mDictionaryProvider, mPreferences,
                mOutputFormat, mEnabledCommands, mEditorName, mEditorHtmlFile, editorState);
        HtmlBasedEditorWrapper editorWrapper = new HtmlBasedEditorWrapper(editor, editorState);
        // Both the wrapper's destroy and the shared state are handed to the editor's bindLifetime,
        // tying them to that editor rather than to the factory.
        editor.bindLifetime(editorWrapper::destroy);
        editor.bindLifetime(editorState);
        return editorWrapper;
    }

    /**
     * The builder allows to specify configuration parameters for the Syrobex HtmlEditor.
     */
    public static final class Builder {

        private final String mEditorName;

        /**
         * Every field except the name has a default, so a Builder given only a name still builds.
         */
        private ShortcutQuickTextProvider mQuickTextProvider = ShortcutQuickTextProvider.EMPTY_PROVIDER;
        private DictionaryProvider mDictionaryProvider = DictionaryProvider.EMPTY_PROVIDER;
        private PreferenceNodeInterface mPreferences = new NullPreferenceNodeInterface();
        private ReportType mOutputFormat = ReportType.IMS_HTML;
        private List<EditorCommand> mEnabledCommands = EditorCommand.DEFAULT_ENABLED_COMMANDS;
        private String mEditorHtmlFile = MAIN_HTML_PAGE;

        /**
         * The name is not checked here. A null name fails only when build() is called.
         */
        public Builder(String editorName) {
            mEditorName = editorName;
        }

        /**
         * Sets the quick text shortcuts to use with the editor to specify snippets of text that can be inserted into a
         * document using designated shortcut keys.
         *
         * @param shortcutQuickTextProvider : a provider for the shortcut quick texts that will be used in the editor.
         */
        public Builder setQuickTextProvider(ShortcutQuickTextProvider shortcutQuickTextProvider) {
            mQuickTextProvider = shortcutQuickTextProvider;
            return this;
        }

        public Builder setDictionaryProvider(DictionaryProvider dictionaryProvider) {
            // This is the only setter that rejects null immediately.
            mDictionaryProvider = checkNotNull(dictionaryProvider);
            return this;
        }

        /**
         * Sets the preference node used to look for settings specifying the application's editor configuration.
         */
        public Builder setPreferences(PreferenceNodeInterface preferences) {
            mPreferences = preferences;
            return this;
        }

        /**
         * Sets the format that the editor's output contents should be in (plain text, html, etc...)
         */
        public Builder setEditorOutputContentType(ReportType outputFormat) {
            mOutputFormat = outputFormat;
            return this;
        }

        /**
         * Sets the enabledCommands list which is used for enabling or disabling features during the initialization of
         * the editor. The default value is {@link EditorCommand#DEFAULT_ENABLED_COMMANDS}
         *
         * @param enabledCommands, a list of enabled commands
         */
        public Builder setEnabledCommands(List<EditorCommand> enabledCommands) {
            mEnabledCommands = enabledCommands;
            return this;
        }

        /**
         * Sets the html file loaded by the editor. By default {@link #MAIN_HTML_PAGE} is used.
         */
        @VisibleForTesting
        Builder setEditorHtmlFile(String htmlFile) {
            mEditorHtmlFile = htmlFile;
            return this;
        }

        public HtmlBasedEditorWrapperFactory build() {
            // The enabled-commands list is stored by the factory as given and passed to every
            // editor it creates.
            return new HtmlBasedEditorWrapperFactory(mQuickTextProvider, mDictionaryProvider,
                    mPreferences, mOutputFormat, mEnabledCommands, mEditorName, mEditorHtmlFile);
        }
    }
}
