package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.wi.genome.geneweaver.basic.Log;
import edu.mit.wi.genome.geneweaver.basic.Verbose;

import java.io.PrintStream;
import java.util.List;

/**
 * Consensus clustering: the data is resampled repeatedly, each sample is clustered into k
 * clusters, and for each number of clusters a consensus matrix records how often two items fall
 * in the same cluster when they are resampled together.
 */
public class ConsensusClustering {

    /**
     * Create a consensus clustering over the given items, the items of the whole data.
     */
    public ConsensusClustering(List items) {
	_items = items;
	_consensus = null;
    }

    /**
     * Run consensus clustering for k=kmin,..,kmax.
     */
    public void run(ResamplingScheme RS, ClusterAlgo CA, int kmin, int kmax, int N) {
	int[] K = new int[kmax-kmin+1];
	for (int i=0; i<K.length; i++) {
	    K[i] = kmin+i;
	}
	run(RS, CA, K, N);
    }

    /**
     * Run consensus clustering: N times, draw a sample, cluster it into each k of K and update
     * the consensus matrix of the number of non-empty clusters the clustering has; at the end the
     * matrices are closed.
     */
    public void run(ResamplingScheme RS, ClusterAlgo CA, int[] K, int N) {
	Log.out(3, "Consensus clustering\n");
	Log.out(3, "\titerations:        " + N + "\n");
	Log.out(3, "\tresampling:        " + RS.whoAmI() + "\n");
	Log.out(3, "\t  > " + RS.toString("\n\t  > ") + "\n");
	Log.out(3, "\tclustering algo:   " + CA.whoAmI() + "\n");
	Log.out(3, "\t  > " + CA.toString("\n\t  > ") + "\n");

	// A clustering into k clusters has at most k non-empty ones, so matrices up to the largest
	// k are enough; those of K exist even when no clustering ends up there.
	int kmax = 0;
	for (int i=0; i<K.length; i++) {
	    if (K[i] > kmax) kmax = K[i];
	}
	_consensus = new ConsensusMatrix[kmax+1];
	for (int i=0; i<K.length; i++) {
	    _consensus[K[i]] = new ConsensusMatrix(_items);
	}

	for (int n=0; n<N; n++) {
	    Log.out(2, "  Iteration " + (n+1) + "\n");
	    Verbose.out(3, ".");
	    SimilarityMeasure sample = RS.sample();
	    Log.upLevel(2);
	    CA.preProcess(sample);
	    Log.dnLevel(2);
	    for (int i=0; i<K.length; i++) {
		ClusterMembership M = RS.map(CA.doCluster(sample, K[i]));
		int realK = M.getNonemptyClusterNum();
		Log.out(3, "\tk=" + K[i] + " realK=" + realK + "\n");
		// Each clustering counts under the number of clusters it really has.
		if (_consensus[realK] == null) {
		    _consensus[realK] = new ConsensusMatrix(_items);
		}
		_consensus[realK].update(M, RS.getItems());
	    }
	}

	for (int k=0; k<_consensus.length; k++) {
	    if (_consensus[k] != null) {
		_consensus[k].close();
	    }
	}
    }

    /**
     * Get the consensus matrix of k clusters.
     */
    public ConsensusMatrix getConsensus(int k) {
	return _consensus[k];
    }

    /**
     * How many clusterings had k non-empty clusters.
     */
    public int getNumIterations(int k) {
	return _consensus[k].getNumIterations();
    }

    public List getItems() {
	return _items;
    }

    /**
     * Print, one line per number of clusters, how many clusterings had that many non-empty
     * clusters.
     */
    public void printStatistics(PrintStream out) {
	for (int k=0; k<_consensus.length; k++) {
	    if (_consensus[k] != null) {
		out.println(k + "\t" + _consensus[k].getNumIterations());
	    }
	}
    }

    private List _items;

    /**
     * Consensus matrices by number of clusters; null where no clustering had that many.
     */
    private ConsensusMatrix[] _consensus;
}
