/*
 * Stand-in for the printer library's document view (not served by any registry here): a vertical
 * LinearLayout that holds what is to be printed.
 */
package com.otaliastudios.printer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DocumentView extends LinearLayout {

    public DocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
