package log.file;

import java.io.File;
import java.util.List;

/**
 * An interface describing a transaction for removing a batch of log files.
 */
public interface FileBatchRemover {

    /**
     * Deletes given files.
     * @param oldFiles the files to delete
     * @return true if successful; otherwise false
     */
    boolean removeFiles(List<File> oldFiles);
}
