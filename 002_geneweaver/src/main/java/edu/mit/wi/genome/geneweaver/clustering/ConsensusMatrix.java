package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.wi.genome.geneweaver.basic.Assert;
import edu.mit.wi.genome.geneweaver.basic.ErrorHandler;

import java.io.PrintStream;
import java.util.List;
import java.util.ListIterator;

/** Representation of a consensus matrix.
 */

public class ConsensusMatrix extends SymmetricMatrix {


    /** Create a clustering consensus matrix for specified items.
      * @param items The items to make consensus on.
      */

    ConsensusMatrix(List items) {
        // The inherited matrix accumulates, for each item pair, the summed co-membership weight.
        // _count accumulates how often the pair was resampled together. close() divides the first
        // by the second.
        super(items.size(),0.0F);
        _items = items;
	_count = new SymmetricMatrix(items.size(),0.0F);
	_niterations = 0;
	_close = false;
    }


    /** Get the consensus value of a pair i,j of items.
      * @param i,j the items to consider, must be a subset of items
      * @return the pairwise consensus value. It is between 0 and 1.
      */
    float getVal(NodeInfo i, NodeInfo j) {
        // Item indices from getIndex() must lie in 0..size()-1.
        return super.getVal(i.getIndex(), j.getIndex());
    }
    
    /** Get the standard deviation of the consensus matrix
     * NOTE: this assumes that _stdev has already been computed, in other words
     * that close() has been called on the consensus matrix.
     */
    
    
    public double getStdev()
    {
        Assert.check(_close);
        return _stdev;
    }

    /** Get the alternative standard deviation of the consensus matrix
     * NOTE: this assumes that _stdev2 has already been computed, in other words
     * that close() has been called on the consensus matrix.
     */
    
    
    public double getStdev2()
    {
        Assert.check(_close);
        return _stdev2;    }

    /** Get the set of items on which the consensus matrix is defined.
     * @return the items
     */
    List getItems() {
        return _items;
    }
    
    /** Get the number of iterations.
     * @return the number of iterations
     */
    int getNumIterations() {
        return _niterations;
    }
    
    
    /** Get the average consensus of a single items in an item set.
      * From the consensus matrix, the average pairwise consensus values
      * are compute. Specifically, we return 1/(n-1) Sum_{i<>this} C_{this,i}.
      * @param n the item to consider
      * @param items the set to interpret the consensus of this relative to
      * @return the avg. consensus value of a single item in a list of items.
      */    
    float itemConsensus(NodeInfo n, List items) {
        // n itself is excluded from the average. If items holds only n, d stays 0 and the result
        // is NaN.
        Assert.check(_close);
        double c = 0;
        int d = 0;
        for(ListIterator iter=items.listIterator(); iter.hasNext(); ) {
            NodeInfo n1 = (NodeInfo)iter.next();
            if(n == n1) continue;
            c += getVal(n,n1);
            d++;
        }
        return (float)(c/d);
    }


    /** Get the average consensus of a set of items.
      * From the consensus matrix, the average pairwise consensus values
      * are compute. 
      * @param items the set to compute the consensus of
      * @return the avg. consensus value of a list of items.
      */    
    float clusterConsensus(List items) {
        Assert.check(_close);
        double c = 0;
        for(ListIterator iterOut=items.listIterator(); iterOut.hasNext(); ) {
            NodeInfo nOut = (NodeInfo)iterOut.next();
            // The inner iterator starts just after the outer one, so each unordered pair is summed
            // once; 4 items give 6 pairs.
            for(ListIterator iterIn=items.listIterator(iterOut.nextIndex()); 
		iterIn.hasNext(); ) {
                NodeInfo nIn = (NodeInfo)iterIn.next();
                c += getVal(nOut, nIn);
            }
        }
        // divide by the number of pairs
        return (float)(items.size() > 1 ? c/(items.size()*(items.size()-1)/2.0) : c/items.size());
    }



    /** Set the consensus value of a single item i relative to item j.
      * @param i,j the items to consider, must be a subset of _items
      * @param v the consensus value to set
      */    
    float setVal(NodeInfo i, NodeInfo j, float v) {
        return super.setVal(i.getIndex(), j.getIndex(), v);
    }

