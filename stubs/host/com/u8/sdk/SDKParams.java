/*
 * Stand-in for the game-channel framework's SDKParams: the plug-in's configured key-value params.
 */
package com.u8.sdk;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {

	private final Map<String, String> params;

	public SDKParams(Map<String, String> params) {
		this.params = new HashMap<String, String>(params);
	}

	public String getString(String key) {
		return params.get(key);
	}
}
