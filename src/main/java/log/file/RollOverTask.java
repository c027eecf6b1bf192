/*
 * Runnable that asks a RollOverPolicy whether the current log file should roll over and rolls it
 * over if so; any Exception is logged as an error rather than thrown out of run().
 */
package log.file;

import android.content.Context;

import logging.LogHelper;

public class RollOverTask implements Runnable {

    private final RollOverPolicy rollOverPolicy;
    private final Context context;

    public RollOverTask(Context context, RollOverPolicy timeBasedRollOverPolicy) {
        this.context = context;
        this.rollOverPolicy = timeBasedRollOverPolicy;
    }

    @Override
    public void run() {
        try {

            // This info line is logged on every run, whether or not a roll over then happens.
            LogHelper.logInfo(context, "Performing time based file roll over.");
            if (rollOverPolicy.shouldRollOver()) {
                rollOverPolicy.rollOver();
            }
        } catch (Exception e) {
            LogHelper.logError(context,"Failed to roll over file", e);
        }
    }
}
