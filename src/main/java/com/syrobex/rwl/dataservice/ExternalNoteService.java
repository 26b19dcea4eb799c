/*
 * Exposes an optional external note client; NULL_INSTANCE always answers with an empty Optional
 * for callers that have no such service.
 */
package com.syrobex.rwl.dataservice;

import com.syrobex.externalnoteservice.lib.ExternalNoteService1;

import java.util.Optional;

public interface ExternalNoteService {
    ExternalNoteService NULL_INSTANCE = new ExternalNoteService() {
        @Override
        public Optional<ExternalNoteService1> getExternalNoteService1() {
            return Optional.empty();
        }
    };

    Optional<ExternalNoteService1> getExternalNoteService1();
}
