/*
 * Accepts joining two cluster nodes when the joined cluster's marginal likelihood minus the sum of
 * the two separate ones reaches a threshold, which defaults to 0. Each ok call stores its score,
 * and getScore must follow it, because getScore returns the score and clears it.
 */
package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.wi.genome.geneweaver.basic.Assert;
import edu.mit.wi.genome.geneweaver.basic.Log;

public final class BayesCriterion extends AcceptCriterion{

    public final static float BF = 0;
    private float _bf;
    private float _lastScore;

    public boolean ok(NodePair p, SimilarityMeasure m) {
	Assert.check(m instanceof SimilarityData);
	Assert.notNull(p.getNode(),"p.getNode()");
	Assert.notNull(p.getPartner(),"p.getPartner()");

	// get tree nodes
	TreeNode n1 = p.getNode();
	TreeNode n2 = p.getPartner();

	// compute bayes Factor
	SimilarityData data = (SimilarityData)m;
	float ml = data.marginalLike((ClusterInfo)n1.getInfo(), (ClusterInfo)n2.getInfo());
	float ml1  = data.marginalLike((ClusterInfo)n1.getInfo());
	float ml2  = data.marginalLike((ClusterInfo)n2.getInfo());
	// Example: ml = -10, ml1 = -6 and ml2 = -5 give score 1, which is accepted at the default
	// threshold 0.
	float score = ml - (ml1 + ml2);

	Log.out(4, "\n\t  ml:   " + ml +
		   "\n\t  ml12: " + (ml1 + ml2) + "\n");

	// save result and return
	_lastScore = score;
	return score >= _bf;
    }


    public float getScore(NodePair p) {
	Assert.check(_lastScore != Float.NEGATIVE_INFINITY);
	float score = _lastScore;
	// Clearing to negative infinity makes a second getScore without a new ok call fail the check.
	_lastScore = Float.NEGATIVE_INFINITY;
	return score;
    }


    public BayesCriterion() {
	this(BF);
    }

    public BayesCriterion(float bf) {
	_bf = bf;
	_lastScore = Float.NEGATIVE_INFINITY;
    }

}
