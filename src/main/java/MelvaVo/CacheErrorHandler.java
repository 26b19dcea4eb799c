/*
 * Callback invoked each time a cache marks itself failed.
 */
package MelvaVo;

public interface CacheErrorHandler {
  void onError();
}
