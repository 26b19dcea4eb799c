/*
 * Runs BiDirectionalPowerScribeTransactionManager against FakePowerScribe, an in-memory
 * PowerScribeCOMInvoker that records logins, visibility, the report being edited and saves. Each
 * test starts from a login and an opened order created in the setup. The manager runs every
 * transaction directly and gets the fake from its factory. The tests check what the open did, how
 * confirmClosing treats changed versus unchanged report text, and how defaultLaunchPowerscribe
 * behaves after a logout.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.integrations.dictation.powerscribe.BiDirectionalPowerScribeNotificationFiltering;
import com.syrobex.lib.integrations.dictation.powerscribe.ReportColumn;
import com.syrobex.lib.integrations.dictation.powerscribe.ReportText;
import com.syrobex.lib.integrations.dictation.powerscribe.ReportTextType;
import com.syrobex.lib.integrations.dictation.powerscribe.UIComponentType;
import com.syrobex.lib.integrations.dictation.powerscribe.UserProfileType;
import com.syrobex.rwl.integration.powerscribe.bidirectional.com32server.PowerScribeCOMInvoker;
import com.syrobex.rwl.integration.powerscribe.bidirectional.com32server.PowerscribeAccessionNumber;
import com.syrobex.rwl.integration.powerscribe.bidirectional.com32server.PowerscribePostFixStripper;
import com.syrobex.rwl.util.typebinding.TypeBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the transaction manager as the dictation system does, against a PowerScribe COM object
 * that knows one order, accession A1, with reports 12 and 40.
 */
class BiDirectionalPowerScribeTransactionManagerTest {

    /**
     * Its first value matches the accession number the fake returns from uniqueIDToAccession for
     * every report.
     */
    private static final UniversalWorkflowItemId ORDER = new UniversalWorkflowItemId("A1", "P1");

    private FakePowerScribe mPowerScribe;
    /**
     * Records visibility callbacks in the order they arrive, as "shown" or "hidden".
     */
    private List<String> mVisibility;
    private BiDirectionalPowerScribeTransactionManager mManager;

    @BeforeEach
    void logInAndOpenTheOrder() throws Exception {
        mPowerScribe = new FakePowerScribe();
        mVisibility = new ArrayList<>();
        BiDirectionalPowerScribeTransactionManager.VisibilityListener visibilityListener =
                new BiDirectionalPowerScribeTransactionManager.VisibilityListener() {
                    @Override
                    public void onShow() {
                        mVisibility.add("shown");
                    }

                    @Override
                    public void onHide() {
                        mVisibility.add("hidden");
                    }
                };
        // The transaction runner calls run directly, so each transaction finishes before the
        // manager's call returns and tests can assert right away. The factory ignores its input
        // and always returns the same fake, so every piece of state the tests read lives in
        // mPowerScribe. The null arguments are passed as given.
        mManager = new BiDirectionalPowerScribeTransactionManager(null, transaction -> transaction.run(),
                new BiDirectionalPowerScribeDictationCache(), new BiDirectionalPowerScribeNotificationFiltering(),
                visibilityListener, input -> mPowerScribe, null, new PowerscribePostFixStripper(new PostFixStripper()), null);

        mManager.login("http://powerscribe.invalid/", "jdoe", "secret", false, false);
        mManager.openDictationHook(ORDER, true);
    }

    @Test
    void loginAndOpenEditTheLatestReportAndShowPowerScribe() {
        // The fake joins its three login arguments in the order received. This string therefore
        // shows the manager passing the server address first, then the user name, then the
        // password.
        assertEquals("http://powerscribe.invalid/ jdoe secret", mPowerScribe.mLogin);
        // Opening disabled PowerScribe's UI elements through the fake.
        assertTrue(mPowerScribe.mUiElementsDisabled);
        // Of the order's reports 12 and 40, the open chose report 40 for editing.
        assertEquals(40, mPowerScribe.mCurrentReport);
        assertEquals(1, mPowerScribe.mVisible);
        // The listener saw the window hidden first and then shown.
        assertEquals(Arrays.asList("hidden", "shown"), mVisibility);
    }

    @Test
    void closingSavesAnUnchangedReportButAsksTheUserAboutAChangedOne() throws Exception {
        // Report 40's text now differs from "Findings: none.", the text it had when opened.
        mPowerScribe.mTexts[40] = new ReportText("Findings: none. Edited.", ReportTextType.NONE);
        // With changed text, confirmClosing returns metadata carrying a close command and leaves
        // report 40 as the current report.
        ClosingMetadata metadata = mManager.confirmClosing(ORDER, ClosingMetadata.ClosingContext.BIDIRECTIONAL_POWERSCRIBE,
                false, null);
        assertNotNull(metadata.getCloseCommand());
        assertEquals(40, mPowerScribe.mCurrentReport);

        // Restoring the original text makes the report unchanged. confirmClosing then returns
        // null, one save is counted across both calls, and closeCurrentReport has reset the
        // current report to 0.
        mPowerScribe.mTexts[40] = new ReportText("Findings: none.", ReportTextType.NONE);
        assertNull(mManager.confirmClosing(ORDER, ClosingMetadata.ClosingContext.BIDIRECTIONAL_POWERSCRIBE, false, null));
        assertEquals(1, mPowerScribe.mSaves);
        assertEquals(0, mPowerScribe.mCurrentReport);
    }

