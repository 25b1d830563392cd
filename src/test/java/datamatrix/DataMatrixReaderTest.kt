/*
 * Checks DataMatrixReader against a symbol drawn by ZXing's DataMatrixWriter. The symbol is
 * decoded once with the pure-barcode hint and once by locating it in the image. A helper renders
 * the writer's BitMatrix as an RGB luminance source behind a hybrid binarizer, so the reader sees
 * a plain black-on-white picture.
 */
package datamatrix

import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ResultMetadataType
import com.google.zxing.common.BitMatrix
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.datamatrix.DataMatrixWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataMatrixReaderTest {
    private fun bitmap(matrix: BitMatrix): BinaryBitmap {
        // Pixel i maps to column i mod width and row i div width, so index 250 in a 240-wide
        // matrix is (10, 1). Set modules become opaque black and the rest opaque white.
        val pixels = IntArray(matrix.width * matrix.height) { i ->
            if (matrix.get(i % matrix.width, i / matrix.width)) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
        }
        return BinaryBitmap(HybridBinarizer(RGBLuminanceSource(matrix.width, matrix.height, pixels)))
    }

    @Test
    fun decodesPureAndLocatedSymbols() {
        val symbol = DataMatrixWriter().encode("POS-2024 order 17", BarcodeFormat.DATA_MATRIX, 240, 240)
        val reader = DataMatrixReader()

        val pure = reader.decode(bitmap(symbol), mapOf(DecodeHintType.PURE_BARCODE to true))
        assertEquals("POS-2024 order 17", pure.text)
        assertEquals(BarcodeFormat.DATA_MATRIX, pure.barcodeFormat)
        // With the pure-barcode hint the result carries no corner points, while located decoding
        // below reports the four corners it found.
        assertEquals(0, pure.resultPoints.size)
        // The symbology identifier is stored as result metadata in its AIM form, ]d1 for this
        // symbol.
        assertEquals("]d1", pure.resultMetadata[ResultMetadataType.SYMBOLOGY_IDENTIFIER])

        val located = reader.decode(bitmap(symbol))
        assertEquals("POS-2024 order 17", located.text)
        assertEquals(4, located.resultPoints.size)
    }

    @Test
    fun blankImageHasNoSymbol() {
        // An all-white 120 by 120 image has to fail with NotFoundException on both the pure and
        // the locating path, instead of giving an empty result.
        val blank = bitmap(BitMatrix(120, 120))
        val reader = DataMatrixReader()
        assertThrows(NotFoundException::class.java) { reader.decode(blank, mapOf(DecodeHintType.PURE_BARCODE to true)) }
        assertThrows(NotFoundException::class.java) { reader.decode(blank) }
    }
}
