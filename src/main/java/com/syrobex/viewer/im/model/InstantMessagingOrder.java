/*
 * Immutable value holding the account id, subject, recipient and body of one instant message.
 * equals and hashCode both use all four fields and allow null in any of them, so two orders with
 * equal values act as the same key in a map or set.
 */
package com.syrobex.viewer.im.model;

public class InstantMessagingOrder {
    private final String accountId;
    private final String subject;
    private final String recipient;
    private final String body;

    public InstantMessagingOrder(String accountId, String subject,
            String recipient, String body) {
        this.accountId = accountId;
        this.subject = subject;
        this.recipient = recipient;
        this.body = body;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getBody() {
        return body;
    }

    public String getSubject() {
        return subject;
    }

    public String getRecipient() {
        return recipient;
    }

    @Override
    public String toString() {
        // Only the account id is printed, so orders that differ only in subject, recipient or body
        // look the same in logs.
        return "[InstantMessagingOrder acc#" + getAccountId() + "]";
    }

    @Override
    public int hashCode() {
        // Standard base-31 combination of the field hashes. Worked example: with all four fields
        // null, the result goes 1, 31, 961, 29791 and ends at 923521.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((accountId == null) ? 0 : accountId.hashCode());
        result = prime * result + ((body == null) ? 0 : body.hashCode());
        result = prime * result + ((subject == null) ? 0 : subject.hashCode());
        result = prime * result + ((recipient == null) ? 0 : recipient.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Compares exact classes, so an instance of a subclass never equals an
        // InstantMessagingOrder, even when every field matches.
        if (getClass() != obj.getClass()) {
            return false;
        }
        InstantMessagingOrder other = (InstantMessagingOrder) obj;
        // Each pair of fields matches when both are null or when String.equals is true. The first
        // mismatch returns false.
        if (accountId == null) {
            if (other.accountId != null) {
                return false;
            }
        } else if (!accountId.equals(other.accountId)) {
            return false;
        }
        if (body == null) {
            if (other.body != null) {
                return false;
            }
        } else if (!body.equals(other.body)) {
            return false;
        }
        if (subject == null) {
            if (other.subject != null) {
                return false;
            }
        } else if (!subject.equals(other.subject)) {
            return false;
        }
        if (recipient == null) {
            if (other.recipient != null) {
                return false;
            }
        } else if (!recipient.equals(other.recipient)) {
            return false;
        }
        return true;
    }

}
