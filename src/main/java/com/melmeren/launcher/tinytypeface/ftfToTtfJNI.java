/*
 * Loads a native library from a file path and exposes one native call that converts a font byte
 * buffer into a new byte array.
 */
package com.melmeren.launcher.tinytypeface;

public class ftfToTtfJNI {
    public static void loadLibrary(String path) {
        try {
            // Any Throwable from loading is swallowed, so a call to fulltypeToTruetype later would
            // fail if the library never loaded.
            System.load(path);
        } catch (Throwable t) {
        }
    }

    public static native byte[] fulltypeToTruetype(byte[] sFontbuffer, int sBufferSize);
}
