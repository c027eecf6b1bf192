/*
 * Adapts java.net.URL models by wrapping each one in a UrlModel and passing the request on to
 * whichever UrlModel-to-stream loader the multi-factory supplies. The width, height and options
 * pass through unchanged.
 */
package app.image.loader;

import java.io.InputStream;
import java.net.URL;

import model.ModelLoader;
import model.ModelLoaderFactory;
import model.MultiModelLoaderFactory;
import model.UrlModel;
import options.Options;

public class UrlStreamLoader implements ModelLoader<URL, InputStream> {
	private final ModelLoader<UrlModel, InputStream> glideUrlLoader;

	public UrlStreamLoader(ModelLoader<UrlModel, InputStream> urlLoader) {
		glideUrlLoader = urlLoader;
	}

	@Override
	public ModelLoader.LoadData<InputStream> buildLoadData(URL model, int width, int height, Options options) {
		return glideUrlLoader.buildLoadData(new UrlModel(model), width, height, options);
	}

	@Override
	public boolean handles(URL model) {
		return true;
	}

	public static class UrlStreamLoaderFactory implements ModelLoaderFactory<URL, InputStream> {
		@Override
		public ModelLoader<URL, InputStream> build(MultiModelLoaderFactory multiFactory) {
			// The delegate is looked up when the loader is built, so it uses whatever UrlModel
			// loader is registered at that point.
			return new UrlStreamLoader(multiFactory.build(UrlModel.class, InputStream.class));
		}
	}
}
