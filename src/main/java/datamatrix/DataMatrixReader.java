/*
 * Implements the ZXing Reader interface for Data Matrix symbols, turning a binarized image into a
 * Result with text, raw bytes, points and metadata. With the PURE_BARCODE hint it treats the image
 * as an unrotated symbol and samples modules directly from the bit matrix. Otherwise
 * DataMatrixDetector finds corners, which are ordered by counting black/white transitions along
 * each side. The missing corner is then estimated, the module dimensions derived and the grid
 * sampled through a perspective transform. Both paths pass the sampled BitMatrix to one shared
 * Decoder and build the Result the same way.
 */
package datamatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.GridSampler;
import com.google.zxing.common.PerspectiveTransform;
import com.google.zxing.datamatrix.decoder.Decoder;
import java.util.List;
import java.util.Map;

public final class DataMatrixReader implements Reader {
    /**
     * Zero-length array returned as the points of every pure-barcode result, where no corner
     * geometry is reported.
     */
    public static final ResultPoint[] EMPTY_POINTS;
    /**
     * One Decoder is created per reader and reused on every decode call.
     */
    public final Decoder decoder;
    
    public DataMatrixReader() {
        super();
        this.decoder = new Decoder();
    }
    
    /**
     * The reader keeps no per-decode state, so reset has nothing to clear.
     */
    @Override
    public final void reset() {
    }
    
    @Override
    public final Result decode(final BinaryBitmap barcodeImage) throws ChecksumException, FormatException, NotFoundException {
        // Passing null hints always selects the detector path.
        return decode(barcodeImage, null);
    }

