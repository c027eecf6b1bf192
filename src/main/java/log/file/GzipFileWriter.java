package log.file;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class GzipFileWriter extends BaseLogFileWriter {

    public GzipFileWriter(final Context context,
                          final File directory,
                          final String baseFileName,
                          final String bufferStoreType)
            throws IOException {
        super(context, directory, baseFileName, bufferStoreType);
    }

    /**
     * Creates a gzip-compressed output stream for the given log file.
     *
     * @param logFile the logFile created
     * @return the created GZIPOutputStream
     */
    @Override
    public OutputStream createOutputStream(File logFile) {
        try {
            // The gzip trailer is written only when the stream is finished or closed, so the file
            // is not a complete gzip file until then.
            return new GZIPOutputStream(new FileOutputStream(logFile));
        } catch (Throwable e) {
            // FileOutputStream and GZIPOutputStream throw checked IOException, which this override
            // cannot declare; it is rethrown unchanged as an unchecked throw, and the returned
            // value is never reached.
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
