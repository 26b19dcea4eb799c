/*
 * Stand-in for the com.archimed.dicom DICOM toolkit: a DICOM date (DA) value, parsed from and printed as
 * YYYYMMDD (the old YYYY.MM.DD form is read too). Written from the project's callers.
 */
package com.archimed.dicom;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DDate {

    private final int mYear;
    private final int mMonth;
    private final int mDay;

    public DDate(String dicomDate) throws NumberFormatException {
        String digits = dicomDate.trim().replace(".", "").replace("-", "");
        if (digits.length() != 8) {
            throw new NumberFormatException("Not a DICOM date: " + dicomDate);
        }
        mYear = Integer.parseInt(digits.substring(0, 4));
        mMonth = Integer.parseInt(digits.substring(4, 6));
        mDay = Integer.parseInt(digits.substring(6, 8));
        if (mMonth < 1 || mMonth > 12 || mDay < 1 || mDay > 31) {
            throw new NumberFormatException("Not a DICOM date: " + dicomDate);
        }
    }

    public DDate(Date date) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getDay() {
        return mDay;
    }

    public Date toDate() {
        return new GregorianCalendar(mYear, mMonth - 1, mDay).getTime();
    }

    public String toDICOMString() {
        return String.format("%04d%02d%02d", mYear, mMonth, mDay);
    }

    @Override
    public String toString() {
        return String.format("%04d-%02d-%02d", mYear, mMonth, mDay);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DDate && toDICOMString().equals(((DDate) other).toDICOMString());
    }

    @Override
    public int hashCode() {
        return toDICOMString().hashCode();
    }
}
