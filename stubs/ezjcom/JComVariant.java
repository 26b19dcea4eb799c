/*
 * Stand-in for the EZ JCom Windows COM bridge (ezjcom, a host bridge that is not rebuilt): a COM VARIANT,
 * a value with its variant type (VT_* codes of the COM automation types).
 */
package ezjcom;

import java.math.BigDecimal;
import java.util.Date;

public class JComVariant {

    public static final int VT_EMPTY = 0, VT_I2 = 2, VT_I4 = 3, VT_R4 = 4, VT_R8 = 5, VT_CY = 6, VT_DATE = 7, VT_BSTR = 8,
        VT_DISPATCH = 9, VT_BOOL = 11, VT_VARIANT = 12, VT_DECIMAL = 14, VT_UI1 = 17, VT_ARRAY = 0x2000;

    private final Object mValue;
    private final int mType;

    public JComVariant() {
        this(null, VT_EMPTY);
    }

    public JComVariant(String value) {
        this(value, VT_BSTR);
    }

    public JComVariant(int value) {
        this(value, VT_I4);
    }

    public JComVariant(short value) {
        this(value, VT_I2);
    }

    public JComVariant(byte value) {
        this(value, VT_UI1);
    }

    public JComVariant(boolean value) {
        this(value, VT_BOOL);
    }

    public JComVariant(double value) {
        this(value, VT_R8);
    }

    public JComVariant(float value) {
        this(value, VT_R4);
    }

    public JComVariant(Date value) {
        this(value, VT_DATE);
    }

    public JComVariant(BigDecimal value) {
        this(value, VT_DECIMAL);
    }

    public JComVariant(String[] value) {
        this(value, VT_ARRAY | VT_BSTR);
    }

    public JComVariant(int[] value) {
        this(value, VT_ARRAY | VT_I4);
    }

    public JComVariant(JComVariant[] value) {
        this(value, VT_ARRAY | VT_VARIANT);
    }

    public JComVariant(Object value) {
        this(value, typeOf(value));
    }

    private JComVariant(Object value, int type) {
        mValue = value;
        mType = type;
    }

    private static int typeOf(Object value) {
        if (value == null) {
            return VT_EMPTY;
        }
        if (value instanceof String) {
            return VT_BSTR;
        }
        if (value instanceof Integer) {
            return VT_I4;
        }
        if (value instanceof Short) {
            return VT_I2;
        }
        if (value instanceof Byte) {
            return VT_UI1;
        }
        if (value instanceof Boolean) {
            return VT_BOOL;
        }
        if (value instanceof Double) {
            return VT_R8;
        }
        if (value instanceof Float) {
            return VT_R4;
        }
        if (value instanceof Date) {
            return VT_DATE;
        }
        if (value instanceof BigDecimal) {
            return VT_DECIMAL;
        }
        if (value instanceof Object[] || value.getClass().isArray()) {
            Class<?> component = value.getClass().getComponentType();
            return VT_ARRAY | (component == String.class ? VT_BSTR : component == int.class ? VT_I4 : component == short.class ? VT_I2
                : component == byte.class ? VT_UI1 : component == boolean.class ? VT_BOOL : component == double.class ? VT_R8
                : component == float.class ? VT_R4 : component == Date.class ? VT_DATE : component == long.class ? VT_CY
                : component == BigDecimal.class ? VT_DECIMAL : VT_VARIANT);
        }
        return VT_DISPATCH;
    }

    public int getType() {
        return mType;
    }

    public boolean isArray() {
        return (mType & VT_ARRAY) != 0;
    }

    /** The variant type of an array's elements. */
    public int getArrayType() {
        return mType & ~VT_ARRAY;
    }

    public Object getObject() {
        return mValue;
    }

    private boolean is(int type) {
        return mType == type;
    }

    public boolean isString() { return is(VT_BSTR); }
    public boolean isInt() { return is(VT_I4); }
    public boolean isShort() { return is(VT_I2); }
    public boolean isByte() { return is(VT_UI1); }
    public boolean isBoolean() { return is(VT_BOOL); }
    public boolean isDouble() { return is(VT_R8); }
    public boolean isFloat() { return is(VT_R4); }
    public boolean isDate() { return is(VT_DATE); }
    public boolean isCurrency() { return is(VT_CY); }
    public boolean isDecimal() { return is(VT_DECIMAL); }
    public boolean isStringArray() { return is(VT_ARRAY | VT_BSTR); }
    public boolean isIntArray() { return is(VT_ARRAY | VT_I4); }
    public boolean isShortArray() { return is(VT_ARRAY | VT_I2); }
    public boolean isByteArray() { return is(VT_ARRAY | VT_UI1); }
    public boolean isBooleanArray() { return is(VT_ARRAY | VT_BOOL); }
    public boolean isDoubleArray() { return is(VT_ARRAY | VT_R8); }
    public boolean isFloatArray() { return is(VT_ARRAY | VT_R4); }
    public boolean isDateArray() { return is(VT_ARRAY | VT_DATE); }
    public boolean isCurrencyArray() { return is(VT_ARRAY | VT_CY); }
    public boolean isVariantArray() { return is(VT_ARRAY | VT_VARIANT); }

    private <T> T as(Class<T> type) {
        if (!type.isInstance(mValue)) {
            throw new JComException("Variant of type " + mType + " is not a " + type.getSimpleName());
        }
        return type.cast(mValue);
    }

    public String getString() { return as(String.class); }
    public int getInt() { return as(Number.class).intValue(); }
    public short getShort() { return as(Number.class).shortValue(); }
    public byte getByte() { return as(Number.class).byteValue(); }
    public boolean getBoolean() { return as(Boolean.class); }
    public double getDouble() { return as(Number.class).doubleValue(); }
    public float getFloat() { return as(Number.class).floatValue(); }
    public Date getDate() { return as(Date.class); }
    /** COM CURRENCY: the amount times 10000. */
    public long getCurrency() { return as(Number.class).longValue(); }
    public BigDecimal getDecimal() { return as(BigDecimal.class); }
    public String[] getStringArray() { return as(String[].class); }
    public int[] getIntArray() { return as(int[].class); }
    public short[] getShortArray() { return as(short[].class); }
    public byte[] getByteArray() { return as(byte[].class); }
    public boolean[] getBooleanArray() { return as(boolean[].class); }
    public double[] getDoubleArray() { return as(double[].class); }
    public float[] getFloatArray() { return as(float[].class); }
    public Date[] getDateArray() { return as(Date[].class); }
    public long[] getCurrencyArray() { return as(long[].class); }

    public JComVariant[] getVariantArray() {
        if (mValue instanceof JComVariant[]) {
            return (JComVariant[]) mValue;
        }
        Object[] values = as(Object[].class);
        JComVariant[] variants = new JComVariant[values.length];
        for (int i = 0; i < values.length; i++) {
            variants[i] = values[i] instanceof JComVariant ? (JComVariant) values[i] : new JComVariant(values[i]);
        }
        return variants;
    }

    @Override
    public String toString() {
        return String.valueOf(mValue);
    }
}
