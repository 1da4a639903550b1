package edu.mit.wi.genome.geneweaver.clustering;

import java.io.PrintStream;

/**
 * Base of the information held by a tree node: the index of its row/column in the similarity
 * measure, and a name. Items order by name, then by index.
 */
public abstract class NodeInfo implements Comparable {

    private int _index;


    public NodeInfo(int index) {
	_index=index;
    }

    public int getIndex() {
	return _index;
    }

    void setIndex(int index) {
	_index=index;
    }

    public abstract String getName();

    public abstract Object clone();

    public abstract void print(PrintStream out);

    public int compareTo(Object obj) {
	NodeInfo n = (NodeInfo)obj;
	// Ties of name are broken by index, so two items of the same name still differ.
	int c = getName().compareTo(n.getName());
	if (c!=0) {
	    return c;
	}
	return getIndex() - n.getIndex();
    }
}
