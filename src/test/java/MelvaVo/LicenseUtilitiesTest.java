/*
 * Checks LicenseUtilities' status for a missing file, for a file whose signature cannot be
 * verified, and for License objects with past and far-future expiry values.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class LicenseUtilitiesTest
{
    @Test
    void withoutALicenseTheProgramIsUnlicensed()
    {
        // A missing file gives NOT_FOUND. The static checks also report no valid and no offline
        // license, which assumes no license is installed where the tests run.
        assertEquals(LicenseStatus.NOT_FOUND, LicenseUtilities.getStatus(new File("no-such-license.dat")));
        assertFalse(LicenseUtilities.hasValidLicense());
        assertFalse(LicenseUtilities.isOfflineLicense());
        assertFalse(new LicenseUtilities().isLicenseValid());
    }

    @Test
    void aLicenseThatCannotBeVerifiedIsRefused() throws IOException
    {
        File file = Files.createTempFile("license", ".dat").toFile();
        try (FileWriter writer = new FileWriter(file))
        {
            writer.write("Offline=true\nExpiryDate=2999-01-01\nSignature=AAAA\n");
        }
        try
        {
            // no public key is imported, so no signature can verify
            assertEquals(LicenseStatus.INVALID, LicenseUtilities.getStatus(file));
        }
        finally
        {
            file.delete();
        }
    }

    @Test
    void anExpiredLicenseIsNotValid()
    {
        License expired = new License();
        // Checked on the License objects directly: a past expiry gives EXPIRED and a far-future
        // one gives VALID.
        expired.putEnabledFeature(LicenseUtilities.EXPIRY_DATE_FEATURE, "2000-01-01");
        License current = new License();
        current.putEnabledFeature(LicenseUtilities.EXPIRY_DATE_FEATURE, "2999-01-01");

        assertEquals(LicenseStatus.EXPIRED, LicenseUtilities.getStatus(expired, false));
        assertEquals(LicenseStatus.VALID, LicenseUtilities.getStatus(current, false));
        // EXPIRED does not count as a valid status.
        assertFalse(LicenseUtilities.isValid(LicenseStatus.EXPIRED));
    }
}
