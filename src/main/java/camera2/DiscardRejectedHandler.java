package camera2;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/** Когда все потоки исполнителя заняты, ничего не делать */
public final class DiscardRejectedHandler 
 implements RejectedExecutionHandler{

	/**
	 * Dropping the task means a frame is skipped while every worker is busy, instead of the camera
	 * thread blocking.
	 */
	@Override
	public final void rejectedExecution (Runnable r, ThreadPoolExecutor executor) {}

}
