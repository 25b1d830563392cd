/*
 * Holds one binary image and its WhiteRectangleDetector, built eagerly so that a NotFoundException
 * from that constructor stops construction. transitionsBetween samples pixels along a straight
 * line and counts colour changes. shiftPoint, moveAway and isValid nudge candidate corners and
 * bounds-check them against the same image.
 */
package datamatrix;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.WhiteRectangleDetector;

/**
 * The Data Matrix detector's helpers over one image: the white-rectangle detector,
 * transition counts along a line, and the point arithmetic used to find and centre the grid.
 */
public final class DataMatrixDetector {
    public final BitMatrix image;
    public final WhiteRectangleDetector rectangleDetector;

    public DataMatrixDetector(BitMatrix image) throws NotFoundException {
        this.image = image;
        this.rectangleDetector = new WhiteRectangleDetector(image);
    }

    /** Counts the black/white changes met walking from one point to the other. */
    public int transitionsBetween(ResultPoint from, ResultPoint to) {
        int fromX = clamp((int) from.getX(), image.getWidth());
        int fromY = clamp((int) from.getY(), image.getHeight());
        int toX = clamp((int) to.getX(), image.getWidth());
        int toY = clamp((int) to.getY(), image.getHeight());
        // Steep lines swap x and y so the loop always steps along the longer axis, and the image
        // reads swap them back.
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        if (steep) {
            int t = fromX; fromX = fromY; fromY = t;
            t = toX; toX = toY; toY = t;
        }
        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        // For example, a Bresenham walk from (0,0) to (4,2) has dx 4 and dy 2, so error starts at
        // -2 and the walk samples (0,0), (1,0), (2,1) and (3,1). The end pixel itself is never
        // read.
        int error = -dx / 2;
        int xStep = fromX < toX ? 1 : -1;
        int yStep = fromY < toY ? 1 : -1;
        int transitions = 0;
        // The start pixel sets the reference colour, so a line of uniform colour returns 0.
        boolean black = image.get(steep ? fromY : fromX, steep ? fromX : fromY);
        for (int x = fromX, y = fromY; x != toX; x += xStep) {
            boolean here = image.get(steep ? y : x, steep ? x : y);
            if (here != black) {
                transitions++;
                black = here;
            }
            error += dy;
            if (error > 0) {
                // Stops early once y has already reached toY and would otherwise step past it.
                if (y == toY) {
                    break;
                }
                y += yStep;
                error -= dx;
            }
        }
        return transitions;
    }

    private static int clamp(int value, int size) {
        // With width 100, -3 clamps to 0 and 120 clamps to 99.
        return Math.max(0, Math.min(size - 1, value));
    }

    /** The point one (div + 1)-th of the way from point towards to. */
    public static ResultPoint shiftPoint(ResultPoint point, ResultPoint to, int div) {
        // For example, point (0,0) moving towards (10,20) with div 4 moves by one fifth of the
        // way, which gives (2,4).
        float x = (to.getX() - point.getX()) / (div + 1);
        float y = (to.getY() - point.getY()) / (div + 1);
        return new ResultPoint(point.getX() + x, point.getY() + y);
    }

    /** Moves the point one pixel away from (fromX, fromY) on each axis. */
    public static ResultPoint moveAway(ResultPoint point, float fromX, float fromY) {
        // A coordinate equal to the reference moves by +1, so point (5,5) moved away from (10,3)
        // becomes (4,6).
        float x = point.getX() < fromX ? point.getX() - 1 : point.getX() + 1;
        float y = point.getY() < fromY ? point.getY() - 1 : point.getY() + 1;
        return new ResultPoint(x, y);
    }

    /** Whether the point lies inside the image. */
    public boolean isValid(ResultPoint point) {
        // Lower bounds are inclusive and upper bounds exclusive, compared as floats, so x 99.5
        // passes for width 100.
        return point.getX() >= 0 && point.getX() < image.getWidth() && point.getY() >= 0 && point.getY() < image.getHeight();
    }
}
