/*
 * Receives decode results from the reader and forwards only the first result and its symbology id
 * to the capture engine, after pausing the scan and playing a short beep. In continuous mode a
 * result equal to the previous one is dropped and the handler stays registered. In single mode the
 * handler unregisters itself and the activity finishes after the first delivery.
 */
package app.seltevio.ui;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

import app.capture.engine.BaseCaptureEngine;
import decoding.DecodeResult;
import scanning.DecodeResultListener;

public final class DecodeResultHandler implements DecodeResultListener {
    public final CameraScanPanel owner;

    public DecodeResultHandler(CameraScanPanel owner) {
        this.owner = owner;
    }

    public final void onDecoded(DecodeResult[] result) {
        // An empty array is ignored; past that, only result[0] is used, whatever the length.
        if (result.length == 0) {
            return;
        }
        Log.d("p", "Decoded -- Result : " + result.length);
        Log.d("p", "Decoded -- Symbology : " + Long.valueOf(result[0].symbologyId) + " - " + ((String) result[0].symbologyName));
        byte[] data = (byte[]) result[0].data;
        if (this.owner.continuousMode) {
            // In continuous mode the same data is reported only once in a row
            if (!Arrays.equals(data, this.owner.lastData)) {
                CameraScanPanel panel = this.owner;
                panel.pauseScan();
                ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
                tone.startTone(ToneGenerator.TONE_CDMA_PIP, 150);
                // The tone lasts 150 ms, and its generator is released on the main thread 300 ms
                // later, after the tone has ended.
                new Handler(Looper.getMainLooper()).postDelayed(tone::release, 300L);
                CameraScanPanel panel2 = this.owner;
                BaseCaptureEngine engine = panel2.engine;
                int handle = panel2.handle;
                DecodeResult decodeResult = result[0];
                engine.sendScanData(handle, (byte[]) decodeResult.data, decodeResult.symbologyId);
            }
            // lastData is updated even for a repeat, so the same data is reported again only once
            // a different value has come in between. For example, A, A, B, A sends A, B, A.
            // Arrays.equals treats two nulls as equal.
            this.owner.lastData = data;
            return;
        }
        CameraScanPanel panel = this.owner;
        panel.pauseScan();
        ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        toneGenerator.startTone(ToneGenerator.TONE_CDMA_PIP, 150);
        new Handler(Looper.getMainLooper()).postDelayed(toneGenerator::release, 300L);
        BaseCaptureEngine engine = panel.engine;
        int handle = panel.handle;
        DecodeResult result2 = result[0];
        engine.sendScanData(handle, (byte[]) result2.data, result2.symbologyId);
        CameraScanPanel panel2 = this.owner;
        // In single mode the handler removes itself and the activity finishes after one scan.
        panel2.reader.removeResultListener(this);
        ((Activity) this.owner.contextRef.get()).finish();
    }
}
