/*
 * Packs many small posted tasks into one Runnable type. run switches on kind and casts target to
 * the type that kind expects, so a target of the wrong type fails with ClassCastException when the
 * task runs. The kinds reach the scan panel, camera focus and preview objects, a serial task
 * queue, a socket writer, view animators and several other targets. Only kind 10 uses drainQueue,
 * which takes tasks from the target's queue one at a time while locking on that queue.
 */
package app.seltevio.ui;

import J0.L_2;

import P5.V_2;
import P5.o0_2;
import P5.z_2;

import R5.G_2;
import R5.I_2;
import R5.M0_2;
import R5.M_2;
import R5.P0_2;
import R5.T_2;
import R5.V1_2;
import R5.X0_2;
import R5.X1_2;
import R5.Y0_2;
import R5.c2_2;
import R5.g1_2;
import R5.q0_2;
import R5.t1_2;
import R5.v1_2;
import R5.x0_2;

import Y1.X_2;

import Z1.g0_2;

import android.animation.ValueAnimator;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.belvomex.capture.seltevio.zxing.scanner.BarcodeView;
import com.belvomex.capture.seltevio.zxing.scanner.camera.AutoFocusManager;
import com.belvomex.capture.seltevio.zxing.scanner.camera.CameraInstance;
import com.belvomex.capture.seltevio.zxing.scanner.camera.CameraManager;
import com.belvomex.capture.seltevio.zxing.scanner.camera.CameraPreviewCallback;
import com.belvomex.capture.seltevio.zxing.scanner.camera.PreviewCallback;
import com.belvomex.capture.seltevio.zxing.scanner.camera.PreviewRequest;
import com.belvomex.capture.seltevio.zxing.scanner.camera.Refocus;

import app.camera.di.CaptureManager;
import handlers.UiFeedback;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;

public final class TaskRunner implements Runnable {
    /**
     * Picks which branch of run executes; it is fixed at construction.
     */
    public final int kind;
    /**
     * Object the chosen branch acts on; its runtime type must match what that kind casts to.
     */
    public final Object target;

