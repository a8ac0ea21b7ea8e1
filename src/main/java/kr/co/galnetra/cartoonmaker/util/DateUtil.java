package kr.co.galnetra.cartoonmaker.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	private static final int BEFORE = -1;
    private static final int EQUAL = 0;
    private static final int AFTER = 1;
	/**
	 * These format constants are not referenced by any method here.
	 */
	private static final String DFLT_IN_FORMAT = "yyyyMMdd";
	private static final String DFLT_OUT_FORMAT = "yyyyMMdd";

	/**
	 * 현재 시간 정보를 문자열로 리턴하는 메소드.
	 *
	 * @return Current time string
	 */
	public static String currentTime() {
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		Date date = new Date();
		return df.format(date);
	}

    /**
     * 현재 날짜 정보를 문자열로 리턴하는 메소드.
     *
     * @return Current date string
     */
    public static String currentDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        return df.format(date);
    }

	/**
	 * 현재 시간 정보를 Milliseconds로 변환하여 리턴하는 메소드.
	 *
	 * @return Current time milliseconds
	 */
	public static long currentMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * 날짜 변환 메소드.
	 *
	 * @param inputDate		Input date
	 * @param origFormat	Org format
	 * @param newFormat		New Format
	 * @return				New Format string
	 */
	public static String convertDate(String inputDate, String origFormat, String newFormat){

		// A new SimpleDateFormat is created on every call because the class is not thread-safe.
		// Both formats use the default locale and time zone.
		SimpleDateFormat formatter1 = new SimpleDateFormat(origFormat);
		SimpleDateFormat formatter2 = new SimpleDateFormat(newFormat);
		Date date = new Date();
		String newString = null;

		try {
			date = formatter1.parse(inputDate);
			newString = formatter2.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			newString = "";
		}

		return newString;

	}

	/**
	 * 현재 시간 정보를 Timestamp 문자열로 리턴하는 메소드.
	 *
	 * @return	Current time timestamp
	 */
	public static String currentTimestamp() {
		// This gives a 14-digit local timestamp, for example yyyyMMddHHmmss, which sorts in time
		// order as a string.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		return df.format(date);
	}
}
