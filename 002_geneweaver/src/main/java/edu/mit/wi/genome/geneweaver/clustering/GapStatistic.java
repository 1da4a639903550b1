package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.wi.genome.geneweaver.basic.Assert;
import edu.mit.wi.genome.geneweaver.basic.Log;
import edu.mit.wi.genome.geneweaver.basic.MathLib;

import java.io.PrintStream;

/**
 * Computes the gap statistic: the difference between cluster score of the
 * reference data and the actual cluster score.
 */
public class GapStatistic {

  private double[] _obs; // observed cluster score
  private double[] _mean; // mean reference cluster score

  private double[] _stdv;
  private int[] _div; // number of tests (of different order k)

  private long _seed; // random seed

  //--------------------------------------------------------
  /**
   * Constructs a Gap statistic object and computes gap statistic for similarity
   * matrix D using cluster number k ranging from 1 to K, using N repetitive
   * random samples, clustering algorithm C, and scoring system S.
   */
  public GapStatistic(ClusterAlgo C, SimilarityMeasure D, ClusterScore S, int N,
      int K, long seed) {

    // Both bounds must exceed one: the reference deviation divides by the run count minus one, and
    // findBestK compares successive k.
    Assert.check(K > 1, "K>1");
    Assert.check(N > 1, "N>1");
    Assert.check(D instanceof SimilarityData, "instanceof SimilarityData");

    Log.out(3, "Computing gap statistic\n", true);
    Log.out(3, "\titerations:        " + N + "\n", true);
    Log.out(3, "\tclusters:          [", true);
    for (int i = 1; i <= K; i++)
      Log.out(3, i + (i < K ? " " : ""), true);
    Log.out(3, "]\n", true);
    Log.out(3, "\tignore empty:      YES\n", true);
    Log.out(3, "\tclustering algo:   " + C.whoAmI() + "\n", true);
    Log.out(3, "\t  > " + C.toString("\n\t  > ") + "\n", true);

    _mean = new double[K]; // expected-value mean of Wk
    _stdv = new double[K]; // standard deviation of Wk
    _obs = new double[K]; // observed Wk

    _seed = seed; // random seed

    // -------------------------------------------------------
    // compute Wk on the original data:
    // -------------------------------------------------------
    computeGap(C, D, S, K);

    // -------------------------------------------------------
    // compute Wk on samples of permuted reference data:
    // -------------------------------------------------------
    computeReference(C, D, S, N, K);

    if (Log.getLevel() >= 3) {
      Log.out(3, "k\tMean\tStdev\tObs\n");
      for (int i = 0; i < _mean.length; i++) {
        Log.out(3, (i + 1) + "\t" + _mean[i] + "\t" + _stdv[i] + "\t"
            + _obs[i] + "\n");
      }
    }

  } //----------------------------------- GapStatistic()

  //------------------------------------------------------
  /** Returns the maximum number of levels (max K) */
  int maxK() {
    return _obs.length;
  }

  //------------------------------------------------------
  double[] getObs() {
    return _obs;
  }

  //------------------------------------------------------
  double[] getMean() {
    return _mean;
  }

  //------------------------------------------------------
  double[] getStdv() {
    return _stdv;
  }

  //------------------------------------------------------
  public float getE(int k) {
    Assert.check(k <= _mean.length);
    // k is one-based, so getE(1) reads index 0; only the upper bound is checked.
    return (float) (_mean[k - 1] - _obs[k - 1]);
  }

  // --------------------------------------------------
  public float getS(int k) {
    Assert.check(k <= _mean.length);
    return (float) (_stdv[k - 1]);
  }

  //------------------------------------------------------
  /**
   * finds the best value of k: increases k as long as the gap minus its
   * standard deviation exceeds the gap of the previous k.
   */
  public int findBestK() {

    int bestK = 0;
    double bestGap = Double.NEGATIVE_INFINITY;

    for (int k = 0; k < _obs.length; k++) {
      double gap = _mean[k] - _obs[k], sd = _stdv[k];
      // The loop stops at the first k whose gap minus its deviation does not beat the previous
      // gap. A NaN gap fails the comparison, so a NaN at k=1 leaves bestK at 0.
      if (gap - sd > bestGap) {
        bestK = k + 1; // (we are in 0-based index)
        bestGap = gap;
      }
      else
        break; // gain smaller than the standard deviation
    }

    Assert.check(bestK > 0, "bestK>0");
    return bestK;

  } //-------------------------------------- findBestK()

