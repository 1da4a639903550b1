package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.wi.genome.geneweaver.basic.Assert;
import edu.mit.wi.genome.geneweaver.basic.ErrorHandler;
import edu.mit.wi.genome.geneweaver.basic.Log;
import edu.mit.wi.genome.geneweaver.basic.RndLib;

import java.util.Arrays;
import java.util.List;

/**
 * Resampling of features in a similarity/correlation matrix to allow for
 * consensus clustering, etc.
 * Each sample draws a subset of the features without replacement.
 */

public class FeatureSampling extends ResamplingScheme {

    /** Feature sampling
      * @param D similarity data to resample from
      * @param samplesize:  subsample size
      * @param seed:        random seed (&gt;0 for reproducibility).
      */

    public FeatureSampling(SimilarityData D, int samplesize, long seed) {
        // Only features are resampled; the items stay the same in every sample.
        super(D);
    
	// check parms
	Assert.check(samplesize>0 && samplesize < D.getNumFeatures(),
		     "samplesize>0 && samplesize<D.getNumFeatures()");
	
        // init 
	_samplesize = samplesize;
	_seed = seed;
	// A positive seed is advanced after each draw, so successive samples differ but repeat across
	// runs.
	_reproducible = (_seed>0);
	_sampled = new int[D.getNumFeatures()];

        Log.out(1,"FeatureSampling "); 
        Log.out(1,_samplesize+"/"+D.getNumFeatures()+" elements\n");
    }

    public FeatureSampling(SimilarityData D, int samplesize) {
	// A seed of 0 makes sampling non-reproducible.
	this(D, samplesize, 0L);
    }


    public List getItems() {
        return getData().getItems();
    }

    /**
     * Get number of features in the data matrix.
     */

    public int getNumFeatures() {
        // _sampled keeps one counter per feature, so its length equals the feature count.
        return _sampled.length;
    }


    /**
     * Get sample size (number of features) in the subsampled matrix.
     */

    public int getSampleSize() {
        return _samplesize;
    }


    public String whoAmI() {
        return "Features sampling";
    }

    public String toString(String sep) {
	return  "subsize: " + _samplesize +"/"+  _sampled.length
               +sep+ "seed:    " + _seed;
    }

    public void normalize(double epsilon) {
	_epsilon = epsilon;
	// Negative epsilon aborts. Zero disables the row/column normalization in sample().
	if (epsilon < 0) {
	    ErrorHandler.exit("Normalization's epsilon must be non-negative: " + epsilon);
	}
    }

    public SimilarityData sample() {

	// pick random elements
        int[] subset = RndLib.sample_wo(_sampled.length, _samplesize, _seed);
        // The seed used for the next call is _seed+1.
        if (_reproducible) _seed++;

        // debug
        Arrays.sort(subset);
        Log.out(4, "subsample indeces: "); 
        for (int i=0; i<subset.length; i++) {
	    Log.out(4, subset[i]+" ");
        }
	Log.out(4, "\n"); 

        // create subsample (corresponding parts of simiarity matrix)
        SimilarityData sample = (SimilarityData) getData().clone(subset);
        Assert.notNull(sample, "sample");

	// normalize rows/cols (row/col normalizition)
	if (_epsilon > 0) {
	    Log.out(3,"Row/Col normalizing.\n"); 
	    sample.allNormalize(_epsilon); // row/col normalize.
	}

	// record which elements were chosen
	for (int i=0; i < subset.length; i++) {
	    // Per-feature tally. _sampled[f]/_total is the fraction of samples that included feature
	    // f.
	    _sampled[subset[i]] += 1;
	}
	_total++;

        return sample;
    }


    /** Map the membership from sample space to complete space.
      * Only features are sampled, so the membership is returned unchanged.
      */
    public ClusterMembership map(ClusterMembership mFrom) {
	// Items are never subsampled, so no mapping back to the full item set is needed.
	return mFrom; // return complete membership.
    }

    private int _samplesize;
    private long _seed;
    private boolean _reproducible;
    private int _total;
    private double _epsilon = 0;
}
