/*
 * Each constant pulls one field out of a ContactInfo through valueOf, and the shared matches
 * method tests that field against a query as a prefix. USERNAME first passes the bare address
 * through JidUtils.normalizeBareJid.
 */
package com.syrobex.viewer.im.roster;

import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.xmpp.JidUtils;

import java.util.Locale;

/**
 * The contact fields a roster search looks at. A field matches when it starts with the query,
 * ignoring case and surrounding blanks.
 */
enum RosterSearchOptions {

    FIRST_NAME {
        @Override
        String valueOf(ContactInfo contactInfo) {
            return contactInfo.getFirstName();
        }
    },
    LAST_NAME {
        @Override
        String valueOf(ContactInfo contactInfo) {
            return contactInfo.getLastName();
        }
    },
    FULL_NAME {
        @Override
        String valueOf(ContactInfo contactInfo) {
            return contactInfo.getFullName();
        }
    },
    USERNAME {
        @Override
        String valueOf(ContactInfo contactInfo) {
            // The null check keeps the normalizer from being called without an address; a contact
            // with no address yields null and never matches.
            return contactInfo.getBareAddress() == null ? null : JidUtils.normalizeBareJid(contactInfo.getBareAddress());
        }
    };

    abstract String valueOf(ContactInfo contactInfo);

    boolean matches(String query, ContactInfo contactInfo) {
        String value = valueOf(contactInfo);
        if (query == null || value == null) {
            return false;
        }
        // Both sides are trimmed and lower-cased in the root locale, so the field " Smith" matches
        // the query "smi "; a blank query matches every non-null field, because every string
        // starts with the empty string.
        return value.trim().toLowerCase(Locale.ROOT).startsWith(query.trim().toLowerCase(Locale.ROOT));
    }
}
