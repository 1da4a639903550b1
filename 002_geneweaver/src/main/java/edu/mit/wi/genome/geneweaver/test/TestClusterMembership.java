/*
 * Reads a fixed .gct file into SimilarityData using Euclidean similarity. It then builds a
 * GapStatistic over hierarchical clustering with a ClusterScore, using K=5 and N=10, and prints
 * the summary followed by the best K. main takes the log level from the first argument, or uses 4
 * if there is none.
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

class TestClusterMembership 
{

    public static void main(String arg[])
        throws IOException, Exception
    {
	if (arg.length>0) {
	    // Integer.parseInt throws NumberFormatException if the first argument is not an integer.
	    Log.setLevel(Integer.parseInt(arg[0]));
	}
	else {
	    Log.setLevel(4);
	}
	System.out.println("Setting log level to " + Log.getLevel());
	
        new TestClusterMembership();
    }
    
    public TestClusterMembership()
        throws IOException, Exception
    {

        Verbose.setLevel(3);
        
        String dummy = ".dummy";
        // This creates, or truncates to empty, a file named ".dummy" in the working directory and
        // closes it at once.
        new PrintStream(new FileOutputStream(dummy)).close();
        Verbose.out(1, "Reading '.gct' data from '" + _fileName + "' ... ");
        SimilarityData gct = new SimilarityData(_fileName, false, SimilarityMeasure.EUCLIDEAN);
        Verbose.out(1, "done.\n");

	ClusterAlgo HC = new HierarchicalClustering();
        ClusterScore ED = new ClusterScore();

	int K = 5;
	int N = 10;
	
	GapStatistic gap = new GapStatistic(HC, gct, ED, N, K, 10L);
	System.out.print("Gap statistics distribution:\n");
	gap.printSummary(System.out, true);
	// findBestK is called on the same gap object after printSummary has written its output.
	System.out.print("Best K: " + gap.findBestK() + "\n");
    }

    /**
     * The field initializer runs before the constructor body, so _fileName is already set when the
     * constructor reads it.
     */
    private final String _fileName = "TestClusterMembership.gct";
        
}
