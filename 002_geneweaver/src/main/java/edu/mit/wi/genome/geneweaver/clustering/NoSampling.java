package edu.mit.wi.genome.geneweaver.clustering;

import java.util.List;

/**
 * No resampling: every sample is a copy of the whole data, so that a randomized clustering
 * (SOM) can be repeated on it.
 */
public class NoSampling extends ResamplingScheme {

    public NoSampling(SimilarityData D) {
	super(D);
    }

    public int getSampleSize() {
	return size();
    }

    public List getItems() {
	return getData().getItems();
    }

    public String whoAmI() {
	return "No sampling";
    }

    public String toString(String sep) {
	return "size:    " + size();
    }

    public SimilarityData sample() {
	SimilarityData sample = (SimilarityData) getData().clone();
	// Every item is in every sample.
	for (int i=0; i<_sampled.length; i++) {
	    _sampled[i]++;
	}
	return sample;
    }

    /**
     * The sample holds the items of the whole data, so the membership is already complete.
     */
    public ClusterMembership map(ClusterMembership mFrom) {
	return mFrom;
    }
}
