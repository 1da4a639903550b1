package edu.mit.wi.genome.geneweaver.clustering;

/**
 *  Interface for clustering algorithms. The ClusterAlgo class is responsible 
 * for compute a clustering solution for given item dissimilarities. 
 * @see SimilarityMeasure
 */

public abstract class ClusterAlgo {
    
    /**
     * Integer codes naming the kind of clustering method.
     */
    static public int HIERARCHICAL = 0;
    static public int SOM = 1;
    static public int NMF = 2;

    /**
     * Preprocessing of similarity data, ie transforming similarities to 
     * dissimilarities, etc.
     */
    void preProcess(SimilarityMeasure D) { 
    }

    
    /**
     * Cluster the items of the given data into <em>k</em> clusters.
     * @param D The similarity data.
     * @param k The number of desired clusters.
     */    
    abstract ClusterMembership doCluster(SimilarityMeasure D, int k);

    /**
     * Return a short description of the clustering method
     * @return String
     */    
    public abstract String whoAmI();


    /**
     *  Return a `long' string representation of this object.
     */
    abstract public String toString(String sep);


    /** A string version of this object, one entry per line.
      * @return a pretty format object description
      */
    public String toString() {
        // Subclasses only implement the separator form; this fixes the separator to a newline.
        return toString("\n");
    }

}
