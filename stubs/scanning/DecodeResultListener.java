package scanning;

import decoding.DecodeResult;

/**
 * Stand-in for the camera decoder SDK's result listener.
 */
public interface DecodeResultListener {
    void onDecoded(DecodeResult[] results);
}
