package ynt.proj.utils;

import java.util.regex.Pattern;

/**
 * Format checks for what users type in: id card, mobile and landline numbers, postcode.
 */
public class StringTest {

	/** An id card number: 15 digits, or 17 digits and a check digit or X. */
	public static boolean isCardNO(String str) {
		// matches must cover the whole input, on each side of the alternation. The last character
		// is checked for form only, not value. A null input throws.
		return Pattern.matches("\\d{15}|\\d{17}[0-9Xx]", str);
	}

	/** A mobile number: 11 digits starting with 1. */
	public static boolean isMobileNO(String str) {
		// The second digit may be anything.
		return Pattern.matches("1\\d{10}", str);
	}

	/** A landline area code: 0 and two or three digits. */
	public static boolean isPhoneCode(String str) {
		return Pattern.matches("0\\d{2,3}", str);
	}

	/** A landline number without area code: 7 or 8 digits. */
	public static boolean isTelePhone(String str) {
		return Pattern.matches("\\d{7,8}", str);
	}

	/** An extension: 1 to 6 digits. */
	public static boolean isTelePhoneExt(String str) {
		return Pattern.matches("\\d{1,6}", str);
	}

	/** A postcode: 6 digits. */
	public static boolean isCodeNO(String str) {
		return Pattern.matches("\\d{6}", str);
	}
}
