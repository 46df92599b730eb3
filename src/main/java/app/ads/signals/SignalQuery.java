/*
 * Holds one ad unit's ID together with the QueryInfo and signal string that callers set on it
 * later.
 */
package app.ads.signals;

import com.google.android.gms.ads.query.QueryInfo;

public class SignalQuery {

  private QueryInfo queryInfo;
  private String signal;
  private String adUnitId;

  public SignalQuery(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  /**
   * Returns null until setQueryInfo has stored a non-null QueryInfo.
   */
  public String getQueryString() {
    return queryInfo != null ? queryInfo.getQuery() : null;
  }

  public String getSignal() {
    return signal;
  }

  public String getAdUnitId() {
    return adUnitId;
  }

  public QueryInfo getQueryInfo() {
    return queryInfo;
  }

  public void setSignal(String signal) {
    this.signal = signal;
  }

  public void setQueryInfo(QueryInfo queryInfo) {
    this.queryInfo = queryInfo;
  }
}
