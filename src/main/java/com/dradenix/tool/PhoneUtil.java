/*
 * Answers yes/no checks on user input: a length that treats null as 0, and phone and e-mail
 * formats matched by pattern after trimming outer whitespace.
 */
package com.dradenix.tool;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Checks on typed phone numbers, e-mail addresses and text lengths.
 */
public class PhoneUtil {

    /** A mainland mobile number: 11 digits starting with 1. */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    public static int getTextLength(CharSequence text) {
        return text == null ? 0 : text.length();
    }

    /**
     * The number is trimmed before matching, so " 12345678901 " passes; a string of spaces passes
     * the empty check, reaches the pattern as "" and fails.
     */
    public static boolean isMobileNumber(String number) {
        return !TextUtils.isEmpty(number) && MOBILE.matcher(number.trim()).matches();
    }

    /**
     * Only the 11-digit mobile form is accepted here.
     */
    public static boolean isPhoneNumber(String number) {
        return isMobileNumber(number);
    }

    public static boolean isValidPhone(String number) {
        return isMobileNumber(number);
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
