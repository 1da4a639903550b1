/*
 * Reads a large .gct file into Euclidean similarity data, then computes gap statistics with
 * hierarchical clustering and a ClusterScore object, and prints their summary and the best K
 * found. The log level comes from the first argument, 4 by default, and the constructor holds the
 * whole run.
 */
package edu.mit.wi.genome.geneweaver.test;

import edu.mit.wi.genome.geneweaver.basic.Log;
import edu.mit.wi.genome.geneweaver.basic.Verbose;
import edu.mit.wi.genome.geneweaver.clustering.ClusterAlgo;
import edu.mit.wi.genome.geneweaver.clustering.ClusterScore;
import edu.mit.wi.genome.geneweaver.clustering.GapStatistic;
import edu.mit.wi.genome.geneweaver.clustering.HierarchicalClustering;
import edu.mit.wi.genome.geneweaver.clustering.SimilarityData;
import edu.mit.wi.genome.geneweaver.clustering.SimilarityMeasure;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

class TestGapStatistic {

    public static void main (String[] args) throws IOException, Exception {
        if (args.length > 0) Log.setLevel (Integer.parseInt (args[0]));
        else                 Log.setLevel (4);
        System.out.println ("Setting log level to " + Log.getLevel());
        TestGapStatistic instance = new TestGapStatistic();
    }

    public TestGapStatistic() throws IOException, Exception {
        
        Verbose.setLevel(3);

        // dummy out
        PrintStream out = new PrintStream(new FileOutputStream(".dummy"));

        // input .gct file
        Verbose.out(1, "Reading '.gct' data from '" + _fileName + "' ... ");
        // _fileName is an instance field whose initialiser runs before the constructor body, so it
        // already holds the file name here.
        SimilarityData gct = new SimilarityData(_fileName, false, SimilarityMeasure.EUCLIDEAN);
        Verbose.out(1, "done.\n");

        // the clustering object
        ClusterAlgo HC = new HierarchicalClustering();

        // the cluster score object
        ClusterScore ED = new ClusterScore();

        // number of monte carlo permutations
        int K = 10, N = 10;

        // compute the gap statistic
        System.out.print("Computing gap statistics for K=2,..," + K + " .. ");
        // K and N are both 10 and are passed along with a further literal 10; the message printed
        // above uses K, so changing K also changes the range it shows.
        GapStatistic gap = new GapStatistic (HC, gct, ED, N, K, 10);
        System.out.print("done.\n");
        System.out.print("Gap statistics distribution:\n");
        gap.printSummary (System.out, true);
        System.out.print("Best K: " + gap.findBestK() + "\n");
    }

    
    private final String _fileName = "TestGapStatistic.big.gct";

}
