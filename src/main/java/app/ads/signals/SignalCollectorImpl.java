/*
 * Starts one query-info generation for each interstitial and rewarded ad unit and records each
 * unit's SignalQuery in a static store. Once the dispatch group is notified, it reports the
 * gathered query strings to the callback. The constructor replaces that static store, so every
 * instance reads and writes whichever store was passed in last. SignalsNotifier then walks every
 * query in the store and chooses one of three callback outcomes.
 */
package app.ads.signals;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.unity3d.scar.adapter.common.DispatchGroup;

import app.signals.SignalCallback;
import app.signals.SignalCollector;

public class SignalCollectorImpl implements SignalCollector {

  private static SignalQueryStore queryStore;
  private static Map<String, String> signalCache;

  public SignalCollectorImpl(SignalQueryStore queryStore) {
    SignalCollectorImpl.queryStore = queryStore;
  }

  @Override
  public void collectSignals(Context context, String[] interstitialAdUnits,
      String[] rewardedAdUnits, SignalCallback callback) {

    // loadWaiter.enter is called once per unit, just before that unit's load starts.
    DispatchGroup loadWaiter = new DispatchGroup();

    for (String interstitialAdUnit : interstitialAdUnits) {
      loadWaiter.enter();
      loadQuery(context, interstitialAdUnit, AdFormat.INTERSTITIAL, loadWaiter);
    }
    for (String rewardedAdUnit : rewardedAdUnits) {
      loadWaiter.enter();
      loadQuery(context, rewardedAdUnit, AdFormat.REWARDED, loadWaiter);
    }

    // The notifier is registered only after every load has started, so by then the group has been
    // entered once per unit. For example, two interstitial units and one rewarded unit give three
    // entries.
    loadWaiter.notify(new SignalsNotifier(callback));
  }

  private void loadQuery(Context context, String adUnitId, AdFormat adFormat,
      DispatchGroup loadWaiter) {

    AdRequest adRequest = new AdRequest.Builder().build();

    SignalQuery query = new SignalQuery(adUnitId);

    QueryCallback queryInfoCb = new QueryCallback(query, loadWaiter);

    // The store is keyed by ad unit ID. A repeated ID in either array replaces the earlier query,
    // but its enter call still counts.
    queryStore.putQuery(adUnitId, query);

    QueryInfo.generate(context, adFormat, adRequest, queryInfoCb);

  }

  private class SignalsNotifier implements Runnable {

    private SignalCallback callback;

    public SignalsNotifier(SignalCallback callback) {
      this.callback = callback;
    }

    @Override
    public void run() {

      String cause = null;
      signalCache = new HashMap<String, String>();

      // This walks the whole shared store, including queries kept from earlier collectSignals
      // calls. HashMap order is unspecified, so when several queries carry a signal, which one
      // ends up as cause is not fixed.
      for (Map.Entry<String, SignalQuery> item : queryStore.getQueries().entrySet()) {
        SignalQuery query = item.getValue();
        signalCache.put(query.getAdUnitId(), query.getQueryString());
        if (query.getSignal() != null) {
          cause = query.getSignal();
        }
      }
      // A non-empty cache is sent as JSON keyed by ad unit ID. An empty store with no signal sends
      // an empty string.
      if (signalCache.size() > 0) {
        JSONObject json = new JSONObject(signalCache);
        callback.onSignalsCollected(json.toString());
      } else if (cause == null) {
        callback.onSignalsCollected("");
      } else {
        callback.onSignalsCollectionFailed(cause);
      }
    }
  }
}
