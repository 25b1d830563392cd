/*
 * Adds no behaviour to DecoratedBarcodeView. Its (Context, AttributeSet) constructor is the one
 * Android layout inflation calls when the view is declared in XML.
 */
package com.belvomex.capture.seltevio.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belvomex.capture.seltevio.zxing.scanner.DecoratedBarcodeView;

/**
 * The C820 screen's camera view.
 */
public final class SelteVioC820View extends DecoratedBarcodeView {
    public SelteVioC820View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
