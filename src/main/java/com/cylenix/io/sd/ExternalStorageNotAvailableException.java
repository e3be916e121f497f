/*
 * An IOException for when external storage is unavailable, with a fixed message returned by
 * getMessage.
 */
package com.cylenix.io.sd;

import java.io.IOException;

public class ExternalStorageNotAvailableException extends IOException{
    private static final long serialVersionUID = 555020948968806547L;
    @Override
    public String getMessage() {
        return "External storage not mouthed";
    }
}
