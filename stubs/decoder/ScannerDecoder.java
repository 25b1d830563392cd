package decoder;

import scanning.ScanEvent;

/**
 * Stand-in for the camera decoder SDK's decode plug-in with its aimer and result overlay settings.
 */
public final class ScannerDecoder extends ScanEvent {
    public boolean resultOverlayVisible = true;
    public boolean aimerVisible;
    public int aimerColor;
    public String text;
    public int textColor;

    public void setAimerColor(int color) {
        aimerColor = color;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
