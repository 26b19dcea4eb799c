/*
 * Builds a device-identifier string from a database unique id used as the lot number. toString
 * joins a supplier flag, the fixed PRIMARY_BAR_CODE_DATA, a delimiter and the supplemental data
 * (lot flag, date field and lot number), then appends a check character. To get that character,
 * getNumericValue maps each character to a value 0–42, the values are summed modulo 43, and
 * getCharacter maps the remainder back. Characters are only validated in toString, so an
 * unsupported one surfaces there, not at construction.
 */
package com.syrobex.datamodels.commonidentifiers;

public class IntelePacsUdi {
    private static final String SUPPLIER_LABELING_FLAG = "+";
    private static final String SUPPLEMENTAL_DATA_DELIMITER = "/";
    private static final String UNIT_OF_MEASURE = "0";
    private static final String LOT_NUMBER_FLAG = "$$";
    private static final String NULL_DATE_FIELD = "7";
    private static final String LABELER_IDENTIFICATION_CODE = "B228";
    private static final String PRODUCT_NUMBER = "INTELEPACS";
    /**
     * Public; holds only the labeler code, product number and unit of measure, without the leading
     * flag or trailing delimiter that toString adds.
     */
    public static final String PRIMARY_BAR_CODE_DATA =
        LABELER_IDENTIFICATION_CODE
            + PRODUCT_NUMBER
            + UNIT_OF_MEASURE;

    private final String mLotNumber;

    public IntelePacsUdi(String databaseUniqueId) {
        // Uppercasing lets lowercase letters fall into the A–Z range of getNumericValue, and
        // trimming drops leading and trailing whitespace; a null id throws NullPointerException
        // here.
        mLotNumber = databaseUniqueId.toUpperCase().trim();
    }

    @Override
    public String toString() {
        String supplementalData = LOT_NUMBER_FLAG + NULL_DATE_FIELD + mLotNumber;
        String primaryBarcode =
            SUPPLIER_LABELING_FLAG + PRIMARY_BAR_CODE_DATA + SUPPLEMENTAL_DATA_DELIMITER + supplementalData;
        char checkCharacter = getCheckCharacter(primaryBarcode);
        String fullUdiString = primaryBarcode + checkCharacter;
        return fullUdiString;
    }

    /**
     * Values are never negative, so totalValue % 43 always falls in 0–42 and getCharacter's range
     * check is not hit from here; for example a total of 90 gives 90 % 43 = 4 and the check
     * character '4'.
     */
    private static char getCheckCharacter(String primaryBarcode) {
        int totalValue = 0;
        char[] characters = primaryBarcode.toCharArray();
        for (char s : characters) {
            totalValue = totalValue + getNumericValue(s);
        }
        int modValue = totalValue % 43;
        char checkCharacter = getCharacter(modValue);
        // A remainder of 38 maps to a space, which is replaced by '_'.
        if (checkCharacter == ' ') {
            checkCharacter = '_';
        }
        return checkCharacter;
    }

    /**
     * Inverse of getCharacter over the same 43-character table: digits give 0–9, letters 10–35,
     * then seven symbols 36–42. Any other character, including lowercase letters and '_', throws
     * IllegalArgumentException.
     */
    private static int getNumericValue(char characterValue) {
        if (characterValue >= '0' && characterValue <= '9') {
            // return int value of digit (internally ASCII)
            return characterValue - '0';
        }
        if (characterValue >= 'A' && characterValue <= 'Z') {
            // return int value of alphabet - 'A' + offset of 10
            return characterValue - 'A' + 10;
        }
        switch (characterValue) {
            case '-' :
                return 36;
            case '.' :
                return 37;
            case ' ' :
                return 38;
            case '$' :
                return 39;
            case '/' :
                return 40;
            case '+' :
                return 41;
            case '%' :
                return 42;
            default :
                throw new IllegalArgumentException("Unsupported character [" + characterValue + "]");
        }
    }

    private static char getCharacter(int value) {
        if (value < 0 || value > 42) {
            throw new IllegalArgumentException("Unsupported value " + value);
        }
        if (value <= 9) {
            // internally ASCII
            return (char) (value + '0');
        }
        if (value <= 35) {
            // value will always be >= 10 so char scale starts with offset of 10
            return (char) ((value - 10) + 'A');
        }
        switch (value) {
            case 36 :
                return '-';
            case 37 :
                return '.';
            case 38 :
                return ' ';
            case 39 :
                return '$';
            case 40 :
                return '/';
            case 41 :
                return '+';
            case 42 :
                return '%';
            default :
                throw new IllegalArgumentException("Unsupported value " + value);
        }
    }

    /**
     * Prints the identifier for the first command-line argument; with no arguments, args[0] throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) {
        String databaseUniqueId = args[0];
        databaseUniqueId = databaseUniqueId.toUpperCase().trim();
        IntelePacsUdi intelePacsUdi = new IntelePacsUdi(databaseUniqueId);
        System.out.println(intelePacsUdi);
    }
}
