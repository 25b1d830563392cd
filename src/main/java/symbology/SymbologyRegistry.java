/*
 * Holds a fixed catalogue of symbologies and turns it into per-model, per-dimension lists of
 * options, each marked enabled or disabled. The static block builds the catalogue once when the
 * class loads. filterSymbologies narrows that catalogue by scanner model and dimension, then marks
 * each entry according to a Filter. getInstance lazily builds one shared registry holding a
 * default SymbologyFilter for Code 128, QR Code and EAN-13, plus a NoFilter that leaves everything
 * enabled.
 */
package symbology;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import filtering.Filter;

public final class SymbologyRegistry {
    /**
     * Unmodifiable after class load; its order is the order in which options come back from
     * filterSymbologies.
     */
    public static final List allSymbologies;
    /**
     * Includes POSTAL, but no catalogue entry is tagged POSTAL, so filtering by it with a model
     * yields an empty list.
     */
    public static final List dimensionList;
    /**
     * Null until the first getInstance call, which creates it.
     */
    public static SymbologyRegistry instance;
    public SymbologyFilter filter;
    public NoFilter noFilter;

    static {
        // These set instances are shared by many entries, and each Symbology wraps them in a
        // read-only view rather than copying them.
        EnumSet allModels = EnumSet.of(ScannerModel.C820, ScannerModel.C860);
        EnumSet c860Only = EnumSet.of(ScannerModel.C860);
        EnumSet oneDimensional = EnumSet.of(Dimension.ONE_DIMENSIONAL);
        EnumSet twoDimensional = EnumSet.of(Dimension.TWO_DIMENSIONAL);
        ArrayList list = new ArrayList();
        // The first eleven entries are for both models and the remaining twelve are for C860 only,
        // giving 11 symbologies on C820 and 23 on C860.
        list.add(new Symbology(com.belvomex.capture.seltevio.client.CaptureSymbology.kSktCaptureSymbologyEan13, "Ean13", "EAN-13 / UPC-A", oneDimensional, allModels));
        list.add(new Symbology(com.belvomex.capture.seltevio.client.CaptureSymbology.kSktCaptureSymbologyUpcE0, "Upce", "UPC-E", oneDimensional, allModels));
        list.add(new Symbology(com.belvomex.capture.seltevio.client.CaptureSymbology.kSktCaptureSymbologyEan8, "Ean8", "EAN-8", oneDimensional, allModels));
        list.add(new Symbology(com.belvomex.capture.seltevio.client.CaptureSymbology.kSktCaptureSymbologyCode128, "Code128", "Code 128", oneDimensional, allModels));
        list.add(new Symbology(com.belvomex.capture.seltevio.client.CaptureSymbology.kSktCaptureSymbologyCode39, "Code39", "Code 39", oneDimensional, allModels));
        list.add(new Symbology(com.belvomex.capture.seltevio.client.CaptureSymbology.kSktCaptureSymbologyCode93, "Code93", "Code 93", oneDimensional, allModels));
        list.add(new Symbology(com.belvomex.capture.seltevio.client.CaptureSymbology.kSktCaptureSymbologyInterleaved2of5, "Interleaved", "Interleaved 2 of 5", oneDimensional, allModels));
        list.add(new Symbology(com.belvomex.capture.seltevio.client.CaptureSymbology.kSktCaptureSymbologyQRCode, "QrCode", "QR Code", twoDimensional, allModels));
        list.add(new Symbology(com.belvomex.capture.seltevio.client.CaptureSymbology.kSktCaptureSymbologyPdf417, "Pdf417", "PDF417", twoDimensional, allModels));
        list.add(new Symbology(com.belvomex.capture.seltevio.client.CaptureSymbology.kSktCaptureSymbologyDataMatrix, "Datamatrix", "Data Matrix", twoDimensional, allModels));
        list.add(new Symbology(com.belvomex.capture.seltevio.client.CaptureSymbology.kSktCaptureSymbologyAztec, "AZTEC", "AZTEC", twoDimensional, allModels));
        list.add(new Symbology(com.belvomex.capture.seltevio.client.CaptureSymbology.kSktCaptureSymbologyUpcA, "Upca", "UPC/EAN/JAN", oneDimensional, c860Only));
        list.add(new Symbology(com.belvomex.capture.seltevio.client.CaptureSymbology.kSktCaptureSymbologyGs1Databar, "GS1Databar", "GS1 Databar", oneDimensional, c860Only));
        list.add(new Symbology(com.belvomex.capture.seltevio.client.CaptureSymbology.kSktCaptureSymbologyGs1DatabarLimited, "GS1DatabarLimited", "GS1 Databar Limited", oneDimensional, c860Only));
        list.add(new Symbology(com.belvomex.capture.seltevio.client.CaptureSymbology.kSktCaptureSymbologyGs1DatabarExpanded, "GS1DatabarExpanded", "GS1 Databar Expanded", oneDimensional, c860Only));
        list.add(new Symbology(com.belvomex.capture.seltevio.client.CaptureSymbology.kSktCaptureSymbologyCode11, "Code11", "Code 11", oneDimensional, c860Only));
        list.add(new Symbology(com.belvomex.capture.seltevio.client.CaptureSymbology.kSktCaptureSymbologyCodabar, "Codabar", "Codabar", oneDimensional, c860Only));
        list.add(new Symbology(com.belvomex.capture.seltevio.client.CaptureSymbology.kSktCaptureSymbologyStandard2of5, "S25", "Industrial 2 of 5", oneDimensional, c860Only));
        list.add(new Symbology(com.belvomex.capture.seltevio.client.CaptureSymbology.kSktCaptureSymbologyMatrix2of5, "M25", "Matrix 2 of 5", oneDimensional, c860Only));
        list.add(new Symbology(com.belvomex.capture.seltevio.client.CaptureSymbology.kSktCaptureSymbologyEanUccCompositeAB, "CompositeAB", "Composite AB", twoDimensional, c860Only));
        list.add(new Symbology(com.belvomex.capture.seltevio.client.CaptureSymbology.kSktCaptureSymbologyEanUccCompositeC, "CompositeC", "Composite C", twoDimensional, c860Only));
        list.add(new Symbology(com.belvomex.capture.seltevio.client.CaptureSymbology.kSktCaptureSymbologyMaxicode, "Maxicode", "MaxiCode", twoDimensional, c860Only));
        list.add(new Symbology(com.belvomex.capture.seltevio.client.CaptureSymbology.kSktCaptureSymbologyPdf417Micro, "Micropdf", "MicroPDF417", twoDimensional, c860Only));
        allSymbologies = Collections.unmodifiableList(list);
        dimensionList = Arrays.asList(Dimension.ONE_DIMENSIONAL, Dimension.TWO_DIMENSIONAL, Dimension.POSTAL);
    }

