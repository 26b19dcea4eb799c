/*
 * Collects the hardware addresses of all network interfaces as lowercase hex strings in a sorted
 * set and adds the os.name property. It then joins the set with '|' and returns the SHA-1 digest
 * of that text as 40 uppercase hex digits.
 */
package MelvaVo;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Identifies this workstation for licensing: a digest of the hardware addresses of its network
 * interfaces, so it stays the same across restarts and interface order.
 */
public class HardwareIdentifier {

    public static String getHardwareId() {
        // A sorted set drops duplicate addresses and fixes their order, so the same hardware
        // always produces the same joined text.
        SortedSet<String> addresses = new TreeSet<String>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                // Interfaces with no hardware address return null or an empty array and contribute
                // nothing.
                if (address != null && address.length > 0) {
                    addresses.add(toHex(address));
                }
            }
        } catch (SocketException e) {
            // no interfaces can be read; the identifier is then built from the system name alone
        }
        // The system name is sorted in among the addresses rather than placed at a fixed position.
        // It is empty when the property is unset.
        addresses.add(System.getProperty("os.name", ""));
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            return toHex(digest.digest(String.join("|", addresses).getBytes(StandardCharsets.UTF_8))).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide SHA-1, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns the signed byte into the range 0 to 255, so the byte -1
            // prints as "ff" and not as a sign-extended value.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
