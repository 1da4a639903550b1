/*
 * Runs R on the script file Rscript.R in the working directory through sh, with stderr merged into
 * stdout, drains that output, waits for the process and exits with status 1 when R's exit status
 * is above zero.
 */
package edu.mit.wi.genome.geneweaver.clustering;

import java.io.IOException;

class TestR {
  
    public static void main (String[] args) throws IOException, Exception {
        Runtime R = Runtime.getRuntime();
        System.err.println ("sys: " + System.getProperty ("os.name"));
        System.err.print ("Running sh command .. ");
        String[] command = { "sh", "-c", "R --no-save --slave < Rscript.R 2>&1"  };
        Process P = R.exec (command);
        // R's output is read and dropped, so a full pipe cannot stall it.
        java.io.InputStream output = P.getInputStream();
        while (output.read() >= 0);
        P.waitFor();
        System.err.println("done.\n");
        if (P.exitValue() > 0) {
            System.err.println("R script failed");
            System.exit(1);
        }
    }
}
