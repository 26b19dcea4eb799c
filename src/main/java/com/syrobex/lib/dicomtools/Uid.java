/*
 * Makes random DICOM UIDs by writing the 128 bits of a random UUID as one non-negative decimal
 * number after a fixed root.
 */
package com.syrobex.lib.dicomtools;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * DICOM UIDs.
 */
public class Uid {

    /**
     * The root under which a UUID, written as a decimal integer, is a DICOM UID (PS3.5 B.2).
     */
    private static final String UUID_ROOT = "2.25.";

    private Uid() {
    }

    /**
     * A new UID made from a random UUID, such as "2.25.329800735698586629295641978511506172918".
     */
    public static String getRandomUid() {
        UUID uuid = UUID.randomUUID();
        // The most significant half goes first, so the 16 bytes read as one big-endian 128-bit
        // number.
        ByteBuffer bytes = ByteBuffer.allocate(16);
        bytes.putLong(uuid.getMostSignificantBits());
        bytes.putLong(uuid.getLeastSignificantBits());
        // Signum 1 keeps the number non-negative even when the top bit is set. 128 bits give at
        // most 39 digits, so the UID is at most 44 characters long.
        return UUID_ROOT + new BigInteger(1, bytes.array()).toString();
    }
}