    public TaskRunner(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // Runs queued tasks until the queue is empty; restores the interrupt flag on exit.
    public void drainQueue() {
        // started makes the RUNNING check and the counter increment happen only on the first pass;
        // later passes only poll.
        boolean started = false;
        boolean interrupted = false;
        try {
            while (true) {
                P.i serialExecutor = (P.i) target;
                Runnable poll;
                synchronized (serialExecutor.a) {
                    if (!started) {
                        // If the state is already RUNNING, this call returns at once and leaves
                        // the queued work to the drain already in progress.
                        if (serialExecutor.d == P.h_2.RUNNING) {
                            return;
                        }
                        // e is incremented once for each drain that starts, before any task runs.
                        serialExecutor.e += 1L;
                        serialExecutor.d = P.h_2.RUNNING;
                        started = true;
                    }
                    poll = (Runnable) serialExecutor.a.poll();
                    if (poll == null) {
                        // The state returns to IDLE under the same lock that found the queue
                        // empty, so a later drain sees IDLE and does not return early.
                        serialExecutor.d = P.h_2.IDLE;
                        return;
                    }
                }
                // Thread.interrupted clears the flag before each task so every task starts
                // uninterrupted. Any flag seen is remembered and restored in the finally block.
                interrupted |= Thread.interrupted();
                try {
                    // Tasks run outside the lock so other threads can queue more work meanwhile. A
                    // RuntimeException is handed to X_2.c with the task's text and the loop goes
                    // on, while an Error escapes to case 10 of run.
                    poll.run();
                } catch (RuntimeException e) {
                    X_2.c("SequentialExecutor", "Exception while executing runnable " + poll, e);
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((C820ScanPanel) ((UiFeedback) target).panel).pauseScan();
                return;
            case 1:
                G4.g.a((BarcodeView) ((A0.a_2) target).b);
                return;
            case 2:
                Log.d("i", "Finishing due to inactivity");
                ((CaptureManager) target).closeAndFinish();
                return;
            case 3: {
                AutoFocusManager focusTask = ((Refocus) target).manager;
                focusTask.focusing = false;
                focusTask.focus();
                return;
            }
            case 4: {
                PreviewRequest previewRequest = (PreviewRequest) target;
                CameraManager cameraManager = ((CameraInstance) previewRequest.cameraInstance).cameraManager;
                PreviewCallback previewTarget = (PreviewCallback) previewRequest.callback;
                Camera camera = cameraManager.camera;
                // With no camera, or while not previewing, the request is dropped and not retried.
                if (camera != null && cameraManager.previewing) {
                    CameraPreviewCallback previewCallback = cameraManager.previewCallback;
                    previewCallback.callback = previewTarget;
                    // setOneShotPreviewCallback delivers only the next preview frame, so each
                    // request yields at most one frame to the stored callback.
                    camera.setOneShotPreviewCallback(previewCallback);
                }
                return;
            }
            case 5: {
                J0.p_2 dialogFragment = (J0.p_2) target;
                dialogFragment.T.onDismiss(dialogFragment.X0);
                return;
            }
            case 6: {
                J0.s_2 fragment = (J0.s_2) target;
                if (fragment.H != null) {
                    fragment.l();
                }
                return;
            }
            case 7:
                ((L_2) target).A(true);
                return;
            case 8:
                try {
                    ((g0_2) target).run();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
            case 9: {
                A3.f_2 holder = (A3.f_2) target;
                // getAndSet(null) lets only one caller see the stored non-null value, so
                // removeCallbacks runs at most once for each value set.
                if (((P.b_2) holder.d).a.getAndSet(null) != null) {
                    ((Handler) holder.b).removeCallbacks((P.b_2) holder.d);
                }
                return;
            }
            case 10:
                try {
                    drainQueue();
                    return;
                } catch (Error e2) {
                    // drainQueue returns early whenever the state is RUNNING, so an Error that
                    // left it RUNNING would stop every later drain. The state is therefore reset
                    // to IDLE under the queue's lock before the Error is rethrown.
                    synchronized (((P.i) target).a) {
                        ((P.i) target).d = P.h_2.IDLE;
                    }
                    throw e2;
                }
            case 11:
                ((o2.b_2) target).cancel(true);
                return;
            case 12: {
                Q.j_2 slot = (Q.j_2) target;
                slot.b = null;
                slot.a = null;
                return;
            }
            case 13:
                ((M_2) target).a.k();
                return;
            case 14:
                ((T_2) target).a.c();
                return;
            case 15: {
                x0_2 internalSubchannel = (x0_2) ((I_2) target).b;
                g1_2 transport = internalSubchannel.r;
                // r is read into transport before q and r are cleared, so the transport can still
                // receive the status afterwards.
                internalSubchannel.q = null;
                internalSubchannel.r = null;
                transport.e(o0_2.n.g("InternalSubchannel closed transport due to address change"));
                return;
            }
            case 16:
                ((Y0_2) ((G_2) target).b).D();
                return;
            case 17: {
                Y0_2 managedChannel = ((P0_2) target).e;
                managedChannel.p.d();
                if (managedChannel.z) {
                    managedChannel.y.o();
                }
                return;
            }
            case 18: {
                x0_2 internalSubchannel = ((X0_2) target).f;
                o0_2 status = Y0_2.k0;
                // The work is passed to internalSubchannel.k.execute rather than done on this
                // thread, carrying the shared Y0_2.k0 status.
                internalSubchannel.k.execute(new q0_2(internalSubchannel, status, 0));
                return;
            }
            case 19: {
                v1_2 retryTask = (v1_2) target;
                // k is cleared before the check, so it ends up null even when e() is not called.
                retryTask.k = null;
                if (retryTask.h.b()) {
                    retryTask.e();
                }
                return;
            }
            case 20:
                ((z_2) ((t1_2) target).c).m();
                return;
            case 21: {
                M0_2 resolverHandler = (M0_2) target;
                if (!resolverHandler.z) {
                    resolverHandler.u.c();
                }
                return;
            }
            case 22: {
                V1_2 resolveRequest = (V1_2) target;
                M0_2 resolverHandler = (M0_2) resolveRequest.c.c;
                X1_2 handle = resolveRequest.b;
                V_2 metadata = M0_2.E;
                resolverHandler.r(handle);
                return;
            }
            case 23:
                ((c2_2) target).o();
                return;
            case 24: {
                S0.f_2 fadeAnimator = (S0.f_2) target;
                ValueAnimator valueAnimator = fadeAnimator.u;
                int state = fadeAnimator.v;
                // State 1 cancels the running animation and falls through to state 2. Both then
                // set state 3 and animate from the current value down to 0 over 500 ms; for
                // example, 0.6 fades to 0. State 3 and any other state leave the animator alone.
                switch (state) {
                    case 1:
                        valueAnimator.cancel();
                    case 2:
                        fadeAnimator.v = 3;
                        // The value is read after cancel, and ValueAnimator.cancel does not jump
                        // to the end, so the fade starts where the animation stopped.
                        valueAnimator.setFloatValues(((Float) valueAnimator.getAnimatedValue()).floatValue(), 0.0f);
                        valueAnimator.setDuration(500L);
                        valueAnimator.start();
                        return;
                    default:
                        return;
                }
            }
            case 25: {
                // Nothing happens when the RecyclerView has no item animator set.
                S0.q_2 itemAnimator = ((RecyclerView) target).D;
                if (itemAnimator != null) {
                    S0.b_2 pendingAnimator = (S0.b_2) itemAnimator;
                    ArrayList removals = pendingAnimator.e;
                    ArrayList additionsList = pendingAnimator.i_2;
                    ArrayList changesList = pendingAnimator.k;
                    ArrayList movesList = pendingAnimator.j;
                    boolean removalsEmpty = removals.isEmpty();
                    ArrayList moves = pendingAnimator.g;
                    boolean movesEmpty = moves.isEmpty();
                    ArrayList changes = pendingAnimator.h;
                    boolean changesEmpty = changes.isEmpty();
                    ArrayList additions = pendingAnimator.f;
                    boolean additionsEmpty = additions.isEmpty();
                    // Work is done only when at least one of the four pending lists is non-empty.
                    if (!removalsEmpty || !movesEmpty || !additionsEmpty || !changesEmpty) {
                        Iterator it = removals.iterator();
                        if (it.hasNext()) {
                            throw A.i.j(it);
                        }
                        removals.clear();
                        if (!movesEmpty) {
                            ArrayList list = new ArrayList<>();
                            list.addAll(moves);
                            movesList.add(list);
                            moves.clear();
                            if (!removalsEmpty) {
                                A.i.x(list.get(0));
                                throw null;
                            }
                            Iterator it2 = list.iterator();
                            if (it2.hasNext()) {
                                A.i.x(it2.next());
                                throw null;
                            }
                            list.clear();
                            movesList.remove(list);
                        }
                        if (!changesEmpty) {
                            ArrayList list = new ArrayList<>();
                            list.addAll(changes);
                            changesList.add(list);
                            changes.clear();
                            if (!removalsEmpty) {
                                A.i.x(list.get(0));
                                throw null;
                            }
                            Iterator it3 = list.iterator();
                            if (it3.hasNext()) {
                                A.i.x(it3.next());
                                throw null;
                            }
                            list.clear();
                            changesList.remove(list);
                        }
                        if (!additionsEmpty) {
                            ArrayList list = new ArrayList<>();
                            list.addAll(additions);
                            additionsList.add(list);
                            additions.clear();
                            if (!removalsEmpty || !movesEmpty || !changesEmpty) {
                                Math.max(!movesEmpty ? pendingAnimator.c : 0L, !changesEmpty ? pendingAnimator.d : 0L);
                                list.get(0);
                                throw new ClassCastException();
                            }
                            Iterator it4 = list.iterator();
                            if (it4.hasNext()) {
                                throw A.i.j(it4);
                            }
                            list.clear();
                            additionsList.remove(list);
                        }
                    }
                }
                return;
            }
            case 26: {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) target;
                staggeredGridLayoutManager.J();
                return;
            }
            case 27: {
                S5.c_2 socketWriter = (S5.c_2) target;
                S5.p_2 connectionHandler = socketWriter.d;
                try {
                    // Buffered bytes are written to the sink before it closes, and only when there
                    // is more than zero of them and a sink exists.
                    T7.c_2 sink = socketWriter.i;
                    if (sink != null) {
                        T7.h_2 buffer = socketWriter.b;
                        long size = buffer.b;
                        if (size > 0L) {
                            sink.b0(buffer, size);
                        }
                    }
                } catch (IOException e3) {
                    connectionHandler.o(e3);
                }
                // Each step has its own try, so a failure while writing or closing the sink still
                // lets the socket close. Every IOException goes to connectionHandler.o.
                try {
                    T7.c_2 sink = socketWriter.i;
                    if (sink != null) {
                        sink.close();
                    }
                } catch (IOException e4) {
                    connectionHandler.o(e4);
                }
                try {
                    Socket socket = socketWriter.j;
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException e5) {
                    connectionHandler.o(e5);
                }
                return;
            }
            case 28: {
                R5.e counterTask = (R5.e) target;
                long current = counterTask.b;
                // Doubles the value: current 64 gives 128. If 2 * current overflows to a negative
                // number, Math.max keeps current.
                long max = Math.max(2L * current, current);
                R5.f_2 windowCounter = (R5.f_2) counterTask.c;
                // compareAndSet succeeds only if b still holds the value read above. When another
                // thread changed it first, the new value is dropped and nothing is logged.
                if (windowCounter.b.compareAndSet(current, max)) {
                    R5.f_2.c.log(Level.WARNING, "Increased {0} to {1}", new Object[]{windowCounter.a, Long.valueOf(max)});
                }
                return;
            }
            default: {
                S5.p_2 connectionHandler = (S5.p_2) target;
                // t is handed to executor o before the lock on k is taken. C is then set to
                // Integer.MAX_VALUE and s() is called while that lock is held.
                connectionHandler.o.execute(connectionHandler.t);
                synchronized (connectionHandler.k) {
                    connectionHandler.C = Integer.MAX_VALUE;
                    connectionHandler.s();
                }
                return;
            }
        }
    }
}
