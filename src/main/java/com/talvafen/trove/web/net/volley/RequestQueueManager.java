package com.talvafen.trove.web.net.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.Volley;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.web.net.okhttp.OkHttpStack;

import java.io.File;
import java.util.HashMap;

/**
 * Maintains a map of <code>RequestQueue</code> keyed by <code>QueuePriority</code>. Allows
 * <code>QueuePriority</code> to be specified when adding a new <code>Request</code> so the caller
 * doesn't have to worry about managing the queue. Request queue instances can be obtained by
 * priority through calling <code>getQueue(QueuePriority)</code>
 *
 */
public class RequestQueueManager {

  private static final String TAG = RequestQueueManager.class.getName();

  /**
   * This is static and set from the first caller's context. Contexts passed to later getInstance
   * calls are ignored.
   */
  private static Context appContext;
  private HashMap<QueuePriority, RequestQueue> queues;
  private static RequestQueueManager instance;

  /**
   * Priority for the <code>RequestQueue</code> tagging.
   */
  public enum QueuePriority {
    PRIORITY_2
  }

  /**
   * Constructor.
   */
  private RequestQueueManager(final Context context) {

    appContext = context;

    // The map must exist before the loop, because getQueue reads and fills it.
    queues = new HashMap<QueuePriority, RequestQueue>(QueuePriority.values().length);

    for (final QueuePriority priority : QueuePriority.values()) {
      queues.put(priority, getQueue(priority));
    }

  }

  /**
   * Factory/Accessor method.
   */
  public static synchronized RequestQueueManager getInstance(Context context) {

    // Synchronized so concurrent first calls still create exactly one instance.
    if (instance == null) {
      instance = new RequestQueueManager(context);
    }
    return instance;
  }

  /**
   * Get the queue assigned to the given priority.
   */
  public RequestQueue getQueue(final QueuePriority priority) {
    // A null context is only logged here, not rethrown.
    try {
      if (appContext == null) {
        throw new Exception("Context is null");
      }
    } catch (Exception e) {
      Logger.logException(e, e.getMessage());
    }

    if (!queues.containsKey(priority)) {
      // The application context is used so a queue does not hold on to an Activity.
      queues.put(priority, createQueue(appContext.getApplicationContext(), null));
    }

    // Each priority keeps one queue for the life of the instance.
    return queues.get(priority);
  }

  /**
   * Add a request to a queue associated with the given priority.
   * <p/>
   * Note: This will create the queue if it doesn't exist for the priority.
   */
  public <T> void addRequest(Request<T> request,
                             final QueuePriority priority) {

    final RequestQueue queue = getQueue(priority);

    queue.add(request);
  }

  private static RequestQueue createQueue(final Context context,
                                          HttpStack stack) {

    final File storage = new File(context.getCacheDir(), "volley");

    // Each queue gets its own OkHttpStack and client. Volley.newRequestQueue starts the queue
    // before returning it.
    return Volley.newRequestQueue(context, new OkHttpStack());
  }

  /**
   * The filter accepts every request, so all pending requests in every queue are cancelled.
   */
  public void cancelAll() {
    QueuePriority[] array;

    array = QueuePriority.values();

    for (QueuePriority queuePriority : array) {
      getQueue(queuePriority).cancelAll(new RequestQueue.RequestFilter() {
        @Override public boolean apply(Request<?> request) {
          return true;
        }
      });
    }
  }
}
