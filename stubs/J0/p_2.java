package J0;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): dialog fragment: T its dismiss listener, X0 its dialog.
 */
import android.app.Dialog;
import android.content.DialogInterface;

public class p_2 {
    public DialogInterface.OnDismissListener T;
    public Dialog X0;
}
