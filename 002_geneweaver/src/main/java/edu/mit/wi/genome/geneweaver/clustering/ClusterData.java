package edu.mit.wi.genome.geneweaver.clustering;

import java.util.List;

/**
 * Class to store information about items to be clustered.
 */
public abstract class ClusterData {


    /* number of items */
    private int _size;

    /* item names */
    protected String _names[];


    ClusterData(int n) {
	// size() stays fixed at n from here on.
	_size=n;
	
	// set default names of items
	_names = new String[n];	
	// Default names are item0..item{n-1}; n=3 gives item0, item1, item2. Subclasses may overwrite
	// _names.
	for (int i=0; i<n; i++) {
	    _names[i] = "item"+i;
	}	
    }


    /**
     * checks that the object is admissible
     * by the list.
     */
    abstract boolean admissibleObj(Object obj);


    /**
     * Merge two nodes using the appropriate method
     */
    abstract Object merge(TreeNode n1, TreeNode n2);


    /** size of the data structure. i.e. list of items */
    public int size() {
	return _size;
    }
    
    
    /** return the list of items */
    abstract List listItems();


    
}
