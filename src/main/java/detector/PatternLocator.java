package detector;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.MathUtils;

/**
 * Finds the four corners of a dark pattern by growing a window outward from an initial area until
 * no edge of the window touches black.
 */
public final class PatternLocator {
    public BitMatrix matrix;
    public int height;
    public int width;
    public int left;
    public int right;
    public int top;
    public int bottom;

    /**
     * Constructor. Creates a new locator from a given area within the image.
     *
     * @param matrix    image to work on
     * @param length    side length of the initial area to analyze
     * @param centerX   the x coordinate of the center of the initial area
     * @param centerY   the y coordinate of the center of the initial area
     * @throws NotFoundException if the initial area does not fit into the image
     */
    public PatternLocator(BitMatrix matrix, int length,
                          int centerX, int centerY) throws NotFoundException {
        this.matrix = matrix;
        height = matrix.getHeight();
        width = matrix.getWidth();

        // Window bounds are inclusive. For example, length 10 and center (50, 40) give left 45,
        // right 55, top 35 and bottom 45. Odd lengths round down, so length 11 gives the same
        // window.
        int wingSpan = length / 2;
        left = centerX - wingSpan;
        right = centerX + wingSpan;
        top = centerY - wingSpan;
        bottom = centerY + wingSpan;
        // Indices run from 0 to size-1, so a bound equal to height or width is already outside the
        // image.
        if (top < 0 || left < 0 || bottom >= height || right >= width) {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    /**
     * Constructor. Creates a new locator that starts at the center of the image.
     *
     * @param matrix   image to work on
     * @throws NotFoundException if the initial area does not fit into the image
     */
    public PatternLocator(BitMatrix matrix) throws NotFoundException {
        // With the fixed length of 10, an image 10 pixels or smaller on either side fails the
        // bounds check and throws.
        this(matrix, 10, matrix.getWidth() / 2, matrix.getHeight() / 2);
    }

    /**
     * Leaves matrix null and every bound at zero, so scanLine and detectCorners throw until the
     * fields are set.
     */
    public PatternLocator() {
    }

    /**
     * Walks along one line of the image, looking for a black pixel.
     *
     * The start and end positions are taken along the walked axis, the plane is the
     * coordinate on the other axis.
     *
     * @param start       initial position on the walked axis
     * @param end         last position on the walked axis
     * @param plane       coordinate on the other axis
     * @param orientation whether to walk along the X axis (true) or the Y axis (false)
     * @return            true if a black pixel is found, false otherwise
     */
    public boolean scanLine(int start, int end, int plane, boolean orientation) {
        if (orientation) {
            // Both ends are inclusive, and nothing is range-checked, so callers must keep start,
            // end and plane inside the image.
            for (; start <= end; ++start) {
                if (matrix.get(start, plane)) {
                    return true;
                }
            }
        } else {
            for (; start <= end; ++start) {
                if (matrix.get(plane, start)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Detect the corners of the pattern.
     *
     * @return an array with the four corners
     * @throws NotFoundException if the pattern reaches the image border or a corner is not found
     */
    public ResultPoint[] detectCorners() throws NotFoundException {
        // The detection works on local copies, so the fields keep the initial area and repeated
        // calls start from it again.
        int left = this.left;
        int right = this.right;
        int top = this.top;
        int bottom = this.bottom;

        int width = this.width;
        int height = this.height;

        /*
        * The algorithm starts at the center of the initial area.
        * Then it expands the detection window side by side to cover the full pattern.
        * - Expand right while the right edge contains black, once black was found there.
        * - Expand down while the bottom edge contains black, once black was found there.
        * - Continue to expand left and top the same way.
        * The whole round is repeated until no edge contains black any more.
        * */

        boolean err = false;
        boolean expandedXRight = false;
        boolean expandedYBottom = false;
        boolean expandedXLeft = false;
        boolean expandedYTop = false;

        boolean expanded = true;
        while (expanded) {
            expanded = false;

            boolean expandedRow = true;
            // Until the first black column is met, the edge moves out regardless. After that it
            // stops at the first empty column, leaving right one past the pattern. The flag
            // persists across rounds, so later rounds stop as soon as the edge is empty.
            while ((expandedRow || !expandedXRight) && right < width) {
                // Is there black in the right column between top and bottom?
                expandedRow = scanLine(top, bottom, right, false);
                if (expandedRow) {
                    right++;
                    expandedXRight = true;
                    expanded = true;
                }
                else if (!expandedXRight)
                    right++;
            }

            // An edge that reached the image border means the pattern may continue outside, so
            // that case falls through to the error below.
            if ( right < width ) {
                expandedRow = true;
                while ((expandedRow || !expandedYBottom) && bottom < height) {
                    // Is there black in the bottom row between left and right?
                    expandedRow = scanLine(left, right, bottom, true);
                    if (expandedRow) {
                        bottom++;
                        expandedYBottom = true;
                        expanded = true;
                    }
                    else if (!expandedYBottom)
                        bottom++;
                }

                if ( bottom < height ) {
                    expandedRow = true;
                    while ((expandedRow || !expandedXLeft) && left >= 0) {
                        // Is there black in the left column between top and bottom?
                        expandedRow = scanLine(top, bottom, left, false);
                        if (expandedRow) {
                            left--;
                            expandedXLeft = true;
                            expanded = true;
                        }
                        else if (!expandedXLeft)
                            left--;
                    }
                    if ( left >= 0 ) {
                        expandedRow = true;
                        while ((expandedRow || !expandedYTop) && top >= 0) {
                            // Is there black in the top row between left and right?
                            expandedRow = scanLine(left, right, top, true);
                            if (expandedRow) {
                                top--;
                                expanded = true;
                                expandedYTop = true;
                            }
                            else if (!expandedYTop)
                                top--;
                        }
                        // Another round runs only with all four edges inside the image. The loop
                        // ends normally once a full round expands nothing.
                        if ( top >= 0 ) continue;
                    }
                }
            }
            // The window reached the border of the image.
            err = true;
            break;
        }

        if ( err ) throw NotFoundException.getNotFoundInstance();

        ResultPoint pointAnchorXLeftYBtm = null;
        ResultPoint pointAnchorXLeftYTop = null;
        ResultPoint pointAnchorXRightYTop = null;
        ResultPoint pointAnchorXRightYBtm = null;

        // The diagonal searches below try offsets 1 to right-left-1. For example, left 40 and
        // right 90 allow offsets up to 49.
        int halfspan = right - left;

        // Each try cuts the corner with a 45-degree line i pixels from it and grows i until the
        // line meets black. This finds the pattern pixel nearest that corner.
        for ( int i=1; pointAnchorXLeftYBtm == null && i < halfspan; ++i)
            pointAnchorXLeftYBtm = findFirstBlack( left, bottom-i, left+i, bottom );

        if ( pointAnchorXLeftYBtm == null ) throw NotFoundException.getNotFoundInstance();

        for ( int i=1; pointAnchorXLeftYTop == null && i < halfspan; ++i)
            pointAnchorXLeftYTop = findFirstBlack( left, top+i, left+i, top );

        if ( pointAnchorXLeftYTop == null ) throw NotFoundException.getNotFoundInstance();

        for ( int i=1; pointAnchorXRightYTop == null && i < halfspan; ++i)
            pointAnchorXRightYTop = findFirstBlack( right, top+i, right-i, top );

        if ( pointAnchorXRightYTop == null ) throw NotFoundException.getNotFoundInstance();

        for ( int i=1; pointAnchorXRightYBtm == null && i < halfspan; ++i)
            pointAnchorXRightYBtm = findFirstBlack( right, bottom-i, right-i, bottom );

        if ( pointAnchorXRightYBtm == null ) throw NotFoundException.getNotFoundInstance();

        float xRB = pointAnchorXRightYBtm.getX(), yRB = pointAnchorXRightYBtm.getY();
        float xLB = pointAnchorXLeftYBtm.getX(), yLB = pointAnchorXLeftYBtm.getY();
        float xRT = pointAnchorXRightYTop.getX(), yRT = pointAnchorXRightYTop.getY();
        float xLT = pointAnchorXLeftYTop.getX(), yLT = pointAnchorXLeftYTop.getY();

        ResultPoint[] pts;


        // Each corner is moved one pixel. The direction depends on whether the bottom-right point
        // lies left of the image's midpoint, for example x < 320.0 for width 640. Either way the
        // order is top-left, bottom-left, top-right, bottom-right.
        if (xRB < width / 2F) {
            pts = new ResultPoint[4];
            pts[0] = new ResultPoint( xLT - 1, yLT + 1);
            pts[1] = new ResultPoint( xLB + 1, yLB + 1);
            pts[2] = new ResultPoint( xRT - 1, yRT - 1);
            pts[3] = new ResultPoint( xRB + 1, yRB - 1);

        }
        else {
            pts = new ResultPoint[4];
            pts[0] = new ResultPoint(xLT + 1, yLT + 1);
            pts[1] = new ResultPoint(xLB + 1,  yLB - 1);
            pts[2] = new ResultPoint( xRT - 1, yRT + 1);
            pts[3] = new ResultPoint(xRB - 1, yRB - 1);
        }

        return pts;
    }

    /**
     * Walks the line from the source to the target point in steps of one pixel.
     *
     * @return coordinates of the first black point or null
     */
    public ResultPoint findFirstBlack( float source_x, float source_y, float target_x, float target_y ) {

        // The walk takes dx steps and never visits the target itself. If dx is 0, the float
        // divisions yield NaN or Infinity without throwing, the loop is skipped and null is
        // returned.
        int dx = MathUtils.round(MathUtils.distance(source_x, source_y, target_x, target_y));
        float xIncr = (target_x - source_x) / (float) dx;
        float yIncr = (target_y - source_y) / (float) dx;
        for ( int i = 0; i < dx; ++i ) {
            int x = MathUtils.round(source_x + i * xIncr), y = MathUtils.round(source_y + i * yIncr);
            if (matrix.get(x,y))
                return new ResultPoint( x, y );
        }
        return null;
    }
}
