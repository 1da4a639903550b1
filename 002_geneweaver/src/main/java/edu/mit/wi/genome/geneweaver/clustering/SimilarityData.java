package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.genome.annotation.PrimeAnnotationFactory;
import edu.mit.genome.dataobj.Dataset;
import edu.mit.genome.dataobj.DatasetMutable;
import edu.mit.genome.dataobj.DatasetTransposedView;
import edu.mit.genome.dataobj.MatrixMutable;
import edu.mit.genome.dataobj.NamesPanelMutable;
import edu.mit.wi.genome.geneweaver.basic.Assert;
import edu.mit.wi.genome.geneweaver.basic.MathLib;

import java.io.IOException;
import java.io.PrintStream;
import java.text.ParseException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

/**
 * Similarities computed from the observations themselves: one data row per item, the columns are
 * its features. merge() clusters in place: the lower-indexed cluster keeps the members' mean
 * profile and the other index is retired. The original rows stay in _data for marginalLike.
 */
public class SimilarityData extends SimilarityMeasure {

  /**
   * Reads a .gct/.odf file; byRow true makes the genes (rows of the file) the items, false the
   * samples (columns).
   */
  public SimilarityData(String fileName, boolean byRow, int dist)
      throws IOException, ParseException {
    this(fileName, byRow, dist, 0);
  }

  /**
   * norm 1 standardizes each row of the file, 2 each column, 3 both alternately (setNormN times,
   * or until the change is small when that is 0).
   */
  public SimilarityData(String fileName, boolean byRow, int dist, int norm)
      throws IOException, ParseException {
    // The empty base constructor runs, so dist and items are set here.
    setDist(dist);
    DatasetMutable db = new DatasetMutable(GCData.loadDataset(fileName));

    // normalize in the orientation of the file:
    GCData gc = new GCData(db);
    if (norm == 1) {
      gc.rowNormalize();
    }
    else if (norm == 2) {
      gc.colNormalize();
    }
    else if (norm == 3) {
      if (_normN > 0) gc.allNormalize(_normN);
      else gc.allNormalize();
    }

    // one row per item, named after the row:
    _data = byRow ? db : new DatasetMutable(new DatasetTransposedView(db));
    loadProfiles();
    super.setItems(SimilarityMeasure.createItems(_data.getRowNames()));
  }

  /**
   * New instance over items with the given data, taking alpha and gamma from <from>.
   */
  private SimilarityData(SimilarityData from, List items, DatasetMutable data) {
    super(items, from.getDist());
    _data = data;
    _alpha = from._alpha;
    _gamma = from._gamma;
    loadProfiles();
  }

  /**
   * Every row is its own cluster again: its profile is the data row and its only member itself.
   */
  private void loadProfiles() {
    int n = _data.getRowCount();
    _profiles = new float[n][getNumFeatures()];
    _members = new LinkedList[n];
    for (int i = 0; i < n; i++) {
      for (int j = 0; j < getNumFeatures(); j++) {
        _profiles[i][j] = _data.getElement(i, j);
      }
      _members[i] = new LinkedList();
      _members[i].add(new Integer(i));
    }
  }

  public static void setNormN(int n) {
    _normN = n;
  }

  public void setAlpha(float alpha) {
    _alpha = alpha;
  }

  public void setGamma(float gamma) {
    _gamma = gamma;
  }

  /**
   * The data with one row per item, as read (and normalized), not merged.
   */
  public Dataset getData() {
    return _data;
  }

  public int getNumFeatures() {
    return _data.getColumnCount();
  }

  /**
   * Minus the Euclidean distance (EUCLIDEAN) or the correlation (PEARSON) of the two profiles.
   */
  public float compute(NodeInfo obj1, NodeInfo obj2) {
    float[] x = _profiles[obj1.getIndex()];
    float[] y = _profiles[obj2.getIndex()];
    if (getDist() == PEARSON) {
      return (float) MathLib.pearsn(x, y);
    }
    double d = 0;
    for (int j = 0; j < x.length; j++) {
      double diff = x[j] - y[j];
      d += diff * diff;
    }
    return (float) -Math.sqrt(d);
  }

  // Unchecked assumption: neither index was retired by an earlier merge.
  NodeInfo merge(TreeNode n1, TreeNode n2, float score) {
    Assert.notNull(n1);
    Assert.notNull(n2);

    int i1 = n1.getInfo().getIndex();
    int i2 = n2.getInfo().getIndex();
    Assert.check(i1 != i2);
    // i1 is the smaller index, which keeps the merged cluster.
    if (i1 > i2) {
      int tmp = i1;
      i1 = i2;
      i2 = tmp;
    }

    // mean profile weighted by the cluster sizes:
    double w1 = _members[i1].size();
    double w2 = _members[i2].size();
    float[] p1 = _profiles[i1];
    float[] p2 = _profiles[i2];
    for (int j = 0; j < p1.length; j++) {
      p1[j] = (float) ((p1[j] * w1 + p2[j] * w2) / (w1 + w2));
    }
    _members[i1].addAll(_members[i2]);
    _profiles[i2] = null;
    _members[i2] = null;
    return new ClusterInfo(i1, genMergeId(), score);
  }

  /**
   * Log marginal likelihood of the original rows of c's members.
   */
  public float marginalLike(ClusterInfo c) {
    return marginalLike(_members[c.getIndex()]);
  }

  /**
   * Log marginal likelihood of the original rows of the members of a and b together.
   */
  public float marginalLike(ClusterInfo a, ClusterInfo b) {
    List members = new LinkedList(_members[a.getIndex()]);
    members.addAll(_members[b.getIndex()]);
    return marginalLike(members);
  }

