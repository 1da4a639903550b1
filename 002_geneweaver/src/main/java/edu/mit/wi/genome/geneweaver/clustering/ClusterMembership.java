package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.wi.genome.geneweaver.basic.Assert;
import edu.mit.wi.genome.geneweaver.basic.ErrorHandler;

import java.io.PrintStream;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * class to store membership of items in clusters
 */
public class ClusterMembership implements Comparable {

    /* [#items][#clusters] membership informatoin */
    private float[][] _membership;

    /* summed membership per cluster, used to find non-empty clusters */
    private float[] _nonempty;

    /* number of items */
    private int _numItems;

    /* number of clusters */
    private int _numClusters;

    /* list of items */
    private List _items;

    /* only members above that threshold are considered member */
    private float _threshold;


    /**
     * constructor
     * @param items the items to be clustered (list)
     * @param K number of clusters
     * @param thresh membership probabilities at or above it count as membership
     */
    ClusterMembership(List items, int K, float thresh) {
	// Membership values at or above thresh count, so thresh must lie in (0,1].
	Assert.check(thresh>0 && thresh<=1,"thresh>0 && thresh<=1");
	// A copy, so later changes to the caller's list do not change the items held here.
	_items = new LinkedList(items);
	_nonempty = new float[K];
	_numItems = items.size();
	_numClusters = K;
	// Rows are items, indexed by NodeInfo.getIndex(); columns are clusters.
	_membership = new float[_numItems][_numClusters];
	_threshold = thresh;

	// init list
	for (int idx=0; idx < items.size(); idx++) {
	    // Every item's index must lie in [0, items.size()), or the assert stops the process.
	    resetMembership((NodeInfo) items.get(idx));
	}
    }


    /**
     * constructor
     * @param items the items to be clustered (list)
     * @param K number of clusters
     */
    public ClusterMembership(List items, int K) {
	this(items, K, 1.0f);
    }


    public ClusterMembership(HierarchyTree H, float thresh) {
	this(H.getItems(), H.getRoots().size(), thresh);

	// Cluster c is the c-th root in getRoots() order, and every leaf under that root gets
	// membership 1 in c.
	ListIterator iter = H.getRoots().listIterator();
	for (int c=0; iter.hasNext(); c++) {
	    List members = ((TreeNode) iter.next()).getLeaves();
	    ListIterator mIter = members.listIterator();

	    while (mIter.hasNext()) {
		NodeInfo e = ((TreeNode) mIter.next()).getInfo();

		// A leaf reached twice under the same root stops the process.
		Assert.check(!isMember(e, c), "!isMember(e,c)");
		setMembership(e, c);
	    }
	}
    }


    public ClusterMembership(HierarchyTree H) {
	this(H, 1.0f);
    }



    /**
     * get the number of items for membership
     * @return The number of items to be clustered
     */
    public int getNumItems() {
	return _numItems;
    }


    /**
     * Get the number of clusters
     * @return The number of clusters
     */
    public int getNumClusters() {
	return _numClusters;
    }

    public float getThreshold() {
	return _threshold;
    }


    public List getItems() {
	return _items;
    }


    /**
     * is e a member of cluster c?
     * e must be in the list _items.
     * NOTE: this is needed for _membership
     * to be correctly indexed
     * @param e the item to be checked for membership
     * @param c the cluster number
     * @return Whether the item's membership in cluster c reaches thresh
     */
    public boolean isMember(NodeInfo e, int c, float thresh) {
	Assert.check(e.getIndex()>=0 && e.getIndex()<getNumItems());
	// c must lie in [0, getNumClusters()), or the array access throws.
	return _membership[e.getIndex()][c]>=thresh;
    }


    public boolean isMember(NodeInfo e, int c) {
	return isMember(e,c,_threshold);
    }


    /**
     * list all members of a cluster with a threshold
     * @param c the cluster number
     */
    public List getMembers(int c, float thresh) {
	LinkedList M = new LinkedList();
	// Members come back in the order of the item list.
	ListIterator iter= getItems().listIterator();
	while(iter.hasNext()) {
	    NodeInfo e = (NodeInfo) iter.next();
	    if (isMember(e,c, thresh)) M.add(e);
	}

	return M;
    }


    /**
     * what cluster is this item a member of
     * @param e the item
     * @param thresh Only use members above threshold
     * @return the item's cluster number
     */
    public int memberOf(NodeInfo e, float thresh) {
	// Exactly one cluster must reach thresh. Two stop the process through ErrorHandler; none stops
	// it through the assert.
	int m=-1;  
	for (int c=0; c < getNumClusters(); c++) {
	    if (isMember(e, c, thresh)) {
		if (m == -1) {
		    m=c;
		} else {
		    ErrorHandler.exit("multiple memberships: "+e+
				      "("+m+", "+c+")");
		} 
	    }
	}

	Assert.check(m!=-1,"m!=-1");
	return m;
    }


