/*
 * Base activity that reads the device handle and the continuous-mode flag from the launching
 * intent in onCreate, defaulting to 0 and false when the extras are absent.
 */
package app.seltevio.ui;

import androidx.fragment.app.FragmentActivity;

import android.os.Bundle;

public abstract class ScanActivityBase extends FragmentActivity {
    public int deviceHandle;
    public boolean continuousMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceHandle = getIntent().getIntExtra("EXTRA_DEVICE_HANDLE", 0);
        continuousMode = getIntent().getBooleanExtra("EXTRA_DECODE_CONTINUOUS_MODE", false);
    }
}
