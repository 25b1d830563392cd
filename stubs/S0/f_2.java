package S0;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): fast-scroller fade: u its animator, v its state.
 */
import android.animation.ValueAnimator;

public class f_2 {
    public final ValueAnimator u = ValueAnimator.ofFloat(0.0f, 1.0f);
    public int v;
}