    /**
     * Lists the symbologies of the given model and dimension, each marked as enabled
     * when the filter allows it.
     */
    public static ArrayList filterSymbologies(ScannerModel scannerModel, Dimension dimension, Filter filter) {
        List list = allSymbologies;
        // With both arguments set, entries must match model and dimension; with only a model,
        // entries are kept by model alone; with a null model, every entry is kept, even when a
        // dimension is given, because the dimension is never applied by itself.
        if (scannerModel == null || dimension == null) {
            if (scannerModel != null) {
                ArrayList modelSymbologies = new ArrayList();
                for (Symbology symbology : (List<Symbology>) list) {
                    if (symbology.devices.contains(scannerModel)) {
                        modelSymbologies.add(symbology);
                    }
                }
                list = modelSymbologies;
            } else {
                list = new ArrayList(list);
            }
        } else {
            ArrayList matching = new ArrayList();
            for (Symbology symbology : (List<Symbology>) list) {
                // Example: C820 with TWO_DIMENSIONAL keeps QR Code, PDF417, Data Matrix and AZTEC;
                // C860 also keeps the two Composite entries, MaxiCode and MicroPDF417, for eight.
                if (symbology.devices.contains(scannerModel) && symbology.dimensions.contains(dimension)) {
                    matching.add(symbology);
                }
            }
            list = matching;
        }
        // One option per kept entry, in catalogue order; an empty match gives an empty list, not
        // null.
        ArrayList options = new ArrayList(list.size());
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Symbology symbology = (Symbology) it.next();
            boolean enabled = true;
            // Only a SymbologyFilter can disable an entry; null, a NoFilter or any other Filter
            // subclass leaves every option enabled.
            if (filter != null && !(filter instanceof NoFilter) && (filter instanceof SymbologyFilter)) {
                // Matched by capture symbology constant, so with the default filter the C820
                // two-dimensional list enables only QR Code.
                enabled = ((SymbologyFilter) filter).symbologies.contains(symbology.captureSymbology);
            }
            options.add(new SymbologyOption(symbology, enabled));
        }
        return options;
    }

    /**
     * Builds the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static SymbologyRegistry getInstance() {
        if (instance == null) {
            SymbologyRegistry symbologyRegistry = new SymbologyRegistry();
            new ArrayList();
            new ArrayList();
            com.belvomex.capture.seltevio.client.CaptureSymbology[] defaultSymbologies = {com.belvomex.capture.seltevio.client.CaptureSymbology.kSktCaptureSymbologyCode128, com.belvomex.capture.seltevio.client.CaptureSymbology.kSktCaptureSymbologyQRCode, com.belvomex.capture.seltevio.client.CaptureSymbology.kSktCaptureSymbologyEan13};
            // The default list comes from Arrays.asList over three constants, so it is fixed-size.
            symbologyRegistry.filter = new SymbologyFilter(Arrays.asList(defaultSymbologies));
            symbologyRegistry.noFilter = new NoFilter();
            Arrays.asList(Dimension.ONE_DIMENSIONAL, Dimension.TWO_DIMENSIONAL);
            instance = symbologyRegistry;
        }
        return instance;
    }
}
