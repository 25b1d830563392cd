package androidx.recyclerview.widget;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): recycler view: D its item animator.
 */
import android.content.Context;
import android.view.ViewGroup;

public class RecyclerView extends ViewGroup {
    public S0.q_2 D;

    public RecyclerView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
