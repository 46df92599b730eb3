/*
 * Maps ad unit IDs to their SignalQuery, and a later put for the same ID replaces the earlier one.
 */
package app.ads.signals;

import java.util.HashMap;
import java.util.Map;

public class SignalQueryStore {
  
  private Map<String, SignalQuery> queryMap;
  
  public SignalQueryStore() {
    queryMap = new HashMap<String, SignalQuery>();
  }
  
  /**
   * Returns the live map itself, so changes made through it reach the store.
   */
  public Map<String,SignalQuery> getQueries() {
    return queryMap;
  }
  
  public SignalQuery getQuery(String adUnitId) {
    return queryMap.get(adUnitId);
  }
  
  public void putQuery(String adUnitId, SignalQuery query) {
    queryMap.put(adUnitId, query);
  }

}
