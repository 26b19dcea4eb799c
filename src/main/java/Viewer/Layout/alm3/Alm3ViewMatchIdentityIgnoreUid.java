/*
 * Alm3ViewMatchIdentityIgnoreUid wraps a view match so that its equals and hashCode use the
 * delegate's UId-ignoring comparison. Hash-based collections can then treat matches that differ
 * only in UId as the same entry. Other calls pass straight through to the delegate.
 */
package Viewer.Layout.alm3;

import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3ViewMatchType;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatchUId;

class Alm3ViewMatchIdentityIgnoreUid implements Alm3ViewMatch {

    private final Alm3ViewMatch mDelegate;

    public Alm3ViewMatchIdentityIgnoreUid(Alm3ViewMatch delegate) {
        super();
        mDelegate = delegate;
    }

    @Override
    public Alm3ViewMatchType getType() {
        return mDelegate.getType();
    }

    @Override
    public Alm3ViewMatchUId getUId() {
        return mDelegate.getUId();
    }

    @Override
    public int hashCodeIgnoreUid() {
        return mDelegate.hashCodeIgnoreUid();
    }

    @Override
    public boolean equalsIgnoreUid(Object obj) {
        // Two wrappers are compared by their delegates; any other object is handed to the delegate
        // as it is.
        if (obj instanceof Alm3ViewMatchIdentityIgnoreUid) {
            return mDelegate.equalsIgnoreUid(((Alm3ViewMatchIdentityIgnoreUid) obj).mDelegate);
        }
        return mDelegate.equalsIgnoreUid(obj);
    }

    @Override
    public int hashCode() {
        // Uses the UId-free hash, so equal wrappers land in the same hash bucket, as HashSet
        // needs.
        return hashCodeIgnoreUid();
    }

    @Override
    public boolean equals(Object obj) {
        return equalsIgnoreUid(obj);
    }

    @Override
    public String toString() {
        return "Alm3ViewMatchIdentityIgnoreUid[" + mDelegate.toString() + "]";
    }

}
