/*
 * Computes the same leaf ordering as TreeSort but with LinkedList-typed signatures.
 * findOptSorting, findMax, maxSimilarity and getSortedScores build the per-node TreeSortScore
 * lists bottom-up, and two readers turn the best root score into an item order. sort recurses
 * through doSort, while oldSort walks the score links with an explicit stack. Both readers rely on
 * the sub-score links set by findMax, so findOptSorting must run first. _level is static state
 * shared across calls and used only in log lines.
 */
package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.wi.genome.geneweaver.basic.Assert;
import edu.mit.wi.genome.geneweaver.basic.Log;
import edu.mit.wi.genome.geneweaver.basic.Util;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Stack;

public class TreeSortOld {

  public static LinkedList sort(LinkedList scores) {
    TreeSortScore maxScore = null;
    ListIterator iter = scores.listIterator();
    while (iter.hasNext()) {
      TreeSortScore curScore = (TreeSortScore) iter.next();
      // The strict comparison keeps the earliest score on ties, and an empty list fails the
      // assertion below.
      if (maxScore == null || curScore.getScore() > maxScore.getScore())
        maxScore = curScore;
    }
    Assert.notNull(maxScore, "maxScore");

    Log.out(4, maxScore + " has max score: " + maxScore.getScore() + "\n");
    // Util.min and Util.max of the two outer leaves decide which end of the order is written
    // first.
    TreeNode  ll = (TreeNode) Util.min(maxScore.getLeftLeaf(), maxScore.getRightLeaf());
    TreeNode rr = (TreeNode) Util.max(maxScore.getLeftLeaf(), maxScore.getRightLeaf());
    Log.out(3, "top left leaf:  " + ll + "\n");
    Log.out(3, "top right leaf: " + rr + "\n");
    // Requires the chosen first leaf to be the stored left leaf, which findMax always takes from
    // the left child.
    Assert.check(ll == maxScore.getLeftLeaf(), "ll==maxScore.getLeftLeaf()");
    return doSort(maxScore, ll, rr);
    
  }

  static LinkedList doSort(TreeSortScore s, TreeNode ll, TreeNode rr) {
    LinkedList order = new LinkedList();
    // A leaf score has its own node at both ends and no sub scores, so it contributes one item.
    if (s.isLeaf()) {
      Assert.check(s.getLeftLeaf() == s.getRightLeaf());
      order.add(s.getLeftLeaf().getInfo());
      return order;
    }
    TreeSortScore ls = null;
    TreeSortScore rs = null;
    // The sub score that contains ll opens the order. Otherwise the node is read mirrored.
    if (s.getLeftScore().memberLeaf(ll)) {
        ls = s.getLeftScore();
        rs = s.getRightScore();
    } else {
        ls = s.getRightScore();
        rs = s.getLeftScore();
    }
    // lr and rl are the inner ends that become neighbours, and each half runs from its outer leaf
    // to its inner leaf.
    TreeNode lr = ls.getLeftLeaf() == ll ? ls.getRightLeaf() : ls.getLeftLeaf();
    TreeNode rl = rs.getLeftLeaf() == rr ? rs.getRightLeaf() : rs.getLeftLeaf();
    order.addAll(doSort(ls, ll, lr));
    order.addAll(doSort(rs, rl, rr));
    return order;
  }

  /**
   * Produces the same order without recursion. Each stack entry pairs a score with the leaf that
   * must open its stretch of the order.
   */
  public static LinkedList oldSort(LinkedList scores) {
    TreeSortScore maxScore = null;
    ListIterator iter = scores.listIterator();
    while (iter.hasNext()) {
      TreeSortScore curScore = (TreeSortScore) iter.next();
      // Same best-score pick as sort. Ties keep the earliest score, and an empty list fails the
      // assertion.
      if (maxScore == null || curScore.getScore() > maxScore.getScore())
        maxScore = curScore;
    }
    Assert.notNull(maxScore, "maxScore");
    Log.out(4, maxScore + " has max score: " + maxScore.getScore() + "\n");
    Stack nodes = new Stack();
    LinkedList order = new LinkedList();
    TreeNode leftmost = (TreeNode) Util.min(maxScore.getLeftLeaf(), maxScore.getRightLeaf());
    Log.out(4, "Left most leaf: " + leftmost + "\n");
    // Local holder for one pending stretch: its opening leaf and the score describing it.
    class Pair { TreeNode _leftmost; TreeSortScore _score;
      Pair(TreeNode n, TreeSortScore s) { _leftmost = n; _score = s; }  }
    nodes.push(new Pair(leftmost, maxScore));
    // Entries are popped depth-first, so leaves are appended from left to right.
    while (! nodes.empty()) {
      Pair p = (Pair) nodes.pop();
      Assert.notNull(p, "p");
      TreeSortScore s = p._score;
      if (s.isLeaf()) {
        order.add(s.getLeftLeaf().getInfo());
        Log.out(3, "Adding " + s.getLeftLeaf().getInfo() + "\n");
      } else {
        TreeSortScore ls = null;
        TreeSortScore rs = null;
        // The side is chosen by comparing with the score's stored left leaf, which findMax takes
        // from the left child.
        if (p._leftmost == s.getLeftLeaf()) {
          ls = s.getLeftScore();
          rs = s.getRightScore();
        } else {
          ls = s.getRightScore();
          rs = s.getLeftScore();
        }
        Assert.check(p._leftmost == ls.getLeftLeaf() || 
                     p._leftmost == ls.getRightLeaf(),
                     "p._leftmost==ls.getLeftLeaf() || p._leftmost==ls.getRightLeaf()");
        TreeNode lr = p._leftmost == ls.getLeftLeaf() ? ls.getRightLeaf() : ls.getLeftLeaf();
        // rr is the far outer end of s, which must close the second half, so rl, the other end of
        // rs, opens it.
        TreeNode rr = p._leftmost == s.getLeftLeaf() ? s.getRightLeaf() : s.getLeftLeaf();
        TreeNode rl = rs.getLeftLeaf() == rr ? rs.getRightLeaf() : rs.getLeftLeaf();
        // The second half is pushed before the first, so LIFO order pops the first half next.
        nodes.push(new Pair(rl, rs));
        nodes.push(new Pair(p._leftmost, ls));
      }
    }
    // Every leaf under the root node must be emitted exactly once.
    Assert.check(order.size() == maxScore.getNode().countLeaves(), 
                 "order.size()==maxScore.getNode().countLeaves()");
    return order;
  }


