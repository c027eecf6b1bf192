/*
 * Registers the app's Glide configuration, replacing Glide's default memory cache with a
 * fixed-size LRU cache.
 */
package com.ixtania.ranveerbrar.util;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class MyGlideApp extends AppGlideModule {
    /**
     * Sets a 10 MB cache on the builder.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 10485760 bytes is 10 × 1024 × 1024. Once that is exceeded, the least recently used
        // resources are evicted.
        builder.setMemoryCache(new LruResourceCache(10485760L));
    }
}
