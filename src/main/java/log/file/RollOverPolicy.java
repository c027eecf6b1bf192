package log.file;

/**
 * An interface describing the policy file logger should use for
 * rolling over files.
 */
public interface RollOverPolicy {

    /**
     * Should roll over.
     * @return true if a Log File should be rolled over on current state, else false.
     */
    boolean shouldRollOver();

    /**
     * Roll over.
     */
    void rollOver();
}
