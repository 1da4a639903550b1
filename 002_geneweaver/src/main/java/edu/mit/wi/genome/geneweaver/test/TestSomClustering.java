/*
 * Reads a .gct file into Euclidean similarity data, prepares a SomClustering clusterer once with a
 * limit of 1000 iterations, then clusters a separate copy of the data into 2, 3, 4 and 5 classes
 * and prints each resulting membership. The log level comes from the first argument, 4 by default.
 */
package edu.mit.wi.genome.geneweaver.test;

import edu.mit.wi.genome.geneweaver.basic.Assert;
import edu.mit.wi.genome.geneweaver.basic.Log;
import edu.mit.wi.genome.geneweaver.basic.Verbose;
import edu.mit.wi.genome.geneweaver.clustering.ClusterMembership;
import edu.mit.wi.genome.geneweaver.clustering.SimilarityData;
import edu.mit.wi.genome.geneweaver.clustering.SimilarityMeasure;
import edu.mit.wi.genome.geneweaver.clustering.SomClustering;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

class TestSomClustering {

    public static void main (String[] args) throws IOException, Exception {
        if (args.length > 0) Log.setLevel (Integer.parseInt (args[0]));
        else                 Log.setLevel (4);
        System.out.println ("Setting log level to " + Log.getLevel());
        TestSomClustering prog = new TestSomClustering();
    }

    public TestSomClustering() throws IOException, Exception {
        
        Verbose.setLevel (3);
        // dummy out for now
        PrintStream out = new PrintStream (new FileOutputStream (".dummy"));

        System.out.print ("Reading similarity data from '" + _fileName + " ... ");
        SimilarityData similarity = new SimilarityData(_fileName, false, SimilarityMeasure.EUCLIDEAN);
        Assert.notNull (similarity, "similarity");
        System.out.print ("done.\n");

        // note: clusterer objects can be used to cluster 
        // permutations of the similarity data
        SomClustering C = new SomClustering();
        C.setMaxIterations (1000);
        System.out.print ("Preprocessing .. ");
        // preProcess runs once on the original data before the loop, and the same clusterer is
        // then reused for every class count.
        C.preProcess (similarity);
        System.out.print ("done.\n");

        // do the clustering. This can be repeated
        // on various similarity data sets to form the reference distribution
        System.out.print ("Clustering ..\n ");
        for (int nclass=2; nclass<=5; nclass++) {
            System.out.print ("\n" + nclass + " classes:\n");
            // Each class count passes doCluster its own clone rather than the original object read
            // above.
            SimilarityData simCopy  = (SimilarityData) similarity.clone();
            ClusterMembership CM = C.doCluster (simCopy, nclass);
            System.out.print ("done.\n");
            // CM is turned into text through string concatenation, which calls its toString.
            System.out.print ("Cluster Membership:\n" + CM + "\n");
        }
        System.out.print ("done.\n ");
    }
    
    private final String _fileName = "TestSomClustering.gct";
    /**
     * These bounds equal the loop's literal limits 2 and 5; the loop does not read them, so
     * editing these fields alone leaves it unchanged.
     */
    private final int _minClass = 2;
    private final int _maxClass = 5;

}
