/*
 * Declares the operations this integration performs against PowerScribe over COM, plus a factory
 * and the input it builds from. Reports are addressed by int ids. Accession numbers go in as
 * PowerscribeAccessionNumber wrappers and come back from uniqueIDToAccession as plain strings.
 * Every method except load declares PowerscribeException, so callers must handle a failure from
 * each call. Implementations are obtained through PowerScribeCOMInvokerFactory, which takes a
 * PowerscribeComInvokerInput.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional.com32server;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.integrations.dictation.powerscribe.BiDirectionalPowerScribeNotificationFiltering;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerScribeListener;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;
import com.syrobex.lib.integrations.dictation.powerscribe.ReportColumn;
import com.syrobex.lib.integrations.dictation.powerscribe.ReportText;
import com.syrobex.lib.integrations.dictation.powerscribe.UIComponentType;
import com.syrobex.lib.integrations.dictation.powerscribe.UserProfileType;
import com.syrobex.rwl.util.factory.Factory;
import com.syrobex.rwl.util.typebinding.TypeBinding;

import java.util.List;

/**
 * The interface to all the powerscribe com calls.
 */
public interface PowerScribeCOMInvoker {

    void login(String userName, String password, String location) throws PowerscribeException;

    void logoff() throws PowerscribeException;

    /**
     * The result is a set, so a single accession number can yield several report ids.
     */
    ImmutableSet<Integer> accessionToUniqueID(PowerscribeAccessionNumber accessionNumber) throws PowerscribeException;

    boolean closeCurrentReport() throws PowerscribeException;

    void completeCurrentReport() throws PowerscribeException;

    /**
     * Accepts several wrapped accession numbers in one call and returns a single int, so one call
     * can cover more than one accession.
     */
    int createNewReport(boolean vr,
        List<PowerscribeAccessionNumber> accessionNumbers) throws PowerscribeException;

    int getCurrentReport() throws PowerscribeException;

    void deleteReport(int mroId) throws PowerscribeException;

    void disableUiElements() throws PowerscribeException;

    void editReport(int mroId) throws PowerscribeException;

    ReportText getReportText(int reportId) throws PowerscribeException;

    ImmutableSet<Integer> getReportsByAccessionNumber(PowerscribeAccessionNumber accessionNumber) throws PowerscribeException;

    void setUserProfile(UserProfileType profileItem, boolean pSetting) throws PowerscribeException;


    boolean getUserProfile(UserProfileType profileItem) throws PowerscribeException;

    void setEnableUIComponent(UIComponentType component, boolean bEnable) throws PowerscribeException;

    <T> T getReportInfo(int nRepId, TypeBinding<ReportColumn, T> typeBinding ) throws PowerscribeException;
    void hide() throws PowerscribeException;

    void show() throws PowerscribeException;

    void saveCurrentReport() throws PowerscribeException;

    /**
     * Goes the opposite way to accessionToUniqueID, from one int report id to a set of accession
     * strings.
     */
    ImmutableSet<String> uniqueIDToAccession(int mroId) throws PowerscribeException;

    /**
     * This is the only operation without a checked PowerscribeException, so its failures cannot
     * reach callers as that exception.
     */
    void load();

    int getCurrentAudioLength() throws PowerscribeException;

    int getCurrentUserId() throws PowerscribeException;

    int getIsVisible() throws PowerscribeException;

    /**
     * Creates a new instance of the PowerScribeCOMInvoker.
     */
    public interface PowerScribeCOMInvokerFactory extends Factory<PowerScribeCOMInvoker, PowerscribeComInvokerInput> {

    }

    /**
     * Bundles the three collaborators handed to the factory. The fields are public and final, set
     * once in the constructor with no null checks.
     */
    public static class PowerscribeComInvokerInput {

        public final PowerscribePostFixStripper mPowerscribePostFixStripper;
        public final PowerScribeListener mListener;
        public final BiDirectionalPowerScribeNotificationFiltering mNotificationFiltering;

        public PowerscribeComInvokerInput(PowerscribePostFixStripper powerscribePostFixStripper,
            PowerScribeListener listener, BiDirectionalPowerScribeNotificationFiltering notificationFiltering) {
            mPowerscribePostFixStripper = powerscribePostFixStripper;
            mListener = listener;
            mNotificationFiltering = notificationFiltering;
        }
    }

}
