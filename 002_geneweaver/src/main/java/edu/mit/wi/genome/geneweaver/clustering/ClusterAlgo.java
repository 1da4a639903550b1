package edu.mit.wi.genome.geneweaver.clustering;

/** 
    Interface for clustering algorithms
*/

public abstract class ClusterAlgo {
	
    public static int HIERARCHICAL = 0;
    
    public static int SOM = 1;

    public static int NMF = 2;
	
    /**
     * some precomputations before actual clustering.
     * Does nothing by default.
     */
    void preProcess(SimilarityMeasure D) {}
	
    /**
     * the core part. 
     * Output how the items are clustered, 
     * indicating the name and membership of each item.
     * @param D The data for clustering
     * @return the clusters and memberships
     */
    abstract ClusterMembership doCluster(SimilarityMeasure D, int k);


    /**
     * who am I?
     * @return The method used for clustering
     */
    public abstract String whoAmI();

    /**
     * Subclasses choose the line break; toString() passes "\n".
     */
    public abstract String toString(String linebreaks);


    public String toString() {
	return toString("\n"); // add a line break
    }
}
