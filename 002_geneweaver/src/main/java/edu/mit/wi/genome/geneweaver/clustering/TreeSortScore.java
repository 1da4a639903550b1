/*
 * Records one candidate leaf order for the subtree under a node. It holds the order's two outer
 * leaves, its total neighbour similarity, and the two child scores it was joined from, which the
 * sort methods follow to rebuild the full order.
 */
package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.wi.genome.geneweaver.basic.MathLib;

class TreeSortScore implements Comparable {

  private TreeNode _node;

  private TreeNode _leftLeaf;
  private TreeNode _rightLeaf;

  private float _score;
  /**
   * Both sub scores stay null for a leaf score, and findMax sets them when a combination wins.
   */
  private TreeSortScore _leftScore;
  private TreeSortScore _rightScore;
  
  public TreeSortScore(TreeNode n) {
    this(n, null, null, 0);
  }

  public TreeSortScore(TreeNode n, TreeNode l, TreeNode r, float s) {
    _node = n;
    _leftLeaf = l;
    _rightLeaf = r;
    _score = s;
    _rightScore = null;
    _leftScore = null;
  }

  TreeNode getNode() {
    return _node;
  }

  TreeNode getLeftLeaf() {
    return _leftLeaf;
  }

  TreeNode getRightLeaf() {
    return _rightLeaf;
  }

  float getScore() {
    return _score;
  }

  TreeSortScore getLeftScore() {
    return _leftScore;
  }

  TreeSortScore getRightScore() {
    return _rightScore;
  }

  /**
   * A leaf score is recognised by having no sub scores, not by looking at its node.
   */
  boolean isLeaf() {
    return _leftScore == null && _rightScore == null;
  }

  /**
   * Compares by identity, so either outer end matches whatever the orientation.
   */
  boolean memberLeaf(TreeNode l) {
      return _leftLeaf == l || _rightLeaf == l;
  }

  void setScore(float s) {
    _score = s;
  }

  void setLeftLeaf(TreeNode l) {
    _leftLeaf = l;
  }

  void setRightLeaf(TreeNode r) {
    _rightLeaf = r;
  }

  void setLeftScore(TreeSortScore l) {
    _leftScore = l;
  }

  void setRightScore(TreeSortScore r) {
    _rightScore = r;
  }

  /**
   * Orders by the sign of the score difference, so Arrays.sort puts lower scores first.
   */
  public int compareTo(Object obj) {
    return MathLib.sign(getScore()-((TreeSortScore)obj).getScore());
  }

  public String toString() {
    return "M(" + _node + "," + _leftLeaf + "," + _rightLeaf + ")";
  }

};
