/*
 * Checks email syntax against the platform EMAIL_ADDRESS pattern, which must match the whole
 * sequence; null is invalid.
 */
package com.cylenix.validation;

import android.util.Patterns;

public class EmailValidation {
    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
}
