package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.genome.dataobj.Dataset;
import edu.mit.wi.genome.geneweaver.basic.Assert;
import edu.mit.wi.genome.geneweaver.basic.ErrorHandler;

import java.io.PrintStream;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Base for pairwise measures. Holds the item list, its size, the distance type, a closed flag and
 * a counter for merged-cluster ids.
 */
public abstract class SimilarityMeasure
    implements Cloneable {

  /**
   * Only EUCLIDEAN and PEARSON pass distOk, so KULLBACK is rejected.
   */
  public static final int EUCLIDEAN = 0;

  // not implemented yet:
  public static final int KULLBACK = 1;

  public static final int PEARSON = 2;

  /**
   * number of elements.
   */
  private int _size;

  private List _items;

  /**
   * distance function type.
   */
  private int _dist;

  /**
   * True after construction with items or after setItems, and cleared by open().
   */
  private boolean _close;

  /** used to generate meta ids.
   */
  private int _mergeIndex=0;

  /**
   * Constructor.
   */
  SimilarityMeasure(List items, int dist) {
    Assert.check(distOk(dist),"distOk");
    _close = true;
    // The list is kept by reference and _size is captured now. Later changes to the list do not
    // update _size until setItems.
    _items = items;
    _size = items.size();
    _dist = dist;
  }

  SimilarityMeasure(List items) {
    this(items,EUCLIDEAN);
  }

  // empty constructor:
  SimilarityMeasure() {
    // Subclasses using this must call setItems before size() or getItems() mean anything.
    _close = false;
    _items = null;
    _size = 0;
    _dist = EUCLIDEAN;
  }

  /**
   * Return matrix size.
   */
  public int size() {
    return _size;
  }

  public List getItems() {
    return _items;
  }

  public int getDist() {
    return _dist;
  }

  public boolean isClose() {
    return _close;
  }

  public String dist2String() {
    if (_dist == EUCLIDEAN) {
      return "EUCLIDEAN";
    }
    else if (_dist == PEARSON) {
      return "PEARSON";
    }
    else {
      return "unknown";
    }
  }

  public void setDist(int d) {
    Assert.check(distOk(d));
    _dist = d;
  }

  protected boolean open() {
    // Returns the previous flag, so only the first call after closing gets true.
    boolean open = _close;
    _close = false;
    return open;
  }

  protected String genMergeId() {
    // Pre-increment, so the first id is meta1.
    return "meta" + String.valueOf(++ _mergeIndex);
  }

  /**
   * Set a new list of components represented by this matrix
   * and set its state to closed.
   */
  protected void setItems(List items) {
    _items = items;
    _size = items.size();
    _close = true;
  }

  /**
   * computes the cost or similarity between two NodeInfo objects.
   */
  abstract float compute(NodeInfo obj1, NodeInfo obj2);

  /**
   * Merge two objects in itsself.
   * @param n1 TreeNode
   * @param n2 TreeNode
   * @param score float, distance between n1 and n2.
   * @return NodeInfo the new merged object.
   */
  abstract NodeInfo merge(TreeNode n1, TreeNode n2, float score);

  public abstract SimilarityMeasure permute(boolean byRow, long seed);

  /**
   * applies permutations on rows <u>and</u> columns.
   * @return SimilarityMeasure
   */
  public SimilarityMeasure permute() {
    // A seed of 0 is passed when none is given.
    return permute(false, 0);
  }

  /**
   * applies permutations on rows <u>and</u> columns.
   * @return SimilarityMeasure
   */
  public SimilarityMeasure permute(boolean byRow) {
    return permute(byRow, 0);
  }

  /**
   * applies permutations on rows <u>and</u> columns.
   * @return SimilarityMeasure
   */
  public SimilarityMeasure permute(long seed) {
    return permute(false, seed);
  }

  /**
   * Generate a deep copy of <this>.
   * @return Object
   */
  public abstract Object clone();

  public abstract Dataset toDataset();

  public abstract void print(PrintStream out, boolean summary);

  public void print(PrintStream out) {
    print(out, false);
  }

  /**
   * @return ClusterInfo
   * @param name String
   */
  public ClusterInfo findItem(String name) {
    // Linear search for the first name match, returning null if absent. Every item must be a
    // ClusterInfo.
    for (ListIterator iter = _items.listIterator(); iter.hasNext(); ) {
      ClusterInfo item = (ClusterInfo) iter.next();
      if (item.getName().equals(name)) {
        return item;
      }
    }
    return null;
  }

  /**
   * Get list of <ClusterInfo> corresponding to fromItems.
   * @param fromItems List
   * @return List
   */
  public List findItems(List fromItems) {
    // Results follow fromItems order, and any name not found exits.
    List toItems = new LinkedList();
    for (ListIterator iter = fromItems.listIterator(); iter.hasNext(); ) {
      ClusterInfo fromItem = (ClusterInfo) iter.next();
      ClusterInfo toItem = findItem(fromItem.getName());
      if (toItem == null) {
        ErrorHandler.exit("item not found: " + fromItem);
      }
      toItems.add(toItem);
    }
    return toItems;
  }

  /**
   * Check whether <d> is a valid distance type
  */
  public static boolean distOk(int d) {
    return d == EUCLIDEAN || d == PEARSON;
  }

  /** Converts a string array into a list of ClusterInfo objects.
   * All items are assumed to correspond to individual clusters.
   * @param names String[]
   * @return List - contains <ClusterInfo> objs.
   */
  protected static List createItems(String[] names) {
    LinkedList items = new LinkedList();
    for (int i = 0; i < names.length; i++) {
      // Each index equals the name's array position.
      items.add(new ClusterInfo(i, names[i]));
    }
    return items;
  }
}
