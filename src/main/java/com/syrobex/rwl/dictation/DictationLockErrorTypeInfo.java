/*
 * Maps lock error type strings to fixed, localized descriptions shown when a dictation lock cannot
 * be taken. Each constant holds a title noun, a detected message and, in every case but CANCELLED,
 * an options message. All of this text is read from the package's localization bundle once, when
 * the class is initialized. getInfoForError picks a constant, and the getters build titles and
 * messages from its parts. Whether an options message is present also decides whether the order
 * can be viewed.
 */
package com.syrobex.rwl.dictation;

import com.google.common.base.Optional;

/**
 * Captures information relevant to a detected reservation state.
 */
public class DictationLockErrorTypeInfo
{

    /**
     * Declared before the constants that use it because static fields are initialized in textual
     * order.
     */
    private static final String VIEW_OR_CLOSE = DictationLocalization.getString("DictationLockErrorTypeInfo.ViewOrClose1.Message")
        + DictationLocalization.getString("DictationLockErrorTypeInfo.ViewOrClose2.Message");

    private static final String VIEW_IMAGES_OR_CLOSE_MESSAGE =
            VIEW_OR_CLOSE + DictationLocalization.getString("DictationLockErrorTypeInfo.ViewOrCloseImagesOrOrder.Message");

    public static final DictationLockErrorTypeInfo DICTATABLE = new DictationLockErrorTypeInfo(DictationLocalization.getString("DictationLockErrorTypeInfo.LockOrReservation.Title"),
        DictationLocalization.getString("DictationLockErrorTypeInfo.LockOrReservation.Message"),
        Optional.of(VIEW_IMAGES_OR_CLOSE_MESSAGE));

    public static final DictationLockErrorTypeInfo DICTATED = new DictationLockErrorTypeInfo(DictationLocalization.getString("DictationLockErrorTypeInfo.ExistingDictation.Title"),
        DictationLocalization.getString("DictationLockErrorTypeInfo.ExistingDictation.Message"),
        Optional.of(VIEW_IMAGES_OR_CLOSE_MESSAGE));

    public static final DictationLockErrorTypeInfo RESERVED = new DictationLockErrorTypeInfo(DictationLocalization.getString("DictationLockErrorTypeInfo.Reservation.Title"),
        DictationLocalization.getString("DictationLockErrorTypeInfo.Reservation.Message"),
        Optional.of(VIEW_IMAGES_OR_CLOSE_MESSAGE));

    public static final DictationLockErrorTypeInfo DICTATING = new DictationLockErrorTypeInfo(DictationLocalization.getString("DictationLockErrorTypeInfo.InProgressDictation.Title"),
        DictationLocalization.getString("DictationLockErrorTypeInfo.InProgressDictation.Message"),
        Optional.of(VIEW_IMAGES_OR_CLOSE_MESSAGE));

    public static final DictationLockErrorTypeInfo PARKED = new DictationLockErrorTypeInfo(DictationLocalization.getString("DictationLockErrorTypeInfo.Draft.Title"),
        DictationLocalization.getString("DictationLockErrorTypeInfo.Draft.Message"),
        Optional.of(VIEW_IMAGES_OR_CLOSE_MESSAGE));

    /**
     * Placed after PARKED but before its first use in FINAL_REPORT, as the textual initialization
     * order requires.
     */
    private static final String VIEW_EXISTING_REPORT_OR_CLOSE_MESSAGE =
            VIEW_OR_CLOSE + DictationLocalization.getString("DictationLockErrorTypeInfo.ViewExistingReportOrClose.Message");

    public static final DictationLockErrorTypeInfo FINAL_REPORT = new DictationLockErrorTypeInfo(DictationLocalization.getString("DictationLockErrorTypeInfo.FinalReport.Title"),
        DictationLocalization.getString("DictationLockErrorTypeInfo.FinalReport.Message"),
        Optional.of(VIEW_EXISTING_REPORT_OR_CLOSE_MESSAGE));

