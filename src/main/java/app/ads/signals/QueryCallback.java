/*
 * Implements the callback for query info generation, writing the outcome onto a SignalQuery and
 * then leaving a DispatchGroup. The group's waiter is only released after the query holds either
 * its QueryInfo or its error text, so whatever runs when the group empties can read the query
 * straight away.
 */
package app.ads.signals;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import com.unity3d.scar.adapter.common.DispatchGroup;

/**
 * Stores the generated query info, or the error, on its query and then leaves the group.
 */
public class QueryCallback extends QueryInfoGenerationCallback {

  private final SignalQuery query;
  private final DispatchGroup loadWaiter;

  public QueryCallback(SignalQuery query, DispatchGroup loadWaiter) {
    this.query = query;
    this.loadWaiter = loadWaiter;
  }

  @Override
  public void onSuccess(QueryInfo queryInfo) {
    query.setQueryInfo(queryInfo);
    // Leaving comes after the store, so the result is already on the query when the group counts
    // down.
    loadWaiter.leave();
  }

  @Override
  public void onFailure(String errorMessage) {
    // On failure the error text goes into the signal field, not into the query info.
    query.setSignal(errorMessage);
    loadWaiter.leave();
  }
}