    @Override
    public final Result decode(final BinaryBitmap barcodeImage, final Map<DecodeHintType, ?> map) throws ChecksumException, FormatException, NotFoundException {
        DecoderResult decode;
        ResultPoint[] points;
        // Only the presence of the PURE_BARCODE key is checked; its value is never read.
        if (map != null && map.containsKey(DecodeHintType.PURE_BARCODE)) {
            final BitMatrix blackMatrix = barcodeImage.getBlackMatrix();
            final int[] topLeftOnBit = blackMatrix.getTopLeftOnBit();
            final int[] bottomRightOnBit = blackMatrix.getBottomRightOnBit();
            // Either value is null when the image has no black pixel, so there is nothing to
            // sample.
            if (topLeftOnBit == null || bottomRightOnBit == null) {
                throw NotFoundException.getNotFoundInstance();
            }
            final int width = blackMatrix.getWidth();
            int x = topLeftOnBit[0];
            final int y = topLeftOnBit[1];
            // The black run at the top-left corner gives the module size.
            while (x < width && blackMatrix.get(x, y)) {
                x++;
            }
            // A black run reaching the right edge leaves the module size without an end, so the
            // symbol is rejected.
            if (x == width) {
                throw NotFoundException.getNotFoundInstance();
            }
            final int left = topLeftOnBit[0];
            // Example: the top-left black pixel at x=10 with the run ending before x=14 gives
            // moduleSize 4.
            final int moduleSize = x - left;
            if (moduleSize == 0) {
                throw NotFoundException.getNotFoundInstance();
            }
            final int top = topLeftOnBit[1];
            final int bottom = bottomRightOnBit[1];
            // Example: left 10, right 89 and moduleSize 4 give (89-10+1)/4 = 20 columns; integer
            // division drops any partial module.
            final int matrixWidth = (bottomRightOnBit[0] - left + 1) / moduleSize;
            final int matrixHeight = (bottom - top + 1) / moduleSize;
            if (matrixWidth <= 0 || matrixHeight <= 0) {
                throw NotFoundException.getNotFoundInstance();
            }
            // Sample each module at its centre.
            final int nudge = moduleSize / 2;
            // Example: moduleSize 4 gives nudge 2, so column 0 is sampled at left+2, column 1 at
            // left+6 and so on.
            final int sampleTop = top + nudge;
            final int sampleLeft = left + nudge;
            final BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
            for (int row = 0; row < matrixHeight; ++row) {
                final int sampleY = row * moduleSize + sampleTop;
                for (int column = 0; column < matrixWidth; ++column) {
                    if (blackMatrix.get(column * moduleSize + sampleLeft, sampleY)) {
                        bits.set(column, row);
                    }
                }
            }
            // The decoder throws FormatException or ChecksumException if the sampled bits are not
            // a valid symbol.
            decode = decoder.decode(bits);
            points = DataMatrixReader.EMPTY_POINTS;
        }
        else {
            final BitMatrix blackMatrix2 = barcodeImage.getBlackMatrix();
            // Corners 3 and 2 are taken in swapped order, so A, B, C and D are used as consecutive
            // points and AB, BC, CD and DA as the four sides.
            final DataMatrixDetector detector = new DataMatrixDetector(blackMatrix2);
            final ResultPoint[] corners = detector.rectangleDetector.detect();
            final ResultPoint pointA = corners[0];
            final ResultPoint pointB = corners[1];
            final ResultPoint pointC = corners[3];
            final ResultPoint pointD = corners[2];
            int transitionsAB = detector.transitionsBetween(pointA, pointB);
            final int transitionsBC = detector.transitionsBetween(pointB, pointC);
            int transitionsCD = detector.transitionsBetween(pointC, pointD);
            final int transitionsDA = detector.transitionsBetween(pointD, pointA);
            // Rotate the corners so that the side with the fewest transitions comes first.
            final ResultPoint[] ordered = {pointD, pointA, pointB, pointC};
            // These tests leave the side with the fewest transitions between positions 1 and 2,
            // and ties keep the earlier side. Example: with AB=10, BC=4, CD=12 and DA=9, the first
            // test picks A,B,C,D with minimum 4, and the other two tests fail, so side B→C holds
            // the 4.
            if (transitionsAB > transitionsBC) {
                ordered[0] = pointA;
                ordered[1] = pointB;
                ordered[2] = pointC;
                ordered[3] = pointD;
                transitionsAB = transitionsBC;
            }
            if (transitionsAB > transitionsCD) {
                ordered[0] = pointB;
                ordered[1] = pointC;
                ordered[2] = pointD;
                ordered[3] = pointA;
            } else {
                transitionsCD = transitionsAB;
            }
            if (transitionsCD > transitionsDA) {
                ordered[0] = pointC;
                ordered[1] = pointD;
                ordered[2] = pointA;
                ordered[3] = pointB;
            }
            final ResultPoint rotated0 = ordered[0];
            final ResultPoint rotated1 = ordered[1];
            final ResultPoint rotated2 = ordered[2];
            final ResultPoint rotated3 = ordered[3];
            // The shift is four times one more than the transition count between rotated0 and rotated3.
            final int shiftDistance = (detector.transitionsBetween(rotated0, rotated3) + 1) * 4;
            final ResultPoint shiftedForward = DataMatrixDetector.shiftPoint(rotated1, rotated2, shiftDistance);
            final ResultPoint shiftedBack = DataMatrixDetector.shiftPoint(rotated2, rotated1, shiftDistance);
            // Orient the corners by comparing the two solid sides.
            if (detector.transitionsBetween(shiftedForward, rotated0) < detector.transitionsBetween(shiftedBack, rotated3)) {
                ordered[0] = rotated0;
                ordered[1] = rotated1;
                ordered[2] = rotated2;
                ordered[3] = rotated3;
            } else {
                ordered[0] = rotated1;
                ordered[1] = rotated2;
                ordered[2] = rotated3;
                ordered[3] = rotated0;
            }
            final ResultPoint oriented0 = ordered[0];
            final ResultPoint oriented1 = ordered[1];
            final ResultPoint oriented2 = ordered[2];
            final ResultPoint oriented3 = ordered[3];
            final int transitions03 = detector.transitionsBetween(oriented0, oriented3);
            // shifted1 comes from oriented0 toward oriented1 and shifted2 from oriented2 toward
            // oriented1. Each is then counted against oriented3 to measure the two sides meeting
            // at the missing corner.
            final ResultPoint shifted1 = DataMatrixDetector.shiftPoint(oriented0, oriented1, (detector.transitionsBetween(oriented1, oriented3) + 1) * 4);
            final ResultPoint shifted2 = DataMatrixDetector.shiftPoint(oriented2, oriented1, (transitions03 + 1) * 4);
            final int transitions1 = detector.transitionsBetween(shifted1, oriented3);
            final int transitions2 = detector.transitionsBetween(shifted2, oriented3);
            // Two estimates of the fourth corner; keep the valid one that fits best.
            final float divisor1 = transitions1 + 1;
            // fourth is oriented3 plus the oriented1→oriented2 vector divided by transitions1+1,
            // in float. Example: oriented1 (0,0), oriented2 (100,0), oriented3 (0,100) and
            // transitions1 9 give (10,100). The candidate uses the oriented1→oriented0 vector and
            // transitions2 instead.
            ResultPoint fourth = new ResultPoint((oriented2.getX() - oriented1.getX()) / divisor1 + oriented3.getX(), (oriented2.getY() - oriented1.getY()) / divisor1 + oriented3.getY());
            final float divisor2 = transitions2 + 1;
            final ResultPoint candidate = new ResultPoint((oriented0.getX() - oriented1.getX()) / divisor2 + oriented3.getX(), (oriented0.getY() - oriented1.getY()) / divisor2 + oriented3.getY());
            // A candidate is kept only if isValid accepts it. If neither is accepted the symbol is
            // rejected below.
            if (!detector.isValid(fourth)) {
                if (!detector.isValid(candidate)) {
                    fourth = null;
                } else {
                    fourth = candidate;
                }
            } else if (detector.isValid(candidate)) {
                // When both estimates pass isValid, each is scored by its transitions to shifted1
                // and shifted2. fourth survives only with a strictly lower score, so a tie picks
                // candidate.
                final int fourthScore = detector.transitionsBetween(shifted1, fourth) + detector.transitionsBetween(shifted2, fourth);
                final int candidateScore = detector.transitionsBetween(shifted1, candidate) + detector.transitionsBetween(shifted2, candidate);
                if (fourthScore <= candidateScore) {
                    fourth = candidate;
                }
            }
            // ordered[3] is written before the null check; on null the method throws, so the array
            // is not read again.
            ordered[3] = fourth;
            if (fourth == null) {
                throw NotFoundException.getNotFoundInstance();
            }
            final ResultPoint corner0 = ordered[0];
            final ResultPoint corner1 = ordered[1];
            final ResultPoint corner2 = ordered[2];
            final int transitions0 = detector.transitionsBetween(corner0, fourth) + 1;
            final ResultPoint shiftedFirst = DataMatrixDetector.shiftPoint(corner0, corner1, (detector.transitionsBetween(corner2, fourth) + 1) * 4);
            final ResultPoint shiftedThird = DataMatrixDetector.shiftPoint(corner2, corner1, transitions0 * 4);
            final int alongFirst = detector.transitionsBetween(shiftedFirst, fourth);
            final int countFirst = alongFirst + 1;
            final int alongThird = detector.transitionsBetween(shiftedThird, fourth);
            final int countThird = alongThird + 1;
            // Module counts are even; round odd counts up.
            final int dimensionFirst = (countFirst & 1) == 1 ? alongFirst + 2 : countFirst;
            final int dimensionThird = (countThird & 1) == 1 ? alongThird + 2 : countThird;
            final ResultPoint[] gridCorners = new ResultPoint[4];
            // The centre is the plain mean of the four corners and the reference point for moveAway.
            final float centerX = (corner0.getX() + corner1.getX() + corner2.getX() + fourth.getX()) / 4.0F;
            final float centerY = (corner0.getY() + corner1.getY() + corner2.getY() + fourth.getY()) / 4.0F;
            // Each corner is moved relative to the centre by moveAway, and the grid corners are
            // derived from these moved points.
            final ResultPoint moved0 = DataMatrixDetector.moveAway(corner0, centerX, centerY);
            final ResultPoint moved1 = DataMatrixDetector.moveAway(corner1, centerX, centerY);
            final ResultPoint moved2 = DataMatrixDetector.moveAway(corner2, centerX, centerY);
            final ResultPoint moved3 = DataMatrixDetector.moveAway(fourth, centerX, centerY);
            final int shiftThird = dimensionThird * 4;
            // Each grid corner is shifted twice: along one side by dimensionThird*4, then toward
            // the opposite corner by dimensionFirst*4.
            final ResultPoint partial = DataMatrixDetector.shiftPoint(moved0, moved1, shiftThird);
            final int shiftFirst = dimensionFirst * 4;
            gridCorners[0] = DataMatrixDetector.shiftPoint(partial, moved3, shiftFirst);
            gridCorners[1] = DataMatrixDetector.shiftPoint(DataMatrixDetector.shiftPoint(moved1, moved0, shiftThird), moved2, shiftFirst);
            gridCorners[2] = DataMatrixDetector.shiftPoint(DataMatrixDetector.shiftPoint(moved2, moved3, shiftThird), moved1, shiftFirst);
            gridCorners[3] = DataMatrixDetector.shiftPoint(DataMatrixDetector.shiftPoint(moved3, moved2, shiftThird), moved0, shiftFirst);
            final ResultPoint grid0 = gridCorners[0];
            final ResultPoint grid1 = gridCorners[1];
            final ResultPoint grid2 = gridCorners[2];
            final ResultPoint grid3 = gridCorners[3];
            // Dimensions are counted again on the final grid, across grid0→grid3 and down
            // grid2→grid3, and odd counts are rounded up to even as before.
            final int transitionsAcross = detector.transitionsBetween(grid0, grid3);
            int dimensionX = transitionsAcross + 1;
            final int transitionsDown = detector.transitionsBetween(grid2, grid3);
            int dimensionY = transitionsDown + 1;
            if ((dimensionX & 1) == 1) {
                dimensionX = transitionsAcross + 2;
            }
            if ((dimensionY & 1) == 1) {
                dimensionY = transitionsDown + 2;
            }
            // Nearly square symbols are sampled as square.
            if (dimensionX * 4 < dimensionY * 6 && dimensionY * 4 < dimensionX * 6) {
                dimensionX = Math.max(dimensionX, dimensionY);
                dimensionY = dimensionX;
            }
            // Module centres run from 0.5 to dimension-0.5 in grid space, and the transform maps
            // those four centres to grid0, grid3, grid2 and grid1 in that order.
            final float maxX = dimensionX - 0.5F;
            final float maxY = dimensionY - 0.5F;
            final BitMatrix bits = GridSampler.getInstance().sampleGrid(blackMatrix2, dimensionX, dimensionY,
                    PerspectiveTransform.quadrilateralToQuadrilateral(0.5F, 0.5F, maxX, 0.5F, maxX, maxY, 0.5F, maxY,
                    grid0.getX(), grid0.getY(), grid3.getX(), grid3.getY(), grid2.getX(), grid2.getY(),
                    grid1.getX(), grid1.getY()));
            // The reported points are the adjusted grid corners, not the detector's raw corners.
            points = new ResultPoint[]{grid0, grid1, grid2, grid3};
            decode = decoder.decode(bits);
        }
        // Both paths meet here; decode is non-null because decoder.decode either returns a result
        // or throws.
        final Result barcode = new Result(decode.getText(), decode.getRawBytes(), points, BarcodeFormat.DATA_MATRIX);
        final List<byte[]> byteSegments = decode.getByteSegments();
        if (byteSegments != null) {
            barcode.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        final String ecLevel = decode.getECLevel();
        if (ecLevel != null) {
            barcode.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        // The identifier is "]d" followed by the decoder's modifier; for example, modifier 1 gives
        // "]d1".
        barcode.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]d" + decode.getSymbologyModifier());
        return barcode;
    }
    
    static {
        EMPTY_POINTS = new ResultPoint[0];
    }
}
