/*
 * Collects key/value pairs in call order for form or query parameters. Numbers are stored as their
 * String.valueOf text. Every add returns the builder so calls can be chained.
 */
package cn.dorrorex.android.core.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NameValuePairBuilder {
	private List<NameValuePair> result = new ArrayList<NameValuePair>();

	public NameValuePairBuilder add(String key, String value) {
		result.add(new BasicNameValuePair(key, value));
		return this;
	}

	public NameValuePairBuilder add(String key, int value) {
		result.add(new BasicNameValuePair(key, String.valueOf(value)));
		return this;
	}

	/**
	 * Uses Java float text, so 1.5f is stored as "1.5".
	 */
	public NameValuePairBuilder add(String key, float value) {
		result.add(new BasicNameValuePair(key, String.valueOf(value)));
		return this;
	}

	/**
	 * Adds the pair only when iif is true. When it is false the call has no effect, but it still
	 * returns the builder.
	 */
	public NameValuePairBuilder add(boolean iif, String key, String value) {
		if (iif) {
			add(key, value);
		}
		return this;
	}

	public NameValuePairBuilder add(boolean iif, String key, int value) {
		if (iif) {
			add(key, value);
		}
		return this;
	}

	public NameValuePairBuilder add(boolean iif, String key, float value) {
		if (iif) {
			add(key, value);
		}
		return this;
	}

	/**
	 * Returns the internal list itself, so later add calls also change a list already returned.
	 */
	public List<NameValuePair> build() {
		return result;
	}

}
