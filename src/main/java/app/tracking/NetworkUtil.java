package app.tracking;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.SparseArray;

/**
 * The class NetworkUtil provides network-specific helper methods like connectivity detection.
 */
final class NetworkUtil {

  /**
   * Checks the current (active) network type/mode.
   *
   * @param context Context to detect the network to.
   * @return Returns the current connection type depending on the network the device is connected
   * to: No network (0), mobile (1) and wifi (2) and noPermission (Integer.MIN_VALUE).
   */
  static final ConnectionType getConnectionType(Context context) {

    Context applicationContext = context.getApplicationContext();
 	  PackageManager pm = applicationContext.getPackageManager();
 	  // Without ACCESS_NETWORK_STATE the connectivity query would fail, so noPermission is
 	  // returned instead.
 	  int access_state_perm = pm.checkPermission(permission.ACCESS_NETWORK_STATE,
                                               applicationContext.getPackageName());
 	  if(access_state_perm == PackageManager.PERMISSION_DENIED) {
 	  	Logger.logPermissionMissing(
 	  	        permission.ACCESS_NETWORK_STATE,
                "retrieve the type of the current connection.");

      return ConnectionType.noPermission;
 	  }

    ConnectivityManager connManager =
        (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeConnection = connManager.getActiveNetworkInfo();

    // A null or not-connected active network both map to disconnected.
    if(activeConnection != null) {
      if(activeConnection.isConnected()) {
        return ConnectionType.fromType(activeConnection.getType());
      }
    }
    return ConnectionType.disconnected;
  }


  /**
   * Checks whether the device is connected to a network.
   *
   * @param context Context to detect the network to.
   * @return Returns true if the device is connected to a network, false if not.
   */
  static final boolean isConnected(Context context) {

    Context applicationContext = context.getApplicationContext();
    PackageManager pm = applicationContext.getPackageManager();


    // We need the ACCESS_NETWORK_STATE permission to get the active connection. If we do not have
    // it assume we are connected.

    int access_state_perm = pm.checkPermission(permission.ACCESS_NETWORK_STATE,
                                               applicationContext.getPackageName());
    // Without the permission, isConnected reports true so callers still attempt sending.
    if(access_state_perm == PackageManager.PERMISSION_DENIED) {
      // Assume we have network access since we cannot detect it without permission
      Logger.logPermissionMissing(
              permission.ACCESS_NETWORK_STATE,
              "retrieve the connectivity of the active connection.");

      return true;
    }

    ConnectivityManager connectivityManager =
        (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeConnection = connectivityManager.getActiveNetworkInfo();

    boolean result = false;

    if(activeConnection != null && activeConnection.isConnected()) {
      result = true;
    }

    return result;
  }

  /**
   * ConnectionType provides information about the network connection type Disconnected,
   * Mobile, Wifi, ... The network type is mapped from {@link NetworkInfo#getType()}.
   */
  static final class ConnectionType {

    /**
     * @param val Integer value of this connection type.
     */
    private ConnectionType(int val) {
      noPermission_val = val;
    }

    private final int noPermission_val;
    /**
     * Integer.MIN_VALUE cannot collide with a real network type value.
     */
    static ConnectionType noPermission = new ConnectionType(Integer.MIN_VALUE);

    private final static SparseArray<ConnectionType> CONNECTION_TYPE_CACHE = new SparseArray<ConnectionType>();

    static ConnectionType disconnected = new ConnectionType(0);
    static ConnectionType mobile = new ConnectionType(1);
    static ConnectionType wifi = new ConnectionType(2);

    /**
     * Returns the connection type for a network type taken from {@link NetworkInfo#getType()}.
     * Unknown network types get their own cached connection type with the same value.
     */
    static ConnectionType fromType(int type) {
      ConnectionType ct;
      // -1 and MIN_VALUE are mapped to the shared constants so those values never get new
      // instances.
      if(type == -1) {
        ct = disconnected;
      } else if(type == Integer.MIN_VALUE) {
        ct = noPermission;
      } else if(type == ConnectivityManager.TYPE_MOBILE) {
        ct = mobile;
      } else if(type == ConnectivityManager.TYPE_WIFI) {
        ct = wifi;
      } else {
        // Other types are cached so repeated lookups return the same instance; the SparseArray is
        // unsynchronized.
        ct = CONNECTION_TYPE_CACHE.get(type);
        if(ct == null) {
          ct = new ConnectionType(type);
          CONNECTION_TYPE_CACHE.put(type, ct);
        }
      }
      return ct;
    }

    /**
     * Provides the value of this connection type.
     *
     * @see NetworkInfo#getType()
     * @return Returns the network type id.
     */
    public int getValue() {
      return noPermission_val;
    }
  }
}