  /**
   * Recursion depth of findOptSorting, used only in log lines and decremented on every return
   * path.
   */
  static int _level = 0;

  /**
   * Returns one score per pair of a left-child leaf and a right-child leaf, each being the best
   * order of n's leaves with those ends. A node whose children hold 2 and 3 leaves yields 6
   * scores.
   */
  public static LinkedList findOptSorting(TreeNode n, SimilarityMeasure S) {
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
    LinkedList leftScores = findOptSorting(leftNode, S);
    Log.out(4, "left done, " + leftScores.size() + " scores computed.\n");
    Log.out(4, "computing right scores\n");
    LinkedList rightScores = findOptSorting(rightNode, S);
    Log.out(4, "right done, " + rightScores.size() + " scores computed.\n");
    // getLeaves must return a LinkedList here, or the cast throws ClassCastException.
    LinkedList leftLeaves  = (LinkedList) leftNode.getLeaves();
    LinkedList rightLeaves = (LinkedList) rightNode.getLeaves();
    Log.out(4, "left leaves:  " + leftLeaves + "\n");
    Log.out(4, "right leaves: " + rightLeaves + "\n");
    // Upper bound on any join similarity at this node, used by findMax to stop its loops early.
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
   * Largest similarity across the two leaf lists. NaN never passes the > test, so empty lists or
   * all-NaN results fail the assertion.
   */
  static float maxSimilarity(LinkedList leaves1, LinkedList leaves2, SimilarityMeasure S) {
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
                               LinkedList leftScores, LinkedList rightScores,
                               float maxSim,
                               SimilarityMeasure S) {
      // curMax starts at negative infinity, so the first finite candidate always replaces it and
      // sets its sub-score links.
      TreeSortScore curMax = new TreeSortScore(n, ll, rr, Float.NEGATIVE_INFINITY);
      // Only child scores that end at ll (or rr) qualify. The arrays are sorted ascending, so the
      // loops run from the last index down.
      TreeSortScore[] llScores = getSortedScores(leftScores, ll);
      TreeSortScore[] rrScores = getSortedScores(rightScores, rr);
      Assert.check(rrScores.length > 0, "rrScores.length>0");
      // The largest right-side score, used as the bound for the outer loop.
      TreeSortScore r0Score = rrScores[rrScores.length-1];
      for (int i=llScores.length-1; i>=0; i--) {
          TreeSortScore lScore = llScores[i];
          // Example with left scores 1,3,5, right scores 2,4 and maxSim 0.5. lScore 5 with rScore
          // 4 and sim 0.3 gives curMax 9.3. Then lScore 3 gives 3+4+0.5=7.5 <= 9.3, so no smaller
          // lScore can win and the loop stops.
          if (lScore.getScore() + r0Score.getScore() + maxSim <= curMax.getScore())
              break;
          for (int j=rrScores.length-1; j>=0; j--) {
             TreeSortScore rScore = rrScores[j];
             // Later rScore values are no larger and sim never exceeds maxSim, so no later j can
             // beat curMax.
             if (lScore.getScore() + rScore.getScore() + maxSim <= curMax.getScore())
                break;
             // lm and rm are the inner ends of the two child orders, and their similarity is the
             // gain from joining them.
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
   * Keeps the scores in list that have leaf at either outer end and sorts them ascending by score.
   * A leaf child's single score has leaf at both ends.
   */
  static TreeSortScore[] getSortedScores(LinkedList list, TreeNode leaf) {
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
