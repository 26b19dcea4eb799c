/*
 * Holds the rows of the protocol library: a list of ProtocolRow, each wrapping one protocol
 * definition wrapper plus an active flag. setProtocolLists rebuilds the whole list and then marks
 * active rows by definition id. addProtocol, updateProtocol and removeRow edit it one row at a
 * time. Only setActiveProtocol both changes the flag and notifies the optional listener, which is
 * set from inside the package. Row indexes follow list order, and an updated row moves to the end.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.guiutilities.table.generic.GenericModel;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.protocol.definition.StepDefinitionUtils;
import com.syrobex.viewer.layout.protocol.manager.LibraryItemModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

public class ProtocolLibraryModel implements GenericModel {

    private final PrefixLogger mLogger;
    /**
     * List order gives the indexes used by getRow and getRowCount. Duplicates are not prevented.
     */
    private List<ProtocolRow> mRows = new ArrayList<>();

    /**
     * At most one listener. While it is null, activation changes are not reported.
     */
    private ProtocolLibraryModelListener mProtocolLibraryModelListener = null;

    public ProtocolLibraryModel() {
        mLogger = PrefixLogger.createWithSimpleName(this);
    }

    public void clearRows() {
        mRows.clear();
    }

    void setProtocolLibraryModelListener(ProtocolLibraryModelListener protocolLibraryModelListener) {
        mProtocolLibraryModelListener = protocolLibraryModelListener;
    }

    public List<ProtocolRow> getAllProtocols() {
        return CollectionUtilities.finalList(mRows);
    }

    public void setProtocolLists(Collection<SequenceProtocolDefinitionWrapper> privateProtocols,
                                 Collection<SequenceProtocolDefinitionWrapper> publicProtocols,
                                 Collection<SequenceProtocolDefinitionWrapper> activeProtocols) {
        clearRows();

        // Private protocols come first, so they take the lower indexes. A protocol present in both
        // collections gets two rows.
        Stream.concat(privateProtocols.stream(), publicProtocols.stream())
                .forEach(protocolDefWrapper -> mRows.add(new ProtocolRow(protocolDefWrapper)));

        // Active protocols are matched by definition id, not by wrapper equality. With repeated
        // ids, only the first matching row is marked. An unmatched protocol is logged and skipped.
        for (SequenceProtocolDefinitionWrapper activeProtocol : activeProtocols) {
            Optional<ProtocolRow> protocolRow = findProtocolRow(activeProtocol);
            if (protocolRow.isPresent()) {
                protocolRow.get().setActive(true);
            } else {
                mLogger.printWarning("Cannot find Protocol '" + activeProtocol.getProtocolDefinition().getName() + "'");
            }

        }
    }


    /**
     * Out-of-range indexes throw IndexOutOfBoundsException from the list.
     */
    public ProtocolRow getRow(final int row) {
        return mRows.get(row);
    }


    public int getRowCount() {
        return mRows.size();
    }

    /**
     * The flag is set before the listener hears of it. A null active value fails on unboxing in
     * setActive.
     */
    public void setActiveProtocol(ProtocolRow protocolRow, Boolean active) {
        protocolRow.setActive(active);
        if (mProtocolLibraryModelListener != null) {
            mProtocolLibraryModelListener.protocolDefinitionActivated(protocolRow.getProtocolDefinitionWrapper(),
                    active);
        }
    }

    public void addProtocol(SequenceProtocolDefinitionWrapper protocol) {
        ProtocolRow addedProtocolRow = new ProtocolRow(protocol);
        mRows.add(addedProtocolRow);
    }

    /**
     * remove matches by ProtocolRow.equals, which compares the active flag, public flag and item.
     * A row that is equal by those three is removed. Otherwise IllegalArgumentException is thrown.
     */
    public void removeRow(ProtocolRow protocolRow) {
        if (mRows.remove(protocolRow)) {
            return;
        }
        throw new IllegalArgumentException("ProtocolRow does not exist in the model.");
    }

    /**
     * Builds a new row from the new wrapper and carries over only the active flag. It is appended
     * at the end, so with rows [A, B, C], updating A gives [B, C, A'] and A's index changes from 0
     * to 2.
     */
    public void updateProtocol(ProtocolRow protocolRow, SequenceProtocolDefinitionWrapper protocol) {
        if (mRows.contains(protocolRow)) {
            mRows.remove(protocolRow);
            ProtocolRow updatedProtocolRow = new ProtocolRow(protocol);
            updatedProtocolRow.setActive(protocolRow.isActive());
            mRows.add(updatedProtocolRow);
        } else {
            throw new IllegalArgumentException("ProtocolRow does not exist in the model.");
        }
    }

    /**
     * Returns the first row whose definition id equals the given protocol's, or empty when none
     * does.
     */
    public Optional<ProtocolRow> findProtocolRow(SequenceProtocolDefinitionWrapper protocol) {
        return mRows.stream().filter(row -> row.getProtocolDefinitionWrapper().getProtocolDefinitionId().equals(
                protocol.getProtocolDefinitionId())).findFirst();
    }

    /**
     * The name, public flag (not private), editable flag (not read-only) and supported flag are
     * fixed when the row is built. The active flag starts false and is the only state changed
     * afterwards.
     */
    public static class ProtocolRow extends LibraryItemModel<SequenceProtocolDefinitionWrapper> {

        private boolean mIsActive;

        public ProtocolRow(SequenceProtocolDefinitionWrapper protocol) {
            super(protocol, protocol.getProtocolDefinition().getName(), !protocol.isPrivate(),
                    !protocol.getProtocolDefinition().isReadOnly(),
                    StepDefinitionUtils.isSupported(protocol.getProtocolDefinition()), true);
        }

        public SequenceProtocolDefinitionWrapper getProtocolDefinitionWrapper() {
            return getItem();
        }

        public void setActive(boolean isActive) {
            mIsActive = isActive;
        }

        public boolean isActive() {
            return mIsActive;
        }

        public String getDescription() {
            return getProtocolDefinitionWrapper().getProtocolDefinition().getDescription();
        }

        /**
         * Uses the same three fields as equals, with 1231 and 1237 as the true and false hashes.
         * Because mIsActive is included, changing the flag changes the hash.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + (mIsActive ? 1231 : 1237);
            result = prime * result + (isPublic() ? 1231 : 1237);
            result = prime * result + (getItem() == null ? 0 : getItem().hashCode());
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
            if (getClass() != obj.getClass()) {
                return false;
            }
            ProtocolRow other = (ProtocolRow) obj;
            // Equality ignores the name and the other fields set in the constructor, apart from
            // the public flag.
            if (mIsActive != other.mIsActive) {
                return false;
            }
            if (isPublic() != other.isPublic()) {
                return false;
            }
            if (getItem() == null) {
                if (other.getItem() != null) {
                    return false;
                }
            } else if (!getItem().equals(other.getItem())) {
                return false;
            }
            return true;
        }
    }
}
