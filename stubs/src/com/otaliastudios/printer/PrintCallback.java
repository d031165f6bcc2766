/*
 * Stand-in for the printer library's callback: told where the printed file is, or why printing
 * failed.
 */
package com.otaliastudios.printer;

import java.io.File;

public interface PrintCallback {

    void onPrint(String id, File file);

    void onPrintFailed(String id, Throwable error);
}
