package com.ue.asf;

import java.util.HashMap;

public class Dictionary extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	public String getString(String key) {
		Object value = get(key);
		return value != null ? value.toString() : null;
	}
}
