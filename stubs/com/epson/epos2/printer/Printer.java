// Stand-in for the receipt printer class of Epson's ePOS2 SDK (the SDK is not served): the printer series
// and language constants the app looks up, over CommonPrinter's command queue and transport.
package com.epson.epos2.printer;

import android.content.Context;

public class Printer extends CommonPrinter {
    public static final int TM_M30 = 1;
    public static final int TM_P20 = 2;
    public static final int TM_P80 = 3;
    public static final int TM_T20 = 4;
    public static final int TM_T70 = 5;
    public static final int TM_T82 = 6;
    public static final int TM_T83 = 7;
    public static final int TM_T88 = 8;
    public static final int TM_U220 = 9;
    public static final int TM_M30II = 10;

    public static final int MODEL_ANK = 0;

    /**
     * series and lang are ignored here, while the SDK's constructor throws Epos2Exception for an
     * invalid series or language.
     */
    public Printer(int series, int lang, Context context) {
        super(context);
    }
}
