/*
 * Pins the StringTest validators with accepted and rejected samples for ID card numbers, mobile
 * numbers, area codes, landline numbers, extensions and postcodes.
 */
package ynt.proj.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringTestRulesTest {

    @Test
    public void idCardAndMobile() {
        // 18 characters pass, with X allowed last, and so do 15 digits; 16 characters or a final Y
        // fail.
        assertTrue(StringTest.isCardNO("110105199001011234"));
        assertTrue(StringTest.isCardNO("11010519900101123X"));
        assertTrue(StringTest.isCardNO("110105900101123"));
        assertFalse(StringTest.isCardNO("1101051990010112"));
        assertFalse(StringTest.isCardNO("11010519900101123Y"));

        // Mobiles must have 11 digits, and these samples fail on a leading 2 or on only 10 digits.
        assertTrue(StringTest.isMobileNO("13800138000"));
        assertFalse(StringTest.isMobileNO("23800138000"));
        assertFalse(StringTest.isMobileNO("1380013800"));
    }

    @Test
    public void landlineAndPostcode() {
        // 3 or 4 digits with a leading 0 pass; 871 lacks the 0 and 08711 is too long.
        assertTrue(StringTest.isPhoneCode("010"));
        assertTrue(StringTest.isPhoneCode("0871"));
        assertFalse(StringTest.isPhoneCode("871"));
        assertFalse(StringTest.isPhoneCode("08711"));

        // Landlines pass at 7 or 8 digits; 6 digits or a hyphen fail.
        assertTrue(StringTest.isTelePhone("6543210"));
        assertTrue(StringTest.isTelePhone("65432100"));
        assertFalse(StringTest.isTelePhone("654321"));
        assertFalse(StringTest.isTelePhone("6543-210"));

        assertTrue(StringTest.isTelePhoneExt("801"));
        assertFalse(StringTest.isTelePhoneExt("80a"));

        assertTrue(StringTest.isCodeNO("650091"));
        assertFalse(StringTest.isCodeNO("65009"));
    }
}
