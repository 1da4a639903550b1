/*
 * Sets the log level from the first argument, 4 by default, prints it, and builds an instance
 * whose constructor only sets the verbose level to 3.
 */
package edu.mit.wi.genome.geneweaver.test;

import edu.mit.wi.genome.geneweaver.basic.Log;
import edu.mit.wi.genome.geneweaver.basic.Verbose;

import java.io.IOException;

class template {
    
    public static void main (String[] args) throws IOException, Exception {
        if (args.length > 0) Log.setLevel (Integer.parseInt (args[0]));
        else                 Log.setLevel (4);
        System.out.println ("Setting log level to " + Log.getLevel());
        template instance = new template();
    }

    public template() throws IOException, Exception {
        Verbose.setLevel(3);
    }

    private final String _fileName = "TestGapStatistics.big.gct";
}
