package edu.mit.wi.genome.geneweaver.clustering;

/**
 * A candidate of HierarchyTree.build: a node, its best partner found so far and their
 * similarity. Pairs are equal when they hold the same node.
 */
public final class NodePair implements Comparable {

    private TreeNode _node;
    private TreeNode _partner;
    private float _similarity;


    public NodePair(TreeNode node, TreeNode partner) {
	_node=node;
	_partner=partner;
	// build keeps a score only when it is greater, so a pair starts below any score.
	_similarity=Float.NEGATIVE_INFINITY;
    }

    public NodePair(TreeNode node) {
	this(node, null);
    }

    public TreeNode getNode() {
	return _node;
    }

    public TreeNode getPartner() {
	return _partner;
    }

    void setPartner(TreeNode partner) {
	_partner=partner;
    }

    public float getSimilarity() {
	return _similarity;
    }

    void setSimilarity(float similarity) {
	_similarity=similarity;
    }

    void resetPartner() {
	_partner=null;
	_similarity=Float.NEGATIVE_INFINITY;
    }

    /**
     * Make this pair stand for node n, so that it can be looked up in a list of candidates.
     */
    NodePair copy(TreeNode n) {
	_node=n;
	return this;
    }

    public boolean equals(Object obj) {
	return (obj instanceof NodePair) && ((NodePair)obj)._node==_node;
    }

    public int hashCode() {
	return _node==null ? 0 : _node.hashCode();
    }

    /**
     * The pair with the higher similarity comes first; on equal similarity, the order of the
     * nodes decides.
     */
    public int compareTo(Object obj) {
	NodePair p = (NodePair)obj;
	if (_similarity>p._similarity) {
	    return -1;
	}
	if (_similarity<p._similarity) {
	    return 1;
	}
	return _node.compareTo(p._node);
    }

    public String toString() {
	return "(" + _node + ", " + _partner + ": " + _similarity + ")";
    }
}
