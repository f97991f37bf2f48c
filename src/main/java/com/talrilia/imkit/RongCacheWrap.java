package com.talrilia.imkit;

import com.talrilia.imkit.cache.RongCache;

/**
 * 取不到时能自己取值的缓存：get 未命中时调用 obtainValue，得到的值放入缓存。
 */
public abstract class RongCacheWrap<K, V> extends RongCache<K, V> {
    private final RongContext context;

    public RongCacheWrap(RongContext context, int maxSize) {
        super(maxSize);
        this.context = context;
    }

    public RongContext getContext() {
        return context;
    }

    @Override
    public V get(K key) {
        V value = super.get(key);
        if (value == null) {
            value = obtainValue(key);
            if (value != null) {
                put(key, value);
            }
        }
        return value;
    }

    /** The value of a missing key (null when it is not known now). */
    public abstract V obtainValue(K key);
}
