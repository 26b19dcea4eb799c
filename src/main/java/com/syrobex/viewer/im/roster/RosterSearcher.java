/*
 * Runs user searches on the XMPP server with Smack's UserSearchManager. applyFeatures must run
 * first, because search throws UnsupportedOperationException until the connection features include
 * the search feature. search takes the first search service, fetches its form, and fills username,
 * first-name and last-name with the same terms, split on whitespace and XML-escaped. It then turns
 * each reported row into a RowRosterContact. A missing manager, service or form gives an empty
 * list instead of an error.
 */
package com.syrobex.viewer.im.roster;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.reflection.ReflectionUtils;
import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.xmpp.ChatConnection;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;

import Viewer.Util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringEscapeUtils;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.ReportedData;
import org.jivesoftware.smackx.ReportedData.Row;
import org.jivesoftware.smackx.search.UserSearchManager;

public class RosterSearcher {
    private final ChatConnection connection;
    /**
     * False until applyFeatures sees the search feature.
     */
    private boolean searchSupported = false;

    public RosterSearcher(final ChatConnection connection) {
        this.connection = connection;
    }

    /**
     * Searches the remote roster for contacts whose user name, first name or last name match the given criteria.
     * Must not be called on the event dispatch thread.
     */
    public List<ContactInfo> search(final String searchCriteria) throws XMPPException {
        // The search makes blocking network round trips, so it is refused on the event dispatch
        // thread.
        EventQueueUtilities.ensureNotEventDispatcherThread();

        if (!searchSupported) {
            throw new UnsupportedOperationException("Remote roster search is not supported. Only a local search will be performed for: "
                    + searchCriteria + ".");
        }

        final UserSearchManager userSearchManager = connection.createUserSearchManager();
        if (userSearchManager == null) {
            return Lists.newArrayList();
        }

        final String serviceName = findSearchService(userSearchManager);
        if (serviceName == null) {
            return Lists.newArrayList();
        }

        Log.trace("Starting chat roster search for " + searchCriteria + ".");
        final Form searchForm = getSearchForm(userSearchManager, serviceName);
        if (searchForm == null) {
            return Lists.newArrayList();
        }

        final Form answerForm = searchForm.createAnswerForm();

        setFieldValue(answerForm, "username", searchCriteria);
        setFieldValue(answerForm, "first-name", searchCriteria);
        setFieldValue(answerForm, "last-name", searchCriteria);

        return toContacts(userSearchManager.getSearchResults(answerForm, serviceName));
    }

    public void applyFeatures(final ChatConnectionFeatures features) {
        searchSupported = hasSearchFeature(features);
    }

    public boolean getSearchSupported() {
        return searchSupported;
    }

    @VisibleForTesting
    static void setFieldValue(final Form form, final String fieldName, final String fieldValue) {
        // "  ann  lee " is trimmed and split into ["ann", "lee"]. An empty string gives one empty
        // term, and a null value throws NullPointerException.
        setFieldValues(form, fieldName, fieldValue.trim().split("\\s+"));
    }

    private static void setFieldValues(final Form form, final String fieldName, final String[] fieldValues) {
        // Each term is XML-escaped before it goes into the packet, e.g. "a&b" becomes "a&amp;b".
        final List<String> fieldValueToParsedValueList =
                Lists.newArrayList(fieldValues).stream()
                        .map(value -> StringEscapeUtils.escapeXml(value))
                        .collect(Collectors.toList());
        // Clears the field's existing values through a reflective call, then adds every term. If
        // any step fails, only the first term is set as the answer, so "ann lee" is sent as just
        // "ann".
        try {
            final FormField fnField = form.getField(fieldName);

            ReflectionUtils.invokePrivateMethod(fnField, "resetValues");
            fnField.addValues(fieldValueToParsedValueList);
        } catch (final Exception ex) {
            DebugUtilities.printException("Error setting multiple values in the search packet", ex);

            if (!fieldValueToParsedValueList.isEmpty()) {
                form.setAnswer(fieldName, fieldValueToParsedValueList.get(0));
            }
        }
    }

    private static Form getSearchForm(final UserSearchManager userSearchManager, final String serviceName) throws XMPPException {
        return userSearchManager.getSearchForm(serviceName);
    }

    private static String findSearchService(final UserSearchManager userSearchManager) throws XMPPException {
        final List<String> searchServices = Lists.newArrayList();
        searchServices.addAll(userSearchManager.getSearchServices());

        if (searchServices.isEmpty()) {
            DebugManager.getDefault().printTrace("Unable to find a smack search service. Chat roster searches will not be performed.");
            return null;
        }

        // Only the first service the manager returns is used, even when several are advertised.
        return searchServices.get(0);
    }

    private List<ContactInfo> toContacts(final ReportedData reportedData) {
        final List<ContactInfo> contactList = Lists.newArrayList();

        final Iterator<Row> rowIter = reportedData.getRows();
        // Each row becomes one contact. Duplicate addresses are kept here and merged later by
        // RemoteRosterSearchTask.
        while (rowIter.hasNext()) {
            final Row row = rowIter.next();
            contactList.add(toContact(row));
        }

        return contactList;
    }

    private static ContactInfo toContact(final ReportedData.Row row) {
        return new RowRosterContact(row);
    }

    private static boolean hasSearchFeature(final ChatConnectionFeatures features) {
        return features.supportsFeature(ChatConnectionFeatures.ConnectionFeature.SYROBEX_SEARCH_FEATURE);
    }
}
