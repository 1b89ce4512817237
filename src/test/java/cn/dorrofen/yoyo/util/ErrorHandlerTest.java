/*
 * Pins down what ErrorHandler.isMobileNumber accepts: eleven digits that start with 1 and have a
 * suitable second digit pass, and every other case here, null included, fails.
 */
package cn.dorrofen.yoyo.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ErrorHandlerTest {

	@Test
	public void acceptsOnlyElevenDigitMainlandMobileNumbers() {
		assertTrue(ErrorHandler.isMobileNumber("13812345678"));
		assertTrue(ErrorHandler.isMobileNumber("19912345678"));
		// This has the right length and a leading 1, but a second digit of 2 is refused.
		assertFalse(ErrorHandler.isMobileNumber("12812345678"));
		assertFalse(ErrorHandler.isMobileNumber("23812345678"));
		assertFalse(ErrorHandler.isMobileNumber("1381234567"));
		assertFalse(ErrorHandler.isMobileNumber("138123456789"));
		assertFalse(ErrorHandler.isMobileNumber("1381234567a"));
		// Surrounding whitespace is not trimmed away.
		assertFalse(ErrorHandler.isMobileNumber(" 13812345678"));
		assertFalse(ErrorHandler.isMobileNumber(""));
		assertFalse(ErrorHandler.isMobileNumber(null));
	}
}
