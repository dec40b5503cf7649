package app.tracking;

import android.content.Context;

/**
 * Lifecycle callbacks of the tracked app.
 */
interface AppLifecycle {

  /**
   * @param context Context the callback is called in.
   */
  public void onStart(Context context);


  /**
   * @param context Context the callback is called in.
   */
  public void onStop(Context context);


  /**
   * @param context Context the callback is called in.
   */
  public void onRestart(Context context);

}
