package com.valbemex.edgelocation.welvavex;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.welvavex.mcs.gnssdirect.IGNSSDirectService;

/**
 * The connection to the Welvavex GNSSDirect receiver service. It keeps the receiver server URI
 * and passes it on to a connection listener.
 */
public class GNSSDirectServiceConnection implements ServiceConnection
{
  /** Interface definition for a callback to be invoked when the GNSSDirect receiver
   * server URI is received. */
  public interface ConnectionListener
  {
    /** Called when the receiver server URI is changed. */
    void GNSSDirectServerUriChanged(Uri uri);
  }

  // A connection listener to be called when a GNSSDirect receiver server is changed.
  private final ConnectionListener mServerConnectionListener;
  // Receiver server URI.
  private Uri mServerUri;
  // The connection to a GNSSDirect receiver server.
  private IGNSSDirectService mActivator;

  /**
   * The constructor.
   */
  public GNSSDirectServiceConnection(ConnectionListener connectionListener)
  {
    mServerConnectionListener = connectionListener;
  }

  /**
   * A getter for the receiver server URI.
   * @return the receiver server URI.
   */
  public Uri getServerUri()
  {
    return mServerUri;
  }

  private void setServerUri(Uri uri)
  {
    mServerUri = uri;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder iBinder)
  {
    // The binder is wrapped as a remote service proxy, so every call on it can throw
    // RemoteException.
    mActivator = IGNSSDirectService.Stub.asInterface(iBinder);

    try
    {
      // The URI is stored before the listener is told, so a listener calling getServerUri()
      // already sees the new value.
      Uri uri = Uri.parse(mActivator.getServerUri());
      setServerUri(uri);
      publishServerUri(uri);
    }
    catch (RemoteException e)
    {
      // On a remote failure the stored URI stays as it was and the listener is not called.
      e.printStackTrace();
    }
  }

  /** Provided as a convenience method, it notifies the connection listener with the receiver URI.
   * @param uri - the new receiver URI to be published.
   */
  public void publishServerUri(Uri uri)
  {
    mServerConnectionListener.GNSSDirectServerUriChanged(uri);
  }

  @Override
  public void onServiceDisconnected(ComponentName name)
  {
    // Only the proxy is dropped; the last server URI stays readable through getServerUri().
    mActivator = null;
  }
}
