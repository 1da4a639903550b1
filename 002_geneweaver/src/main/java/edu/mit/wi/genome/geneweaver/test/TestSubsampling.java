/*
 * Reads a .gct file into Euclidean similarity data, prints it, builds a Subsampling object from it
 * with the arguments 0.8 and 111, prints three samples taken in turn and then that object's
 * statistics array. The log level comes from the first argument, 4 by default.
 */
package edu.mit.wi.genome.geneweaver.test;

import edu.mit.wi.genome.geneweaver.basic.Log;
import edu.mit.wi.genome.geneweaver.basic.Verbose;
import edu.mit.wi.genome.geneweaver.clustering.SimilarityData;
import edu.mit.wi.genome.geneweaver.clustering.SimilarityMeasure;
import edu.mit.wi.genome.geneweaver.clustering.Subsampling;

import java.io.IOException;

class TestSubsampling {

    public static void main (String[] args) throws IOException, Exception {
        if (args.length > 0) Log.setLevel (Integer.parseInt (args[0]));
        else                 Log.setLevel (4);
        System.out.println ("Setting log level to " + Log.getLevel());
        TestSubsampling inst = new TestSubsampling();
    }

    public TestSubsampling() throws IOException, Exception {

        Verbose.setLevel (3);

        // reading input data
        System.out.println ("Reading similarity data from '" + _fileName + "' .. ");
        SimilarityData SD = new SimilarityData(_fileName, false, SimilarityMeasure.EUCLIDEAN);
        System.out.print ("done.\n");
        System.out.print ("Original dataset:\n");
        SD.print (System.out, true);

        // by rows
        System.out.println ("*** Subsampling by rows ***");
        // Flushing here pushes the heading out before the Subsampling object is built.
        System.out.flush();
        Subsampling SS = new Subsampling (SD, 0.8f, 111);
        System.out.print ("1st subsample:\n");
        // Each sample() call draws a new subsample from the same Subsampling object; D1 is
        // overwritten after each one is printed.
        SimilarityData D1 = SS.sample();
        D1.print (System.out, true);
        System.out.print ("2nd subsample:\n");
        D1 = SS.sample();
        D1.print (System.out, true);
        System.out.print ("3rd subsample:\n");
        D1 = SS.sample();
        D1.print (System.out, true);
        // summary statistics
        System.out.print ("Summary statistics:\n");
        int[] sampled = SS.getStatistics();
        // The index advances inside the print call, so each entry is printed once,
        // space-separated, and one newline follows.
        for (int i=0; i<sampled.length; ) System.out.print (sampled[i++] + " "); System.out.println();
    }
    private final String _fileName = "TestSubsampling.gct";

}
