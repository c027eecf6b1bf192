/*
 * Builds HTTP fetches for URL models. Before a fetcher is made, the incoming model is swapped for
 * an equal instance already held in a model cache, so repeated URLs share one object. The factory
 * owns that cache and passes the same one to every loader it builds. The fetch timeout comes from
 * the per-request options.
 */
package app.image.loader;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import java.io.InputStream;

import model.ModelCache;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.MultiModelLoaderFactory;
import model.UrlModel;
import options.Option;
import options.Options;

public class HttpUrlLoader implements ModelLoader<UrlModel, InputStream> {
	/**
	 * Integer option holding the timeout handed to the fetcher of each loaded URL.
	 */
	public static final Option<Integer> timeoutOption = Option.withDefault("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);

	private final ModelCache<UrlModel, UrlModel> modelCache;

	public HttpUrlLoader(ModelCache<UrlModel, UrlModel> modelCache) {
		this.modelCache = modelCache;
	}

	@Override
	public ModelLoader.LoadData<InputStream> buildLoadData(UrlModel model, int width, int height, Options options) {
		ModelCache<UrlModel, UrlModel> cache = modelCache;
		if (cache != null) {
			// Width and height are fixed at 0, so a cache entry depends only on the model and not
			// on the requested size.
			UrlModel cached = cache.get(model, 0, 0);
			if (cached == null) {
				// On a miss, the incoming model becomes the cached instance that later equal
				// requests will reuse.
				modelCache.put(model, 0, 0, model);
			} else {
				model = cached;
			}
		}

		// The timeout is read for each request, so it can differ between loads; without an
		// override the option's default of 2500 applies.
		int timeout = options.get(timeoutOption);
		return new ModelLoader.LoadData<>(model, new HttpUrlFetcher(model, timeout));
	}

	@Override
	public boolean handles(UrlModel model) {
		return true;
	}

	public static class HttpUrlLoaderFactory implements ModelLoaderFactory<UrlModel, InputStream> {
		/**
		 * The cache is created with size 500 and shared by every loader this factory builds.
		 */
		private final ModelCache<UrlModel, UrlModel> cache = new ModelCache<>(500);

		@Override
		public ModelLoader<UrlModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
			return new HttpUrlLoader(cache);
		}

	}
}
