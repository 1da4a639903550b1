/*
 * Orders the leaves of a hierarchical clustering tree so that the summed similarity of
 * neighbouring leaves is maximal, and returns their items in that order. findOptSorting works
 * bottom-up through the tree. For each internal node and each pair of outer leaves (one from each
 * child), findMax keeps the best TreeSortScore that joins a left-child score to a right-child
 * score, and each score links to the two sub scores it was built from. sort(List) picks the best
 * root score, and doSort follows those links back down, concatenating leaf items. The static
 * _level counter is shared by all findOptSorting calls and only feeds log lines.
 */
package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.wi.genome.geneweaver.basic.Assert;
import edu.mit.wi.genome.geneweaver.basic.Log;
import edu.mit.wi.genome.geneweaver.basic.Util;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class TreeSort {

  /**
     Computes a sorting for the leaves of the hierarchy tree
     built from the items used by the similarity measure
     <code>S</code>. The sorting is computed such
     as to maximize the similarity between neighboring leaves.
     <p>
     Returns the sorted item list for the leaves of the tree.
  */
  public static List sort(SimilarityMeasure S) {
    Log.out(2,"Finding optimal leaf order\n");
    Log.out(3,"* Building hierarchical tree .. ");
    // The tree is built from a clone of S, while the scores below are computed with S itself. Only
    // the first root of the tree is scored.
    HierarchyTree HT = HierarchyTree.build(S.getItems(),(SimilarityMeasure)S.clone(),new AcceptCriterion(),1);
    Log.out(3,"done.\n");
    Log.out(3,"* Computing scores .. ");
    List scores = findOptSorting((TreeNode)HT.getRoots().getFirst(),S);
    Log.out(3,"done.\n");
    Log.out(3,"* Sorting leaves .. ");
    List order = sort(scores);
    Log.out(3,"done.\n");
    Log.out(2,"done.\n");
    return order;
  }

  /*
    Builds a hierarchical tree and uses its
    leaves order to order the similarity
    matrix.
  */

  public static SimilarityMatrix sortMatrix(SimilarityMatrix S) {
    // S is both the measure used to find the order and the matrix that is then reordered by the
    // resulting item list.
    List order = sort(S);
    return S.order(order);
  }

  /**
     Returns the items of the leaves in the order given by
     the score with the highest value in <code>scores</code>.
  */
  public static List sort(List scores) {
    TreeSortScore maxScore = null;
    ListIterator iter = scores.listIterator();
    while (iter.hasNext()) {
      TreeSortScore curScore = (TreeSortScore) iter.next();
      // The strict comparison keeps the earliest score on ties. An empty list leaves maxScore null
      // and trips the assertion below.
      if (maxScore == null || curScore.getScore() > maxScore.getScore())
        maxScore = curScore;
    }
    Assert.notNull(maxScore, "maxScore");
    Log.out(4, maxScore + " has max score: " + maxScore.getScore() + "\n");

    // Util.min and Util.max of the two outer leaves decide which end of the root order is written
    // first, and doSort builds the order running from ll to rr.
    TreeNode ll = (TreeNode) Util.min(maxScore.getLeftLeaf(), maxScore.getRightLeaf());
    TreeNode rr = (TreeNode) Util.max(maxScore.getLeftLeaf(), maxScore.getRightLeaf());
    Log.out(3, "top left leaf:  " + ll + "\n");
    Log.out(3, "top right leaf: " + rr + "\n");
    return doSort(maxScore, ll, rr);
  }

  static LinkedList doSort(TreeSortScore s, TreeNode ll, TreeNode rr) {
    LinkedList order = new LinkedList();
    // A leaf score has its own node at both ends and no sub scores, so it contributes exactly one
    // item.
    if (s.isLeaf()) {
      Assert.check(s.getLeftLeaf() == s.getRightLeaf());
      order.add(s.getLeftLeaf().getInfo());
      return order;
    }
    TreeSortScore ls = null;
    TreeSortScore rs = null;
    // The sub score that has ll as an outer leaf must come first. Otherwise this subtree is read
    // mirrored, and the right child's score opens the order.
    if (s.getLeftScore().memberLeaf(ll)) {
        ls = s.getLeftScore();
        rs = s.getRightScore();
    } else {
        ls = s.getRightScore();
        rs = s.getLeftScore();
    }
    // lr and rl are the inner ends of the two halves, which end up side by side in the result.
    // Each half is expanded from its given outer leaf to its inner leaf.
    TreeNode lr = ls.getLeftLeaf() == ll ? ls.getRightLeaf() : ls.getLeftLeaf();
    TreeNode rl = rs.getLeftLeaf() == rr ? rs.getRightLeaf() : rs.getLeftLeaf();
    order.addAll(doSort(ls, ll, lr));
    order.addAll(doSort(rs, rl, rr));
    return order;
  }

  /**
   * Recursion depth of findOptSorting, used only in log lines. Every return path decrements it so
   * it stays balanced.
   */
  static int _level = 0;

  /**
   * Returns one score for node n per (left-child leaf, right-child leaf) pair, so children with 2
   * and 3 leaves yield 6 scores. Each score is the best order of n's leaves that starts and ends
   * at that pair. Both children are scored first because findMax combines their lists.
   */
  public static List findOptSorting(TreeNode n, SimilarityMeasure S) {
    _level++;
    Log.out(4, _level + ") IN\n");
    LinkedList scores = new LinkedList();
    if (n.isLeaf()) {
        // A leaf is a one-item order with score 0 and itself at both ends.
        scores.add(new TreeSortScore(n, n, n, 0));
        Log.out(4, _level + ") OUT (leaf reached)\n");
        _level--;
        return scores;
    }
    TreeNode leftNode = n.getLeft();
    TreeNode rightNode = n.getRight();
    Log.out(4, "left node:  " + leftNode + "\n");
    Log.out(4, "right node: " + rightNode + "\n");
    Log.out(4, "computing left scores\n");
    List leftScores = findOptSorting(leftNode, S);
    Log.out(4, "left done, " + leftScores.size() + " scores computed.\n");
    Log.out(4, "computing right scores\n");
    List rightScores = findOptSorting(rightNode, S);
    Log.out(4, "right done, " + rightScores.size() + " scores computed.\n");
    List leftLeaves  = leftNode.getLeaves();
    List rightLeaves = rightNode.getLeaves();
    Log.out(4, "left leaves:  " + leftLeaves + "\n");
    Log.out(4, "right leaves: " + rightLeaves + "\n");
    // Computed once per node and handed to findMax as an upper bound on any join similarity.
    float maxSim = maxSimilarity(leftLeaves, rightLeaves, S);
    ListIterator iterLeft = leftLeaves.listIterator();
    while (iterLeft.hasNext()) {
        TreeNode ll = (TreeNode) iterLeft.next();
        ListIterator iterRight = rightLeaves.listIterator();
        while (iterRight.hasNext()) {
            TreeNode rr = (TreeNode) iterRight.next();
            Log.out(4, "  computing M(" + n + "," + ll + "," + rr + ") .. ");
            TreeSortScore m = findMax(n, ll, rr, leftScores, rightScores, maxSim, S);
            Log.out(4, "done, score: " + m.getScore() + "\n");
            scores.add(m);
        }
    }
    Log.out(4, _level + ") OUT\n");
    _level--;
    return scores;
  }

  /**
   * Largest similarity between any leaf of leaves1 and any leaf of leaves2. A NaN result never
   * passes the > test, so empty lists or all-NaN similarities leave negative infinity and fail the
   * assertion.
   */
  static float maxSimilarity(List leaves1, List leaves2, SimilarityMeasure S) {
    float maxSim = Float.NEGATIVE_INFINITY;
    ListIterator iterOut = leaves1.listIterator();
    while (iterOut.hasNext()) {
        TreeNode l1 = (TreeNode) iterOut.next();
        Assert.notNull(l1);
        ListIterator iterIn = leaves2.listIterator();
        while (iterIn.hasNext()) {
            TreeNode l2 = (TreeNode) iterIn.next();
            Assert.notNull(l2);
            float curSim = S.compute(l1.getInfo(), l2.getInfo());
            if (curSim > maxSim)
                maxSim = curSim;
        }
    }
    Assert.check(maxSim > Float.NEGATIVE_INFINITY, "maxSim>Float.NEGATIVE_INFINITY");
    return maxSim;
  }


  // Best score M(n,ll,rr); the loops stop early once the sub scores
  // plus the largest leaf similarity cannot beat the current maximum.
  static TreeSortScore findMax(TreeNode n, TreeNode ll, TreeNode rr, 
                               List leftScores, List rightScores, 
                               float maxSim, SimilarityMeasure S) {
      // curMax starts at negative infinity, so the first finite candidate always wins, and the
      // sub-score links are filled in as candidates win.
      TreeSortScore curMax = new TreeSortScore(n, ll, rr, Float.NEGATIVE_INFINITY);
      // Only child scores with ll (or rr) as an outer end can form the outer ends of M(n,ll,rr).
      // The arrays are sorted ascending, so the loops run from the last index down.
      TreeSortScore[] llScores = getSortedScores(leftScores, ll);
      TreeSortScore[] rrScores = getSortedScores(rightScores, rr);
      Assert.check(rrScores.length > 0, "rrScores.length>0");
      // The largest right-side score, used as the bound for the outer loop.
      TreeSortScore r0Score = rrScores[rrScores.length-1];
      for (int i=llScores.length-1; i>=0; i--) {
          TreeSortScore lScore = llScores[i];
          // Example with left scores 1,3,5, right scores 2,4 and maxSim 0.5. With lScore 5, rScore
          // 4 and sim 0.3, curMax becomes 9.3. Then rScore 2 gives 7.5 and ends the inner loop.
          // Next, lScore 3 gives 3+4+0.5=7.5 <= 9.3, so the outer loop stops, since no smaller
          // lScore can win.
          if (lScore.getScore() + r0Score.getScore() + maxSim <= curMax.getScore())
              break;
          for (int j=rrScores.length-1; j>=0; j--) {
             TreeSortScore rScore = rrScores[j];
             // Later rScore values are no larger and sim never exceeds maxSim, so no later j can
             // beat curMax.
             if (lScore.getScore() + rScore.getScore() + maxSim <= curMax.getScore())
                break;
             // lm and rm are the inner ends of the two child orders, and their similarity is the
             // gain from placing them next to each other.
             TreeNode lm = (lScore.getLeftLeaf() == ll) ? lScore.getRightLeaf() : lScore.getLeftLeaf();
             TreeNode rm = (rScore.getLeftLeaf() == rr) ? rScore.getRightLeaf() : rScore.getLeftLeaf();
              float sim = S.compute(lm.getInfo(), rm.getInfo());
              float curScore;
              // The strict < keeps the first candidate found when totals are equal.
              if (curMax.getScore() < (curScore=(lScore.getScore() + rScore.getScore() + sim))) {
                  curMax.setScore(curScore);
                  curMax.setLeftScore(lScore);
                  curMax.setRightScore(rScore);
              }
          }
      }
      Assert.notNull(curMax.getLeftScore());
      Assert.notNull(curMax.getRightScore());
      return curMax;
  }

  /**
   * Keeps the scores in list that have leaf at either outer end and sorts them ascending by score
   * via compareTo. For a leaf child, the single score has leaf at both ends.
   */
  static TreeSortScore[] getSortedScores(List list, TreeNode leaf) {
    Assert.check(! list.isEmpty(), "!list.isEmpty()");
    Assert.check(leaf.isLeaf());
    LinkedList scores = new LinkedList();
    ListIterator iter = list.listIterator();
    while (iter.hasNext()) {
      TreeSortScore s = (TreeSortScore) iter.next();
      if (s.getLeftLeaf() == leaf || s.getRightLeaf() == leaf)
        scores.add(s);
    }
    TreeSortScore[] aScores = new TreeSortScore[scores.size()];
    scores.toArray(aScores);
    Arrays.sort(aScores);
    return aScores;
  }

}