    /** Update the consensus matrix with a clustering solution on a 
     * set of items <em>totItems</em>. A clustering solution specifies for each
     * item the degree to which the item belongs to each of the
     * clusters. this is used to calculated contributions to the consensus. 
     * The item include <em> items</em> as a subset.
     * @param M A cluster representation object.
     * @param totItems The full list of items
     * @param thresh currently unused.
     */    
    void update(ClusterMembership M, List totItems) {
    	this.update(M, totItems, 1);
    }
    void update(ClusterMembership M, List totItems, float thresh) {
        // Each pair in the same cluster gains the product of the two memberships, so crisp
        // memberships add exactly 1.
        for(int c=0; c<M.getNumClusters(); c++) {
            List items = M.getMembers(c);            
            // For an empty cluster the bound is -1, so the loop does not run.
            for(int i=0; i<items.size()-1; i++) {
                NodeInfo nOut = (NodeInfo)items.get(i);
                for(int j=i+1; j<items.size(); j++) {
                    NodeInfo nIn = (NodeInfo)items.get(j);
                    super.incr(nOut.getIndex(), 
                            nIn.getIndex(), 
                            M.getMembership(nOut, c)*M.getMembership(nIn,c));
                }
            }
        }
        // Every pair of the resampled items is counted once per iteration, whether or not the pair
        // was clustered together.
        for(int i=0; i<totItems.size()-1; i++) {
            NodeInfo nOut = (NodeInfo)totItems.get(i);
            for(int j=i+1; j<totItems.size(); j++) {
                NodeInfo nIn = (NodeInfo)totItems.get(j);
                _count.incr(nOut.getIndex(), nIn.getIndex(), 1);
            }
        }
        _niterations++;
    }


    /** 
      * close the consensus matrix, and computes the standard deviation
      * error bars. The consensus matrix can be modified, but you cannot
      * add new data.
      */
    void close() {
        // close() may run only once, because it turns sums into fractions in place.
        Assert.check(!_close, "!_close");

	double sum = 0;
	double sum2 = 0;
	double tmp = 0;
	for (int row=0; row<size()-1; row++) {
	    for (int col=row+1; col<size(); col++) {
		int i = getIndex(row,col);

		// standard deviation of each value.
		double count = _count.getVal(i);		
		// A pair seen together at most once gets consensus 0 and is left out of the error sums.
		if (count <= 1) {
                    ErrorHandler.warning("_count.getVal(" +i +") = "+ count);
                    setVal(i,0.0F);
                } else {
                    // With sum s over n draws, (s - s*s/n)/(n-1) is the sample variance for 0/1
                    // memberships. For example, s=3 and n=4 give (3 - 2.25)/3 = 0.25, so the
                    // deviation is 0.5.
                    tmp = (getVal(i) - getVal(i)*getVal(i)/count) / (count-1);
                    tmp = tmp > 0 ? Math.sqrt(tmp) : 0;
                    sum += tmp;
                    sum2 += tmp*tmp;
                    // The stored value becomes the fraction s/n, e.g. 3/4 = 0.75.
                    setVal(i, (float)( getVal(i)/count));
                }
	    }
	}

	// total standard deviation as single number
	double N = triangleSize(size());
	// _stdev2 is the spread of the per-pair deviations, and _stdev below is their mean.
	_stdev2 = (sum2 - sum*sum/N) / (N-1);
	_stdev2 = _stdev2 > 0 ? Math.sqrt(_stdev2) : 0;
	// simpler version of the standard deviation
	_stdev = sum/N;
	
	_close = true;
	    
    }


    /** Print a consensus matrix
     */
    public void print(PrintStream out, int format) {
        String names[] = new String[size()];
        for(int i=0; i<size(); i++) {
            // Items must be ClusterInfo objects, or the cast throws ClassCastException.
            names[i] = ((ClusterInfo)getItems().get(i)).getName();
        }
        float maxV =  getMax();
        super.print(out, names, maxV, format);
    }


    private List _items;
    private SymmetricMatrix _count;

    private boolean _close;
    private int _niterations;
    private double _stdev;
    private double _stdev2;
}
