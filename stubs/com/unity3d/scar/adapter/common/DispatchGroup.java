// Stand-in for Unity Ads' dispatch group: enter(), leave(), and notify(Runnable) runs it once all have left.
package com.unity3d.scar.adapter.common;

/**
 * Counts open entries; the runnable given to notify runs once the count is back to zero.
 */
public class DispatchGroup {

    private int open;
    private Runnable onAllLeft;

    /**
     * Enters the group.
     */
    public synchronized void enter() {
        open++;
    }

    /**
     * Leaves the group; the last to leave runs the waiting runnable.
     */
    public void leave() {
        Runnable run = null;
        synchronized (this) {
            open--;
            if (open <= 0 && onAllLeft != null) {
                run = onAllLeft;
                onAllLeft = null;
            }
        }
        if (run != null) {
            run.run();
        }
    }

    /**
     * Runs the runnable once every entry has left, at once when none is open.
     */
    public void notify(Runnable runnable) {
        synchronized (this) {
            if (open > 0) {
                onAllLeft = runnable;
                return;
            }
        }
        runnable.run();
    }
}
