/*
 * Checks that isValidEmail accepts a bare address and rejects both extra text around an address
 * and null.
 */
package com.cylenix.validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmailValidationTest {
    @Test
    public void acceptsAnAddress() {
        assertTrue(EmailValidation.isValidEmail("jane.doe@example.com"));
    }

    @Test
    public void rejectsTextAroundAnAddressAndNull() {
        // The whole input must be an address; containing one is not enough.
        assertFalse(EmailValidation.isValidEmail("jane.doe@example.com is mine"));
        // Null gives false rather than an exception.
        assertFalse(EmailValidation.isValidEmail(null));
    }
}
