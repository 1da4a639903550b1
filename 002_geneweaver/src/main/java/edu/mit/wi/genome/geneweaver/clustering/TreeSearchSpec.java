/*
 * Holds a class count and an AcceptCriterion as mutable settings; the setters require a positive
 * count and a non-null criterion, while the constructor checks neither.
 */
package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.wi.genome.geneweaver.basic.Assert;

public class TreeSearchSpec
{
public TreeSearchSpec(int nclasses, AcceptCriterion accept)
  { _nclasses=nclasses; _accept=accept; }
public int getNclasses(){return _nclasses;}
public AcceptCriterion getAccept(){return _accept;}
public void setNclasses(int n)
  { Assert.check(n>0); _nclasses=n;}
public void setAcceptCriterion(AcceptCriterion a)
  { Assert.notNull(a);_accept=a;}
private int    _nclasses;
private AcceptCriterion _accept;
}
