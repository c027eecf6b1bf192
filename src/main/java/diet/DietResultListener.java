/*
 * Callback carrying a success flag and the id of the plan it concerns.
 */
package diet;

public interface DietResultListener {
    void onResult(boolean success, int planId);
}
