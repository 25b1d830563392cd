package camera

/** The use case that shares one camera stream among several receivers. */
class ScannerReceiver
