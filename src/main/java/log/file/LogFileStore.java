package log.file;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * An interface describing a storage for log files.
 *
 */
public interface LogFileStore {

    /**
     * Returns the size of the file store.
     * @return the size of the store.
     */
    int size();

    /**
     * Returns whether this store is empty.
     * @return true if empty; otherwise false.
     */
    boolean isEmpty();

    /**
     * Stores bytes in the correct location.
     * @param bytes the bytes
     * @throws IOException if problems occurred during
     * writing bytes.
     */
    void write(byte[] bytes) throws IOException;

    /**
     * Returns all currently existing log files in this store.
     * @return a list of files.
     */
    List<File> getFiles();

    /**
     * Creates a new file for storing.
     * @param name the file name.
     * @throws IOException if problems occurred during creation
     * of the file.
     */
    void createFile(String name) throws IOException;

    /**
     * Returns N oldest files stored.
     * @param limit the limit of files
     * @return a list of files.
     */
    List<File> getOldestFiles(int limit);

    /**
     * Deletes all files in the store.
     */
    void clear();

    /**
     * Deletes given files.
     *
     * @param files files to delete
     */
    void delete(List<File> files);

    /**
     * Checks the store's capacity against the given limit.
     *
     * @param currentFileSizeBytes size of the current rollover file
     * @param limitBytes the capacity limit in bytes
     * @return the result of the capacity check.
     */
    boolean hasCapacity(int currentFileSizeBytes, int limitBytes);
}
