package edu.mit.wi.genome.geneweaver.clustering;

/**
   Class to determine whether two Items (probes or arrays) should be joined or not
*/

public class AcceptCriterion {

    /**
     * The default accepts every pair and scores 0; subclasses override both.
     */
    float getScore(NodePair p) {
	return 0;
    }

    boolean ok(NodePair p, SimilarityMeasure data) {
	return true;
    }

}
