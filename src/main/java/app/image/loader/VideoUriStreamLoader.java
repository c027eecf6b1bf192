/*
 * Loads thumbnails of media-store videos as streams. It accepts only video URIs. buildLoadData
 * returns a fetcher keyed by the URI only when the size is a thumbnail size and the frame option
 * check passes; in every other case it returns null.
 */
package app.image.loader;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.resource.bitmap.j0_2;

import java.io.InputStream;

import keys.ObjectKey;
import mediastore.MediaStoreUtil;
import mediastore.ThumbFetcher;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.MultiModelLoaderFactory;
import options.Options;

public class VideoUriStreamLoader implements ModelLoader<Uri, InputStream> {
	private final Context appContext;

	public VideoUriStreamLoader(Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * Reads the option j0_2.d and returns true only when that value is present and equals -1. A
	 * missing value, or any other value such as 1000, gives false.
	 */
	private boolean isFrameOptionUnset(Options options) {
		Long frameTime = options.get(j0_2.d);
		return (frameTime != null && frameTime == -1);
	}

	@Override
	public ModelLoader.LoadData<InputStream> buildLoadData(Uri uri, int width, int height, Options options) {
		// Both conditions must hold; if either fails, this loader declines the request.
		if (!MediaStoreUtil.isThumbnailSize(width, height) || !isFrameOptionUnset(options)) {
			return null;
		}

		return new ModelLoader.LoadData<>(new ObjectKey(uri), ThumbFetcher.buildVideoFetcher(appContext, uri));
	}

	@Override
	public boolean handles(Uri uri) {
		return MediaStoreUtil.isVideoUri(uri);
	}

	public static class VideoUriStreamLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
		private final Context context;

		public VideoUriStreamLoaderFactory(Context context) {
			this.context = context;
		}

		@Override
		public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
			return new VideoUriStreamLoader(context);
		}
	}
}
