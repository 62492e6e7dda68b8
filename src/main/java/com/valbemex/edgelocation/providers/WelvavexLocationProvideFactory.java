package com.valbemex.edgelocation.providers;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Factory that returns the provider of a Welvavex receiver, one per serial number.
 */
public class WelvavexLocationProvideFactory {
	private static WelvavexLocationProvideFactory factoryInstance;
	/**
	 * Keyed by serial number, so a receiver started again reuses its provider.
	 */
	private final Map<String, WelvavexLocationProvider> mActiveProviders = new HashMap<>();

	public static WelvavexLocationProvideFactory getInstance() {
		if (factoryInstance == null)
			factoryInstance = new WelvavexLocationProvideFactory();

		return factoryInstance;
	}

	public List<WelvavexLocationProvider> getAvailableProviders(Context c, String serialNumber, String modelName) {
		WelvavexLocationProvider provider = mActiveProviders.get(serialNumber);
		if (provider == null) {
			provider = new WelvavexLocationProvider(c, serialNumber, modelName);
			mActiveProviders.put(serialNumber, provider);
		}
		List<WelvavexLocationProvider> providers = new ArrayList<>();
		providers.add(provider);
		return providers;
	}
}
