/*
 * Reads a .gct file into SimilarityData using Euclidean similarity. Consensus clustering is then
 * run with hierarchical clustering under 80% subsampling, with the literal 111L passed to
 * Subsampling. The run covers k from 2 to _K, with _N also given to run, and the consensus matrix
 * for each of those k is printed.
 */
package edu.mit.wi.genome.geneweaver.test;

import edu.mit.wi.genome.geneweaver.basic.Log;
import edu.mit.wi.genome.geneweaver.basic.Verbose;
import edu.mit.wi.genome.geneweaver.clustering.ClusterAlgo;
import edu.mit.wi.genome.geneweaver.clustering.ConsensusClustering;
import edu.mit.wi.genome.geneweaver.clustering.HierarchicalClustering;
import edu.mit.wi.genome.geneweaver.clustering.ResamplingScheme;
import edu.mit.wi.genome.geneweaver.clustering.SimilarityData;
import edu.mit.wi.genome.geneweaver.clustering.SimilarityMatrix;
import edu.mit.wi.genome.geneweaver.clustering.SimilarityMeasure;
import edu.mit.wi.genome.geneweaver.clustering.Subsampling;

import java.io.IOException;

class TestConsensusClustering 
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
	
        new TestConsensusClustering();
    }
    
    public TestConsensusClustering()
        throws IOException, Exception
    {
        Verbose.setLevel(3);
 
	
        System.out.print("Reading similarity data from '" + _fileName + " ... ");
	SimilarityData SD = new SimilarityData(_fileName, false, SimilarityMeasure.EUCLIDEAN);
	System.out.print("done.\n");

        

	// Run using 'standard' hierarchical clustering as a clustering method:
	//--------------------------------------------------------------------
	ClusterAlgo HC = new HierarchicalClustering();

	// Use 80% subsampling as a resampling scheme:

	ResamplingScheme SS = new Subsampling(SD, 0.80f, 111L);

	// Run consensus clustering for this method and scheme:
	
	ConsensusClustering CC = new ConsensusClustering(SD.getItems());
	// The lower bound 2 passed here matches the start of the print loop below, so getConsensus is
	// only asked for k values from 2 to _K, which the run covers.
	CC.run(SS, HC, 2, _K, _N);

	// This is emitted at level 3, the same level set above.
	Verbose.out(3, "\n");
        for (int k=2; k<=_K; k++) {
            System.out.println("Consensus matrix for k=" + k + ":");
            // Each matrix is printed with the SimilarityMatrix.HEADER option.
            CC.getConsensus(k).print(System.out, SimilarityMatrix.HEADER);
        }
       }
    
    /**
     * The path is opened relative to the working directory, as a file name rather than through the
     * class loader.
     */
    private final String _fileName = "edu/mit/wi/genome/geneweaver/test/TestConsensusClustering.gct";
    private final int _K = 4;
    private final int _N = 20;
        
}
