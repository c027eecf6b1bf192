/*
 * Decoder for File models that accepts every file and returns it wrapped in a FileDataFetcher,
 * ignoring size and options.
 */
package app.fileloader;

import decoding.DecodeOptions;
import decoding.Decoder;

import java.io.File;

import resources.DecodedResource;

public class FileModelLoaderFactory implements Decoder<File, File> {
    // Wraps the file itself; no actual decoding takes place.
    @Override
    public DecodedResource<File> decode(File model, int width, int height, DecodeOptions options) {
        return new FileDataFetcher(model);
    }

    @Override
    public boolean canDecode(File model, DecodeOptions options) {
        // No check is made on the file or the options.
        return true;
    }



}