    public static final DictationLockErrorTypeInfo PRELIMINARY_REPORT = new DictationLockErrorTypeInfo(DictationLocalization.getString("DictationLockErrorTypeInfo.PreliminaryReport.Title"),
        DictationLocalization.getString("DictationLockErrorTypeInfo.PreliminaryReport.Message"),
        Optional.of(VIEW_EXISTING_REPORT_OR_CLOSE_MESSAGE));

    /**
     * The only constant built without an options message, so isOrderViewable returns false for it
     * and getErrorMessage returns just the detected message.
     */
    public static final DictationLockErrorTypeInfo CANCELLED = new DictationLockErrorTypeInfo(DictationLocalization.getString("DictationLockErrorTypeInfo.ExamRequestCancelled.Title"),
        DictationLocalization.getString("DictationLockErrorTypeInfo.ExamRequestCancelled.Message"));
    
    /**
     * Returned for every type string that the switch does not match.
     */
    public static final DictationLockErrorTypeInfo UNKNOWN = new DictationLockErrorTypeInfo(DictationLocalization.getString("DictationLockErrorTypeInfo.Error.Title"),
        DictationLocalization.getString("DictationLockErrorTypeInfo.Error.Message"), Optional.of(VIEW_IMAGES_OR_CLOSE_MESSAGE));

    private final String mNoun;
    private final String mDetectedMessage;
    private final Optional<String> mOptionsMessage;

    /**
     * Protected, so subclasses can define further error types alongside the constants.
     */
    protected DictationLockErrorTypeInfo(String noun, String detectedMessage)
    {
        this(noun, detectedMessage, Optional.<String> absent());
    }

    protected DictationLockErrorTypeInfo(String noun, String detectedMessage, Optional<String> optionsMessage)
    {
        mNoun = noun;
        mDetectedMessage = detectedMessage;
        mOptionsMessage = optionsMessage;
    }

    public static DictationLockErrorTypeInfo getInfoForError(String errorType)
    {
        // Matching is exact and case-sensitive: "dictate-locked" gives DICTATING, while
        // "Dictate-Locked" gives UNKNOWN. A null type throws NullPointerException, as any switch
        // on a null String does.
        switch (errorType) {
            case "dictatable":
                return DICTATABLE;
            case "dictate-reserved":
                return RESERVED;
            case "dictate-locked":
                return DICTATING;
            case "dictated":
                return DICTATED;
            case "dictate-parked":
                return PARKED;
            case "FailedLockPreliminaryReportAvailable":
                return PRELIMINARY_REPORT;
            case "FailedLockFinalReportAvailable":
                return FINAL_REPORT;
            case "FailedLockOrderCancelled":
                return CANCELLED;
            default:
                return UNKNOWN;
        }
    }

    /**
     * @return the noun for the error this Info object describes, for use in usage sentences. Obviously this is
     *         determined by the current localization. Guaranteed to be lowercase.
     */
    public String getNoun()
    {
        // The no-argument toLowerCase uses the default locale.
        return mNoun.toLowerCase();
    }

    public String getTitle()
    {
        // An identity comparison: only the CANCELLED instance omits the localized suffix. Any
        // other instance gets the noun, a space and the suffix, even one built with the same text.
        if (DictationLockErrorTypeInfo.this == CANCELLED) {
            return mNoun;
        } else {
            return mNoun + " " + DictationLocalization.getString("DictationLockErrorTypeInfo.Detected.Title");
        }
    }

    public String getDetectedMessage()
    {
        return mDetectedMessage;
    }

    public Optional<String> getOptionsMessage()
    {
        return mOptionsMessage;
    }

    public String getErrorMessage()
    {
        if (mOptionsMessage.isPresent()) {
            // For example, detected message "A" and options "B" give "A\n\nB\n".
            return mDetectedMessage + "\n\n" + mOptionsMessage.get() + "\n";
        } else {
            return mDetectedMessage;
        }
    }

    /**
     * Is the order viewable for this error?
     * 
     * @return true if the order is viewable
     */
    public boolean isOrderViewable()
    {
        // Tied to the same condition as getErrorMessage, so among the constants only CANCELLED is
        // not viewable.
        return mOptionsMessage.isPresent();
    }

}
