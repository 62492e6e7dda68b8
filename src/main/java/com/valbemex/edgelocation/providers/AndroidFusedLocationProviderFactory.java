package com.valbemex.edgelocation.providers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory object to return a list consisting of the one location provider
 * using GPS only for location data
 */
public class AndroidFusedLocationProviderFactory {
	/**
	 * Lazily created on first getInstance call.
	 */
	private static AndroidFusedLocationProviderFactory factoryInstance;
	private AndroidFusedLocationProvider mProvider = null;

	public static AndroidFusedLocationProviderFactory getInstance(){
		if(factoryInstance == null)
			factoryInstance = new AndroidFusedLocationProviderFactory();
		
		return factoryInstance;
	}
	
	/**
	 * The provider is built once, with the first context passed. Later calls return a new list
	 * holding that same instance.
	 */
	public List<AndroidFusedLocationProvider> getAvailableProviders(Context c){
		
		if(mProvider == null)
			mProvider = new AndroidFusedLocationProvider(c);

		List<AndroidFusedLocationProvider> providers = new ArrayList<>();
		providers.add(mProvider);
		
		return providers;
	}
}
