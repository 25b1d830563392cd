/*
 * One shared PrinterHelper, built once when the class loads, serves as defaultOptions.
 */
package app.printer.stage;

import printer2.PrinterHelper;

public abstract class StubDefaults {
    public static final PrinterHelper defaultOptions = new PrinterHelper(28);
}
