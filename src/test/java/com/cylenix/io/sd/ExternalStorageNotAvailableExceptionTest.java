/*
 * Checks that the no-argument exception always carries its one fixed message.
 */
package com.cylenix.io.sd;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExternalStorageNotAvailableExceptionTest {
    @Test
    public void hasItsFixedMessage() {
        assertEquals("External storage not mouthed", new ExternalStorageNotAvailableException().getMessage());
    }
}
