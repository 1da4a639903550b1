/*
 * Reads a .gct file into Euclidean similarity data, prints it, then builds a FeatureSampling
 * object on it and prints five samples drawn one after another, followed by that object's
 * statistics array. main sets the log level and the constructor does all the work.
 */
package edu.mit.wi.genome.geneweaver.test;

import edu.mit.wi.genome.geneweaver.basic.Log;
import edu.mit.wi.genome.geneweaver.basic.Verbose;
import edu.mit.wi.genome.geneweaver.clustering.FeatureSampling;
import edu.mit.wi.genome.geneweaver.clustering.SimilarityData;
import edu.mit.wi.genome.geneweaver.clustering.SimilarityMeasure;

import java.io.IOException;

class TestFeatureSampling {

    public static void main (String[] args) throws IOException, Exception {
        // A non-numeric first argument makes parseInt throw and ends the run before any data is
        // read; with no argument the level is 4.
        if (args.length > 0) Log.setLevel (Integer.parseInt (args[0]));
        else                 Log.setLevel (4);
        System.out.println ("Setting log level to " + Log.getLevel());
        TestFeatureSampling instance = new TestFeatureSampling();
    }

    public TestFeatureSampling() throws IOException, Exception {
        
        Verbose.setLevel (3);

        // input .gct file
        System.out.println("Reading similarity data from '" + _fileName + 
                           "' .. ");
        SimilarityData SD = new SimilarityData (_fileName, false, SimilarityMeasure.EUCLIDEAN);
        System.out.print("done.\n");
        System.out.print ("Original dataset:\n");
        SD.print (System.out, true);
        System.out.println("*** FeatureSampling ***");
        System.out.flush();

        // create feature sampling
        FeatureSampling SS = new FeatureSampling(SD, 5, 111);

        // print five subsamples
        for (int n=1; n<6; n++) {
            // Picks the ordinal suffix: n=1 gives 1st, 2 gives 2nd, 3 gives 3rd, and 4 and 5 fall
            // through to th.
            System.out.print(n + ((n==1) ? "st" : 
                                  ((n==2) ? "nd" : 
                                   ((n==3) ? "rd" : "th"))) + " subsample:" + "\n");
            SimilarityData D1 = SS.sample();
            D1.print (System.out, true);
        }

        // summary statistics
        System.out.print("Summary statistics:\n");
        int[] sampled = SS.getStatistics();
        // The index is advanced inside the print call, so each value is printed once followed by a
        // space, then a single newline ends the line.
        for (int n=0; n<sampled.length;) System.out.print(sampled[n++] + " "); System.out.println();
    }

    
    private final String _fileName = "TestFeatureSampling.gct";

}
