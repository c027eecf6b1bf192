/*
 * Loads thumbnails of media-store images as streams. handles accepts only image URIs.
 * buildLoadData returns a fetcher keyed by the URI, or null when the requested size is not a
 * thumbnail size; the factory simply builds a loader around its context.
 */
package app.image.loader;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

import keys.ObjectKey;
import mediastore.MediaStoreUtil;
import mediastore.ThumbFetcher;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.MultiModelLoaderFactory;
import options.Options;

public class UriStreamLoader implements ModelLoader<Uri, InputStream> {
	private final Context appContext;

	public UriStreamLoader(Context context) {
		// Stores the application context, so the loader does not keep the caller's possibly
		// shorter-lived context.
		appContext = context.getApplicationContext();
	}

	@Override
	public ModelLoader.LoadData<InputStream> buildLoadData(Uri uri, int width, int height, Options options) {
		// Returning null declines this request, leaving other sizes to other loaders.
		if (!MediaStoreUtil.isThumbnailSize(width, height)) {
			return null;
		}

		// The key is the URI alone, so the same URI gives the same key whatever width and height
		// were requested.
		return new ModelLoader.LoadData<>(new ObjectKey(uri), ThumbFetcher.buildImageFetcher(appContext, uri));
	}

	@Override
	public boolean handles(Uri uri) {
		return MediaStoreUtil.isImageUri(uri);
	}

	public static class UriStreamLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
		private final Context context;

		public UriStreamLoaderFactory(Context context) {
			this.context = context;
		}

		@Override
		public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
			return new UriStreamLoader(context);
		}
	}
}
