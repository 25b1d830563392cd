/*
 * Packs many unrelated small jobs into one Runnable: the kind chosen at construction picks a
 * branch in run, and the two untyped fields frLifecycleCallback and multiplexer are cast to
 * whatever that branch needs. The branches cover delivering a ratio future's result, resuming
 * continuations, completing a queued job, forwarding an auth change, draining a bounded executor
 * with periodic re-dispatch, unregistering a network callback, decoding a camera frame, feeding a
 * consumer and sending one JSON-RPC request through OkHttp. A wrong pairing of kind and values
 * shows up only when run executes, as a ClassCastException. toString adds detail only for kind 0.
 */
package app.core

import android.text.TextUtils
import callbacks.ValueConsumer
import camera2.FrameAvailableListener
import com.google.common.base.Strings
import com.google.common.util.concurrent.Uninterruptibles
import com.google.firebase.auth.FirebaseAuth
import com.honeywell.barcode.DecodeManager
import connectivity.NetworkMonitor
import connectivity.NetworkStateCallback
import contexts.CoroutineDispatchers
import coroutines.CoroutineLauncher
import coroutines.ExceptionHandling
import coroutines.SuspendedContinuation
import decoding.DecodeResult
import device.util.Logger2
import dispatch.BoundedExecutor
import dispatch.DispatchSupport
import futures.PendingFuture
import jobs.QueuedJob
import okhttp3.Call
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject
import scanning.ActivityRegistry
import results.ResultsHolder
import rpc.RpcClient
import rpc.RpcRequestSource
import rpc.RpcResponseHandler
import rpc.ServerEndpoint
import rpc.CaptureEventSink
import text.ValueEntry
import work.WorkItem
import work.WorkQueue
import java.io.IOException
import java.util.Objects
import java.util.concurrent.ExecutionException

/** Runs one of several small tasks, selected by [kind], on the two values it holds. */
class TaskRunnable : Runnable {
	/**
	 * Selects the branch that run and toString take; it is fixed at construction, with no check
	 * that it matches the stored values.
	 */
	@JvmField
	val kind: Int

	/**
	 * First operand of the selected task, typed by kind; kind 4 overwrites it with each task it
	 * polls.
	 */
	@JvmField
	var frLifecycleCallback: Any? = null

	/**
	 * Second operand, cast per kind; in the RPC branch a null value skips the request entirely.
	 */
	@JvmField
	var multiplexer: Any? = null

	/**
	 * A no-argument instance gets kind 2, so both operands must be set through the public fields
	 * before run.
	 */
	constructor() {
		this.kind = 2
	}

	constructor(kind: Int, frLifecycleCallback: Any?, multiplexer: Any?) {
		this.kind = kind
		this.frLifecycleCallback = frLifecycleCallback
		this.multiplexer = multiplexer
	}

	// Takes the two values in reverse order; the flag only sets this overload apart.
	constructor(multiplexer: Any?, frLifecycleCallback: Any?, kind: Int, overloadMarker: Boolean) {
		this.kind = kind
		this.multiplexer = multiplexer
		this.frLifecycleCallback = frLifecycleCallback
	}

	/**
	 * Kind 3 later calls listener with firebaseAuth as the changed auth instance.
	 */
	constructor(firebaseAuth: FirebaseAuth, listener: FirebaseAuth.AuthStateListener) {
		this.kind = 3
		this.frLifecycleCallback = listener
		this.multiplexer = firebaseAuth
	}

