package edu.mit.wi.genome.geneweaver.clustering;

import java.io.PrintStream;
import java.util.List;

/**
 * Base of the schemes that draw samples from similarity data for consensus clustering, and map
 * the clusterings of a sample back onto the items of the whole data.
 */
public abstract class ResamplingScheme {

    /**
     * Codes of the schemes, and the words that name them after GeneWeaver's '-S'.
     */
    public static final int SUBSAMPLING = 0;
    public static final int FEATURES = 1;
    public static final int NOSAMPLE = 2;

    public static final String SUBSAMPLE_STRING = "subsample";
    public static final String FEATURES_STRING = "features";
    public static final String NOSAMPLE_STRING = "nosampling";

    /**
     * How often each element was drawn: one counter per item, unless a subclass counts features.
     */
    protected int[] _sampled;

    private SimilarityData _data;


    public ResamplingScheme(SimilarityData D) {
	_data = D;
	_sampled = new int[D.size()];
    }

    public SimilarityData getData() {
	return _data;
    }

    /**
     * Number of items of the whole data.
     */
    public int size() {
	return _data.size();
    }

    public int[] getStatistics() {
	return _sampled;
    }

    public void printStatistics(PrintStream out) {
	out.println(whoAmI());
	out.println(toString("\n"));
	for (int i=0; i<_sampled.length; i++) {
	    out.println(i + "\t" + _sampled[i]);
	}
    }

    public abstract int getSampleSize();

    /**
     * The items of the whole data that are in the last sample.
     */
    public abstract List getItems();

    public abstract String whoAmI();

    public abstract String toString(String sep);

    public abstract SimilarityData sample();

    /**
     * Map a clustering of the last sample onto the items of the whole data.
     */
    public abstract ClusterMembership map(ClusterMembership mFrom);
}
