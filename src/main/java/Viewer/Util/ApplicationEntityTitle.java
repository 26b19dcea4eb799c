/*
 * Supplies this workstation's application entity title: the configured title when it is not blank,
 * otherwise one built from the local address.
 */
package Viewer.Util;

import StringUtilities.StringCheck;
import StringUtilities.StringTrim;

import Viewer.DicomPrint.Composer.LocalAddressResolver;

import com.syrobex.viewer.dicomstorage.WorkstationConfig;

import java.net.InetAddress;

public class ApplicationEntityTitle
{

    /**
     * Created lazily and shared by every caller; both methods lock the class, so only one resolver
     * is ever built.
     */
    private static LocalAddressResolver composer;

    public static synchronized void ensureComposer()
    {
        if (composer == null)
        {
            composer = new LocalAddressResolver();
        }
    }

    public static synchronized String getAeTitle()
    {
        ensureComposer();
        final String imageStoreAeTitle = WorkstationConfig.getInstance().getPacsAeTitle();
        if (!StringCheck.isStringBlank(imageStoreAeTitle))
        {
            return imageStoreAeTitle;
        }
        else
        {
            InetAddress address = composer.getAddress();
            // A null address falls back to a fixed name; a fixed suffix is then appended and the
            // result passed to truncate with a limit of 16.
            final String addressPart = (address == null ) ? "MelvaVo" : address.getHostAddress();
            return StringTrim.truncate(addressPart + "-IV", 16);
        }
    }
}
