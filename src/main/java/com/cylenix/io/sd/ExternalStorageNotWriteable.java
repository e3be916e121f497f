/*
 * An IOException signalling that external storage cannot be written, with a fixed getMessage text.
 */
package com.cylenix.io.sd;

import java.io.IOException;

public class ExternalStorageNotWriteable extends IOException{
    private static final long serialVersionUID = -5187863986630150610L;
    @Override
    public String getMessage() {
        return "External storage not writable";
    }
}
