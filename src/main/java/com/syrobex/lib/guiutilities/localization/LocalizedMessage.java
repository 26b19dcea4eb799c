package com.syrobex.lib.guiutilities.localization;

/**
 * A holder class to bind together a message and its localized message together.
 */
public class LocalizedMessage {

    private final String mMessage;
    private final String mLocalizedMessage;

    /**
     * Either message may be null; both are stored as given.
     */
    public LocalizedMessage(String message, String localizedMessage) {
        this.mMessage = message;
        this.mLocalizedMessage = localizedMessage;
    }

    /**
     * The message localized in the current language.
     *
     * @return a localized message.
     */
    public String getLocalizedMessage() {
        return mLocalizedMessage;
    }

    /**
     * The original, non-localized message.
     *
     * @return The message.
     */
    public String getMessage() {
        return mMessage;
    }

    /**
     * Returns the localized message.
     */
    @Override
    public String toString() {
        // Gives the localized text, so Swing components that display toString show it directly.
        return mLocalizedMessage;
    }
}