  /**
   * prints summary of constructing this object.
   * @param out PrintStream - where to print the summary to.
   */
  public void printSummary(PrintStream out, boolean columnHeader) {

    if (columnHeader)
      out.print("ncls\tnruns\tGapStat\tSD\n");
    for (int k = 0; k < maxK(); k++) {
      // _div is filled by computeReference, which the constructor always runs first.
      out.println((k + 1) + "\t" + _div[k] + "\t"
          + MathLib.round(_mean[k] - _obs[k], 3) + "\t"
          + MathLib.round(_stdv[k], 3));
    }
  } // ---------------------------------- printSummary()

  //--------------------------------------------------------
  private void computeReference(ClusterAlgo C, SimilarityMeasure D, ClusterScore S,
      int N, int K) {
    Log.out(2, "Gap statistics: computing reference\n");

    Assert.notNull(_mean, "_mean");
    Assert.notNull(_stdv, "_stdv");

    int k;
    _div = new int[K];
    for (k = 0; k < K; k++)
      _stdv[k] = _mean[k] = 0;
    for (k = 0; k < K; k++)
      _div[k] = 0;

    // A positive seed is advanced after each permutation, so runs differ but can be repeated. A
    // seed of zero or below is passed unchanged every time.
    boolean reproducible = _seed > 0;

    for (int i = 0; i < N; i++) {
      Log.out(2, "  Permutation " + (i + 1) + "\n");
      Log.out(3, "\tpermuting .. ");
      SimilarityMeasure R = D.permute(false, _seed);
      if (reproducible)
        _seed++;
      Log.out(3, "done.\n");
      Log.out(3, "\tpreprocessing .. ");
      Log.upLevel(2);
      C.preProcess(R);
      Log.dnLevel(2);
      Log.out(3, "done.\n");

      for (k = 1; k <= K; k++) {
        Log.out(3, "\tk=" + k + ") clustering .. ");
        ClusterMembership M = C.doCluster(R, k);
        int realK = M.getNonemptyClusterNum();
        double s = ClusterScore.compute(R, M);
        // Scores are tallied under the number of non-empty clusters, not the requested k.
        // Per-bucket counts can therefore differ from N, and some buckets may get none. realK must
        // be at least 1.
        _div[realK - 1]++;
        _mean[realK - 1] += s;
        _stdv[realK - 1] += s * s;
        Log.out(3, "realK=" + realK + " ");
        Log.out(3, "(W_k = " + s + ") done.\n");
      } // for k

    } // for i

    // Compute mean and std. dev.

    for (k = 0; k < K; k++) {
      double m, s2, d;
      d = _div[k];
      // Mean is sum of sums divided by n.
      // Standard deviation is sqrt((sum of squares * n - sum*sum)/(n * (n -
      // 1))).
      // we also multiply by sqrt(1 + 1/n).
      m = _mean[k];
      s2 = _stdv[k];
      // Sample deviation from sums, scaled by sqrt(1 + 1/n). For scores 2 and 4: sum 6, squares
      // 20, (20 - 36/2)/1 = 2, sqrt 2 times sqrt 1.5 gives about 1.732, mean 3. A bucket with 0 or
      // 1 runs gives NaN or an infinite value.
      _stdv[k] = Math.sqrt((s2 - m * m / d) / (d - 1)) * Math.sqrt(1 / d + 1);
      _mean[k] /= d;
    }

  } // computeReference()

  //--------------------------------------------------
  // The observed cluster score:
  //--------------------------------------------------
  private void computeGap(ClusterAlgo C, SimilarityMeasure D, ClusterScore S, int K) {
    Assert.notNull(_obs, "_obs");
    Log.out(2, "Gap statistics: computing observed\n");

    Log.upLevel(2);
    C.preProcess(D);
    Log.dnLevel(2);

    for (int k = 0; k < K; k++) {
      ClusterMembership M = C.doCluster(D, k + 1);
      int realK = M.getNonemptyClusterNum();

      // Observed scores are stored under the requested k, unlike the reference, which is keyed by
      // realK.
      _obs[k] = ClusterScore.compute(D, M);

      Log.out(4, "Cluster membership: ");
      if (Log.getLevel() >= 4)
        M.printMembershipVector(Log.getFile());
      Log.out(4, "\n");
      // This k is the zero-based index, one less than the requested cluster count.
      Log.out(3, "k=" + k + " realK=" + realK + " ");
      Log.out(3, "(Obs(W_k) = " + MathLib.round(_obs[k], 2) + ") done.\n");

    } // for k

  }

} //------------------------------------ GapStatistic{}
