package com.valbemex.edgelocation.providers;

import com.valbemex.edgelocation.EdgeLocationSource;

/**
 * Location Provider base class, meant to be shared across all providers,
 * including the built-in ones like GPS and Android location. You must override each of the constructor, getSource, isAvailable,
 * run, beginLocationUpdates() and endLocationUpdates functions if you want to create a location provider.
 *
 * @see com.valbemex.edgelocation.providers.AndroidFusedLocationProvider, com.valbemex.edgelocation.providers.AndroidFusedLocationProviderFactory
 */
public abstract class EdgeLocationProvider implements Runnable {

	/**
	 * Override me and return the source of your provider
	 * 
	 * @return the location source
	 * 
	 * @see com.valbemex.edgelocation.EdgeLocationSource
	 */
	public abstract EdgeLocationSource getSource();

	/**
	 * Override me and specify if the provider is available for use
	 * 
	 * @return true if the provider is available to be used
	 */
	public abstract boolean isAvailable();

	/**
	 * Start gathering data from the provider and push it out to the listener.
	 */
	public abstract void beginLocationUpdates(int updateRate);

	/**
	 * Stop gathering data from the provider. Destroy any other open threads, stop any communications, and release any services. 
	 */
	public abstract void endLocationUpdates();

	/**
	 * Method called before <code>run()</code>
	 */
	public abstract void setUpdateRate(int updateRate);
}
