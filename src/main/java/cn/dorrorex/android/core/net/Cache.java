package cn.dorrorex.android.core.net;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Parsed responses' entries, held in memory under their request's cache key.
 */
public class Cache {

    public static class Entry {
        public byte[] data;

        /** ETag of the cached answer, sent back as If-None-Match. */
        public String etag;

        /** The time in ms when the entry expires. */
        public long ttl;

        public Map<String, String> responseHeaders;

        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }
    }

    private final Map<String, Entry> mEntries = new ConcurrentHashMap<String, Entry>();

    public Entry get(String key) {
        return mEntries.get(key);
    }

    public void put(String key, Entry entry) {
        mEntries.put(key, entry);
    }
}