  /**
   * Each feature is independent and Normal with a Normal-Gamma prior (alpha, gamma).
   */
  private float marginalLike(List members) {
    double n = members.size();
    double a = _alpha;
    double g = _gamma;
    double ml = 0;
    for (int j = 0; j < getNumFeatures(); j++) {
      double m = 0;
      for (ListIterator iter = members.listIterator(); iter.hasNext(); ) {
        m += _data.getElement(((Integer) iter.next()).intValue(), j);
      }
      m /= n;
      double S = 0;
      for (ListIterator iter = members.listIterator(); iter.hasNext(); ) {
        double dev = _data.getElement(((Integer) iter.next()).intValue(), j) - m;
        S += dev * dev;
      }
      ml += -n / 2 * Math.log(2 * Math.PI) + 0.5 * Math.log(g / (g + n))
          + MathLib.logGamma(a + n / 2) - MathLib.logGamma(a)
          - (a + n / 2) * Math.log(1 + S / 2 + g * n * m * m / (2 * (g + n)));
    }
    return (float) ml;
  }

  public SimilarityMatrix computeMatrix(int linkType) {
    return new SimilarityMatrix(this, linkType);
  }

  /**
   * New data over the same items: each feature's values shuffled among the items (byRow false),
   * or each item's values among its features (true). Only a seed above 0 repeats.
   */
  public SimilarityMeasure permute(boolean byRow, long seed) {
    DatasetMutable data = new DatasetMutable(_data);
    GCData gc = new GCData(data);
    long s = (seed > 0) ? seed : new Random().nextLong();
    if (byRow) gc.rowShuffle(s);
    else gc.colShuffle(s);
    return new SimilarityData(this, getItems(), data);
  }

  /**
   * Copies values and merge state; the item list is shared.
   */
  public Object clone() {
    SimilarityData obj = new SimilarityData(this, getItems(), new DatasetMutable(_data));
    for (int i = 0; i < _profiles.length; i++) {
      obj._profiles[i] = (_profiles[i] == null) ? null : (float[]) _profiles[i].clone();
      obj._members[i] = (_members[i] == null) ? null : new LinkedList(_members[i]);
    }
    return obj;
  }

  /**
   * New data over the same items with only the given feature columns, in that order.
   */
  public Object clone(int[] features) {
    int n = _data.getRowCount();
    MatrixMutable mtrx = new MatrixMutable(n, features.length);
    String[] names = _data.getColumnNames();
    String[] columns = new String[features.length];
    for (int j = 0; j < features.length; j++) {
      columns[j] = names[features[j]];
      for (int i = 0; i < n; i++) {
        mtrx.setElement(i, j, _data.getElement(i, features[j]));
      }
    }
    return new SimilarityData(this, getItems(),
                              newData(mtrx, _data.getRowNames(), _data.getRowDescriptions(),
                                      columns));
  }

  /**
   * New data holding the rows of the items at the subset positions; map is created from these
   * items and the new data uses map's new items.
   */
  public SimilarityData subSample(int[] subset, ItemMap map) {
    Object[] items = getItems().toArray();
    List oldItems = new LinkedList();
    MatrixMutable mtrx = new MatrixMutable(subset.length, getNumFeatures());
    String[] names = _data.getRowNames();
    String[] oldDescriptions = _data.getRowDescriptions();
    String[] rows = new String[subset.length];
    String[] descriptions = new String[subset.length];
    for (int i = 0; i < subset.length; i++) {
      NodeInfo item = (NodeInfo) items[subset[i]];
      oldItems.add(item);
      rows[i] = names[item.getIndex()];
      descriptions[i] = oldDescriptions[item.getIndex()];
      for (int j = 0; j < getNumFeatures(); j++) {
        mtrx.setElement(i, j, _data.getElement(item.getIndex(), j));
      }
    }
    map.create(oldItems);
    return new SimilarityData(this, map.getNewItems(),
                              newData(mtrx, rows, descriptions, _data.getColumnNames()));
  }

  /**
   * Row/column normalizes the data until the change is at most epsilon; merges are undone.
   */
  public void allNormalize(double epsilon) {
    new GCData(_data).allNormalize(epsilon);
    loadProfiles();
  }

  /**
   * A dataset of mtrx with these labels, so that it can be copied like the data read from file.
   */
  private static DatasetMutable newData(MatrixMutable mtrx, String[] rows,
                                        String[] descriptions, String[] columns) {
    return new DatasetMutable("SimilarityData", mtrx,
        new NamesPanelMutable(Arrays.asList(rows),
            PrimeAnnotationFactory.createAnnotationFactory(rows, descriptions)),
        new NamesPanelMutable(Arrays.asList(columns),
            PrimeAnnotationFactory.createAnnotationFactory(columns, columns)));
  }

  public Dataset toDataset() {
    return new DatasetMutable(_data);
  }

  public void print(PrintStream out, boolean summary) {
    // A size line, then one line per item: its name and, without summary, its values.
    out.println(size() + "\t" + getNumFeatures());
    for (ListIterator iter = getItems().listIterator(); iter.hasNext(); ) {
      ClusterInfo item = (ClusterInfo) iter.next();
      out.print(item.getName());
      if (!summary) {
        for (int j = 0; j < getNumFeatures(); j++) {
          out.print("\t" + _data.getElement(item.getIndex(), j));
        }
      }
      out.println();
    }
  }

  /**
   * original data, one row per item.
   */
  private DatasetMutable _data;

  /**
   * current profile of each cluster, by index (null once merged into a lower index).
   */
  private float[][] _profiles;

  /**
   * rows (Integer) of each cluster's members, by index (null once merged).
   */
  private LinkedList[] _members;

  private float _alpha = 1.0f;

  private float _gamma = 1.0f;

  /**
   * number of row/column rounds for norm 3; 0 means until the change is small.
   */
  private static int _normN = 0;
}
