/*
 * Checks that the no-argument exception carries its fixed message.
 */
package com.cylenix.io.sd;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExternalStorageNotWriteableTest {
    @Test
    public void hasItsFixedMessage() {
        assertEquals("External storage not writable", new ExternalStorageNotWriteable().getMessage());
    }
}
