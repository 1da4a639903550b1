package edu.mit.wi.genome.geneweaver.clustering;

import java.util.List;
import java.util.ListIterator;

/**
 * compute a score for a clustering.
 */
public class ClusterScore {

    /**
     * compute the score for clustering
     * @param S similarity matrix
     * @param M the clustering
     */
    public static float compute(SimilarityMeasure S, ClusterMembership M) {
		// The score is minus the sum over clusters of (within-cluster pair sum) / size. Three
		// members with pair values 1, 2 and 3 add 6/3 = 2, so the cluster contributes -2.
		double W = 0;
		for (int c=0; c<M.getNumClusters(); c++) {
			// compute Wc by summing up distances in each cluster
			double D=0; 
			int N=0;
	
			List members = M.getMembers(c);
	
			// Empty clusters add nothing, which avoids dividing by zero.
			if (members.size()!=0) {
				ListIterator iterOut = members.listIterator(); 
				while (iterOut.hasNext()) {
					NodeInfo first = (NodeInfo) iterOut.next();
					// The inner loop starts after first, so each unordered pair counts once and no
					// item is paired with itself.
					ListIterator iterIn = 
					members.listIterator(iterOut.nextIndex());
					while (iterIn.hasNext()) {
					NodeInfo second = (NodeInfo) iterIn.next();
					D+=S.compute(first, second);
			    }	    
			}
			W += D/((double) members.size());
			// note: members.size() is always positive
			// in this for statements.
			}
		}

		return (float) -W;
    }
}