    @Test
    void launchingLogsInAgainAfterALogoffAndOtherwiseShowsPowerScribe() throws Exception {
        // After logout, a launch logs in a second time with the same arguments and leaves
        // visibility at 0.
        mManager.logout();
        mManager.defaultLaunchPowerscribe(false, null);
        assertEquals(2, mPowerScribe.mLogins);
        assertEquals("http://powerscribe.invalid/ jdoe secret", mPowerScribe.mLogin);
        assertEquals(0, mPowerScribe.mVisible);

        // A second launch while logged in does not log in again and only shows the window.
        mManager.defaultLaunchPowerscribe(false, null);
        assertEquals(2, mPowerScribe.mLogins);
        assertEquals(1, mPowerScribe.mVisible);
    }

    /**
     * Report ids index mTexts, so only ids below 64 work, and only 12 and 40 have text. Methods
     * that these paths must not reach throw AssertionError, so any unexpected call fails the test.
     */
    private static final class FakePowerScribe implements PowerScribeCOMInvoker {
        final ReportText[] mTexts = new ReportText[64];
        String mLogin;
        int mLogins;
        /**
         * Set to 7 by login and to 0 by logoff, and 0 before any login; getCurrentUserId reports
         * it.
         */
        int mUserId;
        boolean mUiElementsDisabled;
        /**
         * Id of the report being edited, where 0 means none; editReport sets it and
         * closeCurrentReport clears it.
         */
        int mCurrentReport;
        /**
         * 1 when shown and 0 when hidden, returned as is by getIsVisible.
         */
        int mVisible;
        int mSaves;

        FakePowerScribe() {
            mTexts[12] = new ReportText("Old report.", ReportTextType.NONE);
            mTexts[40] = new ReportText("Findings: none.", ReportTextType.NONE);
        }

        @Override
        public void load() {
        }

        @Override
        public void login(String userName, String password, String location) {
            mLogin = userName + " " + password + " " + location;
            mLogins++;
            mUserId = 7;
        }

        @Override
        public void logoff() {
            mUserId = 0;
        }

        @Override
        public ImmutableSet<Integer> accessionToUniqueID(PowerscribeAccessionNumber accessionNumber) {
            // Both accession lookups return reports 12 and 40, whatever accession number is asked
            // for.
            return ImmutableSet.of(12, 40);
        }

        @Override
        public ImmutableSet<Integer> getReportsByAccessionNumber(PowerscribeAccessionNumber accessionNumber) {
            return ImmutableSet.of(12, 40);
        }

        @Override
        public boolean closeCurrentReport() {
            mCurrentReport = 0;
            return true;
        }

        @Override
        public void completeCurrentReport() {
        }

        @Override
        public int createNewReport(boolean vr, List<PowerscribeAccessionNumber> accessionNumbers) {
            // The order already has reports, so any call that creates one fails the test.
            throw new AssertionError("no report is created for an order with reports");
        }

        @Override
        public int getCurrentReport() {
            return mCurrentReport;
        }

        @Override
        public void deleteReport(int mroId) {
            throw new AssertionError("a report with text is never deleted");
        }

        @Override
        public void disableUiElements() {
            mUiElementsDisabled = true;
        }

        @Override
        public void editReport(int mroId) {
            mCurrentReport = mroId;
        }

        @Override
        public ReportText getReportText(int reportId) {
            // An id without text returns null; an id of 64 or more throws
            // ArrayIndexOutOfBoundsException.
            return mTexts[reportId];
        }

        @Override
        public void setUserProfile(UserProfileType profileItem, boolean pSetting) {
        }

        @Override
        public boolean getUserProfile(UserProfileType profileItem) {
            return false;
        }

        @Override
        public void setEnableUIComponent(UIComponentType component, boolean bEnable) {
        }

        @Override
        public <T> T getReportInfo(int nRepId, TypeBinding<ReportColumn, T> typeBinding) {
            throw new AssertionError("no report info is read on these paths");
        }

        @Override
        public void hide() {
            mVisible = 0;
        }

        @Override
        public void show() {
            mVisible = 1;
        }

        @Override
        public void saveCurrentReport() {
            mSaves++;
        }

        @Override
        public ImmutableSet<String> uniqueIDToAccession(int mroId) {
            // Every report maps back to accession A1, which is the accession of ORDER.
            return ImmutableSet.of("A1");
        }

        @Override
        public int getCurrentAudioLength() {
            return 0;
        }

        @Override
        public int getCurrentUserId() {
            return mUserId;
        }

        @Override
        public int getIsVisible() {
            return mVisible;
        }
    }
}
