/*
 * Checks that the exception's message embeds the directory's absolute path, not the relative one
 * it was built with.
 */
package com.cylenix.io;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class DirectoryCannotBeCreatedExceptionTest {
    @Test
    public void messageNamesTheDirectory() {
        File dir = new File("downloads");

        assertEquals("Creation of dir " + dir.getAbsolutePath() + " failed.",
                new DirectoryCannotBeCreatedException(dir).getMessage());
    }
}