	@Suppress("UNCHECKED_CAST")
	override fun run() {
		when (kind) {
			0 -> {
				var failure: Throwable? = null
				// Reads the future's stored state directly, so a recorded failure goes to
				// onFailure without calling get.
				val state = (frLifecycleCallback as ValueFuture).value
				if (state is FailureHolder) {
					failure = state.exception
				}
				if (failure == null) {
					var result: Any? = null
					try {
						val future = frLifecycleCallback as ValueFuture
						// An unfinished future throws here, and the generic catch below reports
						// that through onFailure.
						if (!future.isDone) {
							throw IllegalStateException(Strings.lenientFormat("Future was expected to be done: %s", future))
						}
						// Keeps waiting through interrupts and restores the interrupt flag afterwards.
						var interrupted = false
						while (true) {
							try {
								result = future.get()
							} catch (e: InterruptedException) {
								interrupted = true
								continue
							} catch (e: Throwable) {
								if (interrupted) {
									Thread.currentThread().interrupt()
								}
								throw e
							}
							if (interrupted) {
								Thread.currentThread().interrupt()
							}
							break
						}
					} catch (e: ExecutionException) {
						(multiplexer as RatioCallback).onFailure(e.cause)
						// onFailure receives the cause of the ExecutionException, not the wrapper.
						return
					} catch (e: Throwable) {
						(multiplexer as RatioCallback).onFailure(e)
						return
					}
					val callback = multiplexer as RatioCallback
					val ratio = result as Float
					// Ratios below 1.0 are ignored: 2.5 is stored under the lock and then applied,
					// while 0.8 only clears busy.
					if (ratio >= 1.0f) {
						val controller = callback.controller
						synchronized(controller.lock) {
							controller.ratio = ratio
							controller.update(false)
						}
						callback.controller.applyRatio(callback.source, callback.target, ratio, callback.listener)
					}
					// Reached after every successful get, so busy clears whether or not the ratio
					// was applied.
					callback.controller.busy.set(false)
				} else {
					(multiplexer as RatioCallback).onFailure(failure)
				}
				return
			}
			// Resumes the suspended continuation on the launcher held in frLifecycleCallback.
			1 -> {
				(multiplexer as SuspendedContinuation<*>).resumeOn(frLifecycleCallback as CoroutineLauncher)
				return
			}
			2 -> {
				(frLifecycleCallback as WorkQueue).complete(multiplexer as QueuedJob)
				return
			}
			3 -> {
				(frLifecycleCallback as FirebaseAuth.AuthStateListener).onAuthStateChanged(multiplexer as FirebaseAuth)
				return
			}
			4 -> {
				// Drains the executor: runs the current task, then polls the next one into
				// frLifecycleCallback until the queue is empty.
				var fairnessCounter = 0
				try {
					while (true) {
						try {
							(frLifecycleCallback as Runnable).run()
						} catch (e: Throwable) {
							// A task's exception goes to ExceptionHandling, so one failing task
							// does not end the loop.
							ExceptionHandling.handle(CoroutineDispatchers.EMPTY, e)
						}
						val runnable = (multiplexer as BoundedExecutor).pollTask() ?: return
						frLifecycleCallback = runnable
						// Hands the worker back to the dispatcher every 16 tasks so others get a turn.
						if (++fairnessCounter >= 16) {
							// The counter is never reset, so after 16 tasks every further task
							// rechecks; on re-dispatch this same instance later resumes with the
							// task already polled.
							val executor = multiplexer as BoundedExecutor
							if (DispatchSupport.needsDispatch(executor.dispatcher, executor)) {
								DispatchSupport.dispatch(executor.dispatcher, executor, this)
								return
							}
						}
					}
				} catch (e: Throwable) {
					// A throwable escaping the loop, for example from pollTask or dispatch, lowers
					// the running-worker count under workerLock before it is rethrown.
					val executor = multiplexer as BoundedExecutor
					synchronized(executor.workerLock) {
						BoundedExecutor.RUNNING_WORKERS.decrementAndGet(executor)
					}
					throw e
				}
			}
			// Unregisters the stored network callback from the monitor's ConnectivityManager.
			5 -> {
				(multiplexer as NetworkMonitor).connectivityManager.unregisterNetworkCallback(frLifecycleCallback as NetworkStateCallback)
				return
			}
			6 -> {
				val source = (multiplexer as com.google.android.gms.internal.firebase_auth_api.k4_2).b as com.google.android.gms.internal.firebase_auth_api.K_2
				val listener = frLifecycleCallback as com.google.android.gms.internal.firebase_auth_api.L_2
				synchronized(source.h) {
					if (!source.h.isEmpty()) {
						listener.o(source.h[0] as WorkItem)
					}
				}
				return
			}
			7 -> {
				val continuation = multiplexer as SuspendedContinuation<Any?>
				val future = frLifecycleCallback as PendingFuture
				// A cancelled future cancels the continuation instead of being read.
				if (future.isCancelled) {
					continuation.cancel(null)
				} else {
					try {
						// getUninterruptibly keeps waiting through interrupts and restores the
						// thread's interrupt flag afterwards.
						continuation.resumeWith(Result.success(Uninterruptibles.getUninterruptibly(future)))
					} catch (e: ExecutionException) {
						// The cause is unwrapped so the continuation sees the original exception;
						// a null cause throws NullPointerException here.
						val cause = e.cause!!
						continuation.resumeWith(Result.failure(cause))
					}
				}
				return
			}
			8 -> {
				val cameraPreview = (multiplexer as FrameAvailableListener).camera
				// The paused flag makes frames arriving during a decode skip all work; it is set
				// before the locked decode and cleared after it.
				if (!cameraPreview.paused) {
					cameraPreview.paused = true
					val registered = ActivityRegistry.entries
					val nv21Data = frLifecycleCallback as ByteArray
					val frameWidth = cameraPreview.frameWidth
					val frameHeight = cameraPreview.frameHeight
					synchronized(cameraPreview) {
						try {
							val decodeInfo: Array<DecodeResult> = DecodeManager.a(cameraPreview.context).c(frameWidth, nv21Data, frameHeight, frameWidth)
							// A non-empty result is published, while an empty one clears earlier
							// results.
							if (decodeInfo.size > 0) {
								ResultsHolder.publish(decodeInfo)
							} else {
								ResultsHolder.clear()
							}
						} catch (e: Exception) {
							// Decode failures are only logged, and paused is still reset below.
							Logger2.log(e)
						}
					}
					cameraPreview.paused = false
				}
				return
			}
			// Delivers multiplexer to the consumer held in frLifecycleCallback.
			9 -> {
				(frLifecycleCallback as ValueConsumer<Any?>).accept(multiplexer)
				return
			}
			else -> {
				// Every other kind sends one JSON-RPC 2.0 request for the source's session and
				// hands a non-empty reply to the handler.
				var responseText = ""
				val handler = frLifecycleCallback as RpcResponseHandler?
				val source = multiplexer as RpcRequestSource?
				if (source != null) {
					val rpcClient = source as RpcClient
					val session = rpcClient.session
					var call: Call? = null
					if (session != null) {
						var payload: String?
						try {
							// Builds params as a handle object by string concatenation, then an
							// envelope with id, jsonrpc, method and params; a JSON failure at
							// either step leaves payload null.
							val id: Int? = session.nextId()
							val params = JSONObject("{\"handle\":" + session.clientHandle + "}")
							payload = try {
								JSONObject().put("id", id).put("jsonrpc", "2.0").put("method", "troywaitforrequest").put("params", params).toString()
							} catch (e: JSONException) {
								e.printStackTrace()
								null
							}
						} catch (e: JSONException) {
							CaptureEventSink.logJsonError(e)
							payload = null
						}
						if (payload != null) {
							val okHttpClient = rpcClient.httpClient
							val builder = Request.Builder()
							val url = rpcClient.url
							// The url passes through its string form into OkHttp's HttpUrl, which
							// throws IllegalArgumentException for an invalid one.
							builder.url(url.toString().toHttpUrl())
							builder.post(payload.toRequestBody(ServerEndpoint.JSON))
							val request = builder.build()
							call = okHttpClient.newCall(request)
						}
					}
					// No session or no payload means no call, and only the null check below applies.
					if (call == null) {
						// requireNonNull throws NullPointerException when handler is null, even
						// though nothing was sent.
						Objects.requireNonNull(handler)
						return
					}
					// The body is copied into a Buffer only to produce readable text for the log
					// line.
					val buffer = Buffer()
					var requestText = ""
					try {
						val body = call.request().body
						if (body != null) {
							body.writeTo(buffer)
							requestText = buffer.readUtf8()
						}
					} catch (e: IOException) {
						// The request is then logged without its body.
					}
					try {
						val log = ServerEndpoint.LOG
						log.finest("\u25b8 REQ: $requestText")
						// Executes a clone, so the original call, used only to read its request,
						// is never executed itself.
						val response = call.clone().execute()
						if (response.isSuccessful) {
							val responseBody = response.body
							if (responseBody != null) {
								try {
									responseText = responseBody.string()
								} catch (e: IOException) {
									// An unreadable body is treated as empty.
								}
							}
							log.finest("\u25c2 RES: $responseText")
							// Only a successful, non-empty reply reaches the handler, which is
							// cast to RpcClient, so a handler of another type throws
							// ClassCastException.
							if (!TextUtils.isEmpty(responseText)) {
								(handler as RpcClient).onResponse(responseText)
								return
							}
						}
						// Closes the response when it was unsuccessful or its text came out empty.
						response.close()
					} catch (e: IOException) {
						// A failed request is dropped.
					}
				}
				// With a null source nothing is sent, and only the handler null check runs.
				Objects.requireNonNull(handler)
				return
			}
		}
	}

	override fun toString(): String {
		when (kind) {
			0 -> {
				// For kind 0 a new ValueEntry holding the ratio callback is linked after the
				// helper's tail, so the text includes the callback; other kinds use the default
				// text.
				val helper = ToStringBuilder(TaskRunnable::class.java.simpleName)
				val callback = multiplexer as RatioCallback
				val entry = ValueEntry(16, false)
				(helper.tail as ValueEntry).next = entry
				helper.tail = entry
				entry.value = callback
				return helper.toString()
			}
			else -> return super.toString()
		}
	}
}