    /**
     * Get the membership of an item
     * @param e the item
     * @return the item's cluster number
     */
    public int memberOf(NodeInfo e) {
	// Uses 1.0, not _threshold, so an item with fractional membership only is found in no cluster
	// and stops the process.
	return memberOf(e, 1.0f);
    }


    /**
     * list all items of a cluster
     * @param c the cluster number
     * @return a list of cluster items
     */
    public List getMembers(int c) {
	return getMembers(c, _threshold);
    }


    float getMembership(NodeInfo e, int c) {
	return _membership[e.getIndex()][c];
    }


    /**
     * how many non-empty clusters exist ?
     * @return Number of non-empty clusters
     */
    int getNonemptyClusterNum() {
	int ne = 0;
	for (int i=0;i< getNumClusters(); i++) {
	    // A cluster counts as non-empty when its summed membership is positive.
	    if (_nonempty[i]>0) ne++;
	}
	return ne;
    }


    public int compareTo(Object obj) {
	ClusterMembership M = (ClusterMembership) obj;	
	// Orders by cluster count, then item count, then the first differing entry in row-major order;
	// 2 clusters sort before 3 whatever the contents.
	if (getNumClusters()!=M.getNumClusters()) {
	    return getNumClusters() - M.getNumClusters();	    
	} else if (getNumItems()!=M.getNumItems()) {
	    return getNumItems() - M.getNumItems();
	} else {  // at last, do the membership matrix
	    for (int i=0; i<getNumItems(); i++) {
		float[] row = _membership[i];
		float[] Mrow = M._membership[i];
		for (int j=0; j<getNumClusters(); j++) {
		    if (row[j]!=Mrow[j]) return row[j]<Mrow[j] ? -1 : 1;		
		}
	    }
	}
	
	// equal
	return 0;
    }


    //
    // write/print methods.
    //

    /**
     * convert to string
     * @return This data structure converted to a string representation
     */
    public String toString() {
	String tostring= "# items:    "+getNumItems()+"\n"+
	    "# clusters: "+getNumClusters()+"\n";
	for (int c=0; c< getNumClusters(); c++) { 
	    // Uses _threshold through getMembers(c).
	    List members = getMembers(c);
	    tostring +=
		"Cluster "+c+": "+members+"\n";
	}
		
	return tostring;
    }


    /**
     * This prints the membership vector in the matrix.
     * The i-th position prints the cluster containing
     * the i-th item.
     * @param out the output stream
     */
    public void printMembershipVector(PrintStream out) {
	printMembershipVector(out, "\n");
    }


    /**
     * This prints the membership vector broken by a string
     * The i-th position prints the cluster containing
     * the i-th item.
     * @param out the output stream
     * @param sep the string that breaks the values
     */
    public void printMembershipVector(PrintStream out, String sep) {
	ListIterator iter=getItems().listIterator();
	while(iter.hasNext()) {
	    // Goes through memberOf with threshold 1.0, so each item must belong fully to exactly one
	    // cluster or the process stops.
	    out.print(memberOf((NodeInfo) iter.next())+ sep);
	}
    }


    /**
     * prints the membership matrix
     * @param out write to this stream
     */
    public void printMembership(PrintStream out) {
	for (int i=0; i<getNumClusters(); i++) { 
	    // Clusters are labelled from 1: cluster 0 prints as "1:".
	    out.println(i+1+":");
	    List items = getMembers(i);
	    ListIterator iter=items.listIterator();
	    while(iter.hasNext()) {
		out.println(iter.next());
	    }
	}
    }


    /**
     * set whether item e is member of cluster c.
     * e must be in the list _items.
     * NOTE: this is needed for _membership
     *       to be correctly set up and indexed
     *
     * @param e the item to set the membership of
     * @param c The cluster membership of the item
     * @param p The probability it belongs to the cluster
     */
    void setMembership(NodeInfo e, int c, float p) {
	// p must be positive. The value is added to the cluster total without removing the old cell
	// value, so clear the item with resetMembership before replacing it. Setting 0.5 twice leaves
	// the cell at 0.5 but the total at 1.0.
	Assert.check(p>0);

	Assert.check(e.getIndex()>=0 && e.getIndex()<getNumItems());
	_membership[e.getIndex()][c] = p;
	_nonempty[c]+=p;
    }


    /**
     * set whether item e is member of cluster c.
     * e must be in the list _items.
     * NOTE: this is needed for _membership
     *       to be correctly set up and indexed
     *
     * @param e the item to set the membership of
     * @param c The cluster membership of the item
     */
    void setMembership(NodeInfo e, int c) {
	setMembership(e, c, 1.0f);
    }

    
    /**
     * reset membership
     * @param e reset membership of this element
     */

    void resetMembership(NodeInfo e) {
	Assert.check(e.getIndex()>=0 && e.getIndex()<getNumItems());
	float[] row = _membership[e.getIndex()]; 
	for (int c=0; c<getNumClusters(); c++) {
	    // Subtracts the old row from the totals before clearing it, so each total stays equal to
	    // its column sum.
	    _nonempty[c] -= row[c];
	    row[c]=0.0f;
	}
    }

}
