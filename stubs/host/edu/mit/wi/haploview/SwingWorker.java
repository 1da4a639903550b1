/*
 * Stands in for the host program's class SwingWorker: construct() runs on a worker thread, then
 * finished() on the event-dispatching thread.
 */
package edu.mit.wi.haploview;

import javax.swing.SwingUtilities;

public abstract class SwingWorker {

    private Thread thread;

    /**
     * The work, run on the worker thread; its value is not kept.
     */
    public abstract Object construct();

    /**
     * Runs on the event-dispatching thread after construct() has returned.
     */
    public void finished() {
    }

    public void start() {
        thread = new Thread(new Runnable() {
            public void run() {
                construct();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        finished();
                    }
                });
            }
        });
        thread.start();
    }

    public void interrupt() {
        if (thread != null) {
            thread.interrupt();
        }
    }
}
