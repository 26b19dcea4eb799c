/*
 * Builds the URL that opens a Birads worksheet. The user name, accession number and today's UTC
 * date are joined into pipe-separated plain text. That text is AES-encrypted, encoded as Base64,
 * made URL-friendly, and appended to the server base URL after the worksheet path. buildUrl calls
 * get on the feature's server URL Optional, so the URL must be present or the call throws.
 */
package MelvaVo;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.io.BaseEncoding;
import com.syrobex.tools.lib.security.EncryptionException;
import com.syrobex.tools.lib.security.SharedIvAESEncryptor;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class BiradsUrlBuilder
{
    private static final byte[] KEY = new byte[16];

    private static final byte[] IV = new byte[16];

    private static final String RADIOLOGIST_SEGMENT = "Radiologist";
    private static final String DATE_LABEL = "Date:";
    private static final String ACCESSION_LABEL = "Acc#:";
    private static final String LOGIN_LABEL = "Login:";
    private static final String WORKSHEET_PATH = "/Radiologist/BiradsWorksheetFor/";

    private static final String UTC_ZONE = "UTC";
    private static final String DATE_PATTERN = "yyyyMMdd";

    public static URL buildUrl(final BiradsFeatureState p_feature, final String p_accessionNumber)
            throws EncryptionException, MalformedURLException
    {
        String userName = p_feature.getSession().getUsername();
        String dateRestriction = todayDate();
        String token = buildToken(userName, p_accessionNumber, dateRestriction);
        // Guava's Optional.get throws when the value is absent; the Birads action is shown only
        // when isServerConfigured is true.
        String serverBaseUrl = p_feature.getServerBaseUrl().get();
        // A base B and token T give B + "/Radiologist/BiradsWorksheetFor/" + T; a trailing slash
        // on B is not trimmed, so it produces a double slash.
        String path = buildWorksheetPath(serverBaseUrl, token);
        return new URL(path);
    }

    @VisibleForTesting
    protected static String buildWorksheetPath(final String p_serverBaseUrl, final String p_token)
    {
        // The base URL is used exactly as stored; no escaping or validation happens before new URL
        // parses the result.
        StringBuilder builder = new StringBuilder(p_serverBaseUrl);
        builder.append(WORKSHEET_PATH);
        builder.append(p_token);
        return builder.toString();
    }

    @VisibleForTesting
    protected static String buildToken(final String p_userName, final String p_accessionNumber, final String p_date)
            throws EncryptionException
    {
        // Order matters: the characters are substituted only after encryption and Base64, so the
        // encrypted input is the raw plain text.
        String plainText = buildPlainText(p_userName, p_accessionNumber, p_date);
        String base64Safe = encrypt(plainText);
        return toUrlSafe(base64Safe);
    }

    private static String todayDate()
    {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN);
        TimeZone utcTimeZone = TimeZone.getTimeZone(UTC_ZONE);
        // The date is taken in UTC, so near midnight it can differ from the local calendar day.
        dateFormat.setTimeZone(utcTimeZone);
        return dateFormat.format(date);
    }

    @VisibleForTesting
    protected static String buildPlainText(final String p_userName, final String p_accessionNumber, final String p_date)
    {
        String login = LOGIN_LABEL + p_userName;
        String accession = ACCESSION_LABEL + p_accessionNumber;
        String date = DATE_LABEL + p_date;
        // User "u1", accession "A7" and date D give "Radiologist|Login:u1|Acc#:A7|Date:D"; a "|"
        // inside a value is not escaped.
        return RADIOLOGIST_SEGMENT + "|" + login + "|" + accession + "|" + date;
    }

    private static String encrypt(final String p_plainText) throws EncryptionException
    {
        SharedIvAESEncryptor encryptor = createEncryptor();
        return encryptor.encryptToBase64(p_plainText);
    }

    private static SharedIvAESEncryptor createEncryptor() throws EncryptionException
    {
        // The overridden encryptToBase64 encodes the encrypted bytes with standard Base64, which
        // contains '+', '/' and '=' padding; toUrlSafe then rewrites those characters.
        return new SharedIvAESEncryptor(KEY, IV)
        {
            @Override
            public String encryptToBase64(final String p_plainText) throws EncryptionException
            {
                byte[] cipherText = encrypt(p_plainText);
                return BaseEncoding.base64().encode(cipherText);
            }
        };
    }

    private static String toUrlSafe(final String p_base64Safe)
    {
        // Maps the three Base64 characters that clash with URL paths: '+' becomes '-', '/' becomes
        // '_', and '=' becomes '^'. For example, "a+b/c=" becomes "a-b_c^".
        return p_base64Safe.replace('+', '-').replace('/', '_').replace('=', '^');
    }
}
