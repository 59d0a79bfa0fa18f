/*
 * Stand-in (stubs/): the IDE's LogCat reader, which belongs to the IDE the sources were written in
 * and is not rebuilt here. It only keeps the context and the debugger package it is handed.
 */
package adrt;

import android.content.Context;

public class ADRTLogCatReader {

    private static Context context;
    private static String debuggerPackageName;

    public static void onContext(Context context, String debuggerPackageName) {
        ADRTLogCatReader.context = context;
        ADRTLogCatReader.debuggerPackageName = debuggerPackageName;
    }
}
