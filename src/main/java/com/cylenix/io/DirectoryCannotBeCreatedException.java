/*
 * An IOException that keeps the directory whose creation failed; getMessage builds its text from
 * that directory's absolute path on each call.
 */
package com.cylenix.io;

import java.io.File;
import java.io.IOException;

public class DirectoryCannotBeCreatedException extends IOException {
    private static final long serialVersionUID = -8129321536674876821L;
    private File dir;
    public DirectoryCannotBeCreatedException(File dir){
        super();
        this.dir = dir;
    }
    @Override
    public String getMessage() {
        return "Creation of dir "+this.dir.getAbsolutePath()+" failed.";
    }
}
