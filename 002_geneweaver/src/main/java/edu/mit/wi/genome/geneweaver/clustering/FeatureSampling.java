package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.wi.genome.geneweaver.basic.Assert;
import edu.mit.wi.genome.geneweaver.basic.ErrorHandler;
import edu.mit.wi.genome.geneweaver.basic.Log;
import edu.mit.wi.genome.geneweaver.basic.RndLib;

import java.util.Arrays;
import java.util.List;

/**
 * Resampling scheme that draws a subset of features without replacement on each sample() call. It
 * counts how often each feature has been drawn.
 */
public class FeatureSampling extends ResamplingScheme 
{

    private int _total; // number of samples drawn so far

    public FeatureSampling(SimilarityData D, // The (symmetric) similarity matrix
						   int samplesize, // subsample Size
						   long seed)      // Random seed
    {
		super(D);
		// A sample size equal to the feature count is rejected, so every subsample leaves out at
		// least one feature.
		Assert.check(samplesize > 0 && samplesize < D.getNumFeatures(),
					 "samplesize>0 && samplesize<D.getNumFeatures()");
		_samplesize = samplesize;
		_seed 		= seed;
		// Only a positive seed is advanced after each draw.
		_reproducible = (_seed > 0);
		_sampled       = new int[D.getNumFeatures()];
	
		Log.out(1, "FeatureSampling "+_samplesize+"/"+D.getNumFeatures()+" elements\n");
	}
	
	// Constructor without a seed for a non-reproducible Sampling Scheme.
	public FeatureSampling(SimilarityData D, int samplesize)  {
		this(D, samplesize, 0);
	}
	
	public List       getItems       ( ) { return getData().getItems();}
	public int 		  getNumFeatures ( ) { return _sampled.length; }
	public int 		  getSampleSize  ( ) { return _samplesize; } 

	public String whoAmI ( ) { return "Features sampling"; }

	public String toString(String sep) {
		return "subsize: "+_samplesize+"/"+_sampled.length+sep+
			"seed:    "+_seed;
	}
	

	//////////
	//
	// SamplingScheme interface
	//

	// if epsilon > 0, then row/col normalization is performed
	public void normalize(double epsilon) {
		_epsilon = epsilon;

		// Zero is accepted and turns off normalization in sample(). A negative value ends the
		// program, after it has already been stored.
		if (_epsilon < 0.0)  ErrorHandler.exit("Normalization's epsilon must be non-negative: "+
											   _epsilon);
	}


	public SimilarityMeasure sample( ) {
		int[] unique_sample = RndLib.sample_wo(_sampled.length, // out of total number of elements
											   _samplesize,     // choose this many
											   _seed);          // from a random seed.

		// Advancing the seed gives each draw a different subset, while the whole series can be
		// repeated from the starting seed.
		if (_reproducible){ _seed++; } // modifies class's sampling scheme's seed

		// sort the sampled indices
		Arrays.sort(unique_sample);

		Log.out(4, "subsample indeces: ");
		for (int i=0; i<unique_sample.length; ++i){
			Log.out(4, unique_sample[i]+" ");
		}
		Log.out(4, "\n");

		// restrict the data to the sampled features
		SimilarityData sample = (SimilarityData)((SimilarityData)getData()).clone(unique_sample,
										((SimilarityData)getData()).clusterByGene());

		Log.out(1, "Output written to file '"+sample.getData().getName()+".gct'.\n");
			
		Assert.notNull(sample, "sample");

		if (_epsilon > 0) {
			Log.out(3, "Row/Col normalizing.\n");
			sample.allNormalize(_epsilon);
		}
			
			
		// increment the sampled vector
		for (int i=0; i<unique_sample.length; ++i){
			_sampled[unique_sample[i]]++;
		}
		++_total;
	
		return sample;
	}
    /**
     * Cluster membership needs no mapping back and is returned as given.
     */
    public ClusterMembership map ( ClusterMembership mFrom ) { return mFrom; }
	/////////

	////////////
	//
	// data members
	//

	// epsilon is used for setting a row/col normalization precision
	private double                 _epsilon = 0;
	private int              _samplesize; // sub-sample size
	private long             _seed;       // seed for generating random subsamples
	private boolean           _reproducible;

}
