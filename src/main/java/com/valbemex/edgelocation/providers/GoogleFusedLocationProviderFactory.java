package com.valbemex.edgelocation.providers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory object to return a list consisting of the one location provider
 * using Google Play services' fused location for location data
 */
public class GoogleFusedLocationProviderFactory {
	/**
	 * Lazily created on first getInstance call.
	 */
	private static GoogleFusedLocationProviderFactory factoryInstance;
	private GoogleFusedLocationProvider mProvider = null;

	public static GoogleFusedLocationProviderFactory getInstance(){
		if(factoryInstance == null)
			factoryInstance = new GoogleFusedLocationProviderFactory();

		return factoryInstance;
	}

	/**
	 * The provider is built once, with the first context passed.
	 */
	public List<GoogleFusedLocationProvider> getAvailableProviders(Context c){
		if(mProvider == null)
			mProvider = new GoogleFusedLocationProvider(c);

		List<GoogleFusedLocationProvider> providers = new ArrayList<>();
		providers.add(mProvider);
		return providers;
	}
}
