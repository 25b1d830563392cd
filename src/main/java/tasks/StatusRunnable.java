/*
 * Logs the status text and then stores text and code on the presenter, replacing any earlier
 * values; nothing happens until run is called.
 */
package tasks;

import android.util.Log;

import presenters.StatusPresenter;

public final class StatusRunnable implements Runnable {
    public final StatusPresenter presenter;
    public final String status;
    public final int statusCode;

    public StatusRunnable(StatusPresenter presenter, String status, int statusCode) {
        this.presenter = presenter;
        this.status = status;
        this.statusCode = statusCode;
    }

    @Override
    public final void run() {
        Log.d("SelteVio", "status : " + status);
        presenter.status = status;
        presenter.statusCode = statusCode;
    }
}
