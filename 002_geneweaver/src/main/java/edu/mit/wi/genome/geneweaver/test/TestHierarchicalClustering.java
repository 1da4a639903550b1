/*
 * Checks that hierarchical clustering gives the same result from a preprocessed structure as from
 * scratch. It reads similarity data with a Euclidean measure from a .gct file and builds an
 * average-link similarity matrix. The clustering object is preprocessed once. Then, for each class
 * count, it builds a tree directly from a clone of the matrix and compares that membership with
 * the preprocessed one, printing OK or both memberships.
 */
package edu.mit.wi.genome.geneweaver.test;

import edu.mit.wi.genome.geneweaver.basic.Log;
import edu.mit.wi.genome.geneweaver.basic.Verbose;
import edu.mit.wi.genome.geneweaver.clustering.AcceptCriterion;
import edu.mit.wi.genome.geneweaver.clustering.ClusterMembership;
import edu.mit.wi.genome.geneweaver.clustering.HierarchicalClustering;
import edu.mit.wi.genome.geneweaver.clustering.HierarchyTree;
import edu.mit.wi.genome.geneweaver.clustering.SimilarityData;
import edu.mit.wi.genome.geneweaver.clustering.SimilarityMatrix;
import edu.mit.wi.genome.geneweaver.clustering.SimilarityMeasure;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

class TestHierarchicalClustering
{
    

    private final String _fileName = "TestHierarchicalClustering.gct";
    
    private final boolean _raw = true;

    private final int _maxClass = 10;

    /*-------------------------------------------------------------------------------------------*/

    public static void main(String args[])throws IOException, Exception
    {
	// The first argument is parsed as an integer log level, and a non-numeric value makes main
	// throw NumberFormatException.
	if (args.length > 0)
	{
	    Log.setLevel(Integer.parseInt(args[0]));	    
	}
	else
	{
	    Log.setLevel(4);
	}
	System.out.println("Setting log level to " + Log.getLevel());
	// The constructor performs the whole test run.
	new TestHierarchicalClustering();
    }

    /*-------------------------------------------------------------------------------------------*/

    public TestHierarchicalClustering() throws IOException, Exception
    {   
	Verbose.setLevel(3);
	PrintStream nullOut = new PrintStream(new FileOutputStream(".dummy"));

	// The same linkType feeds both computeMatrix and HierarchicalClustering, so both paths use one
	// link type.
	int linkType = SimilarityMatrix.AVG_LINK;
	AcceptCriterion crit = new AcceptCriterion();
	ClusterMembership oldM;
	ClusterMembership newM;
	SimilarityData simData;
	SimilarityMeasure simMeasure;
	SimilarityMatrix simMatrix;
	HierarchyTree hTree;
	HierarchicalClustering hClust;
	
        System.out.print("Reading similarity data from '" + _fileName + " ... ");
	// The file name is relative, so it is resolved against the working directory.
	simData = new SimilarityData(_fileName, false, SimilarityMeasure.EUCLIDEAN);
        System.out.print("done.\n");

	System.out.print("Computing similarity matrix .. ");
	simMatrix = simData.computeMatrix(linkType);
	System.out.print("done.\n");

	hClust = new HierarchicalClustering(new AcceptCriterion(), linkType);
	System.out.print("Preprocessing .. ");
	// Preprocessing runs once, and every doCluster call in the loop reuses it.
	hClust.preProcess(simMatrix);
	System.out.print("done.\n");

	// With _maxClass of 10, k takes 2 through 10, giving nine comparisons.
	for (int k = 2; k <= _maxClass; ++k)
        {
	    System.out.print("\n" + k + " classes:\n");
	    oldM = null;
	    newM = null;

	    System.out.print("\tClustering from scratch .. ");
	    // A clone is handed to HierarchyTree.build, while the original simMatrix is kept for
	    // doCluster.
	    simMeasure = (SimilarityMeasure) simMatrix.clone();
	    hTree = HierarchyTree.build(simMeasure.getItems(), simMeasure, crit, k);
	    oldM = new ClusterMembership(hTree);
	    System.out.print("done.\n");

	    System.out.print("\tClustering from preprocessed tree .. ");
	    newM = hClust.doCluster(simMatrix, k);
	    System.out.print("done.\n");

	    // Any nonzero compareTo result counts as a mismatch.
	    if (oldM.compareTo(newM) != 0)
	    {
		System.out.print("oldM and newM differ\n");
		System.out.print("oldM:\n" + oldM + "\n" + "newM:\n" + newM + "\n");
	    }
	    else
	    {
		System.out.print("\t*** OK ***\n");
	    } 
	}
    }
}
