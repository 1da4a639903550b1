/*
 * Adds a name and a score to NodeInfo's index. toString shows the name with its index in brackets
 * when the Verbose level is above 2, and otherwise the trimmed name.
 */
package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.wi.genome.geneweaver.basic.Verbose;

import java.io.PrintStream;
import java.text.DecimalFormat;

/**
 * Class to store the name and score of a cluster node.
 */
public final class ClusterInfo extends NodeInfo {

    private String _name;
    private float _score;

    private static DecimalFormat myFormat = new DecimalFormat("0.000");


    public ClusterInfo(int i, String n, float s) {
	super(i);
	_name=n;
	_score=s;
    }

    public ClusterInfo(int i, String n) {
	this(i, n, 0.0f);
    }

    public ClusterInfo() {
	this(0, "", 0.0f);
    }

    public String getName() {
	return _name;
    }
    
    public float getScore() {
	return _score;
    }
    
    public Object clone() {
	// The clone gets a new String holding the name, plus the same index and score.
	return new ClusterInfo(getIndex(), new String(_name), _score);
    }

    void set(int i, String n) {
	super.setIndex(i); 
	_name=n;
    }


    public String toString() {
	String text;
		if (Verbose.getLevel()>2) {
		    text =_name + "[" + getIndex() + "]";
		} else {
		    // Example: name " g1 " with index 3 prints "g1" at verbose level 2, but " g1 [3]" at
		    // level 3.
		    text =_name.trim();
		}

		return text;
    }

    public void print(PrintStream out) {
	out.print(this);
    }
}
