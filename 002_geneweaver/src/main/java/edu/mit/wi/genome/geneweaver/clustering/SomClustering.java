/*
 * Clusters the items of a SimilarityData with a self-organizing map. doCluster builds SOM
 * parameters for a grid of K cells, then runs the SomAlg phases in order: beforeLoopRun, loopRun,
 * afterLoopRun. It logs the parameters and cluster counts and turns each data row's cluster into a
 * ClusterMembership. The seed, advanced between calls, is the state carried from one run to the
 * next.
 */
package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.genome.dataobj.Dataset;
import edu.mit.genome.dataobj.DatasetMutable;
import edu.mit.genome.gp.algorithms.learning.unsupervised.Initialization;
import edu.mit.genome.gp.algorithms.learning.unsupervised.Neighborhood;
import edu.mit.genome.gp.algorithms.learning.unsupervised.SomAlg;
import edu.mit.wi.genome.geneweaver.basic.Assert;
import edu.mit.wi.genome.geneweaver.basic.Log;

import java.util.List;

public class SomClustering extends ClusterAlgo {
  public SomClustering(long seed)
  { _seed = seed;
    // Only a seed other than 42 is reproducible; it is advanced by one after each doCluster, so
    // repeated runs differ yet replay from the same start, while 42, the default, stays fixed for
    // every call.
    _reproducible = seed != 42L;
  }
  public SomClustering()
    { this(42L); }
  public String whoAmI()
    { return "SOM clustering"; }  
  public void      setMaxIterations(int iterations)
    { Assert.check(iterations>0, "iterations>0"); _maxIterations = iterations; }
  public void      preProcess(SimilarityMeasure D)
    { }
  public ClusterMembership doCluster(SimilarityMeasure D, int K)
    { Assert.check(D instanceof SimilarityData);
      SomAlg.CSomParams P = createSomParams(K, (SimilarityData)D);
      // The increment comes after createSomParams, so this run uses the current seed and the next
      // run the one after it.
      if(_reproducible)_seed++; //one-thread assumed here
      SomAlg SA = new SomAlg(P);
      SA.beforeLoopRun();
      try{ SA.loopRun(); }
      catch(Exception e)
      {System.err.println("SomAlg failed:");      
             e.printStackTrace();
      // A failure in the loop is rethrown unchecked with the original message, and afterLoopRun is
      // not reached.
      throw(new RuntimeException("SomAlg.doRun() failed due to:\n" + e.getMessage())); }  
      SA.afterLoopRun();
      logSomParams(4,SA);
      Log.out(4,"Results:\n");
      for(int i=0;i<K;i++)
        Log.out(4, "\tcluster num["+i+"]: "+SA.getClusterNum(i)+"\n");
        // Runs once, after the logging loop, and confirms the map built exactly K centroids, one
        // per grid cell.
        Assert.check(SA.getNumCentroids()==K, "SA.getNumCentroids()==K");
      List items = D.getItems();
      ClusterMembership CM = new ClusterMembership(items, K);
       for(int i=0; i<items.size();i++)
      { Assert.check(i==((NodeInfo)items.get(i)).getIndex());
        CM.setMembership((NodeInfo)items.get(i), SA.getCluster(i)); }
    return (CM);
  }
  public String toString(String sep)
    { return ("iterations: " + _maxIterations + sep +
			  "seed:       " + _seed);
	}  
  //----- privates ---------------------------------------------------
  private int              _maxIterations  = 10000;
  private long             _seed;
  private boolean          _reproducible;
  /**
   * _rows[K] is the number of grid rows for K clusters, and the columns are K/_rows[K]. K=12 gives
   * a 4 by 3 grid and K=15 gives 5 by 3; any K not set below keeps _rows[K]=K, a K by 1 column.
   */
  private static final int _rows[]   = new int[101];
  
  static
  { for(int i=0;i<_rows.length;i++)
      _rows[i] = i;
    _rows[4]=2;
    _rows[6]=3;
    _rows[8]=4;
    _rows[10]=5;
    _rows[12]=4;
    _rows[14]=7;
    _rows[15]=5;
    _rows[16]=4;
    _rows[18]=6;
    _rows[20]=5;
   } 
  private SomAlg.CSomParams createSomParams(int K, SimilarityData D)
    { Assert.check(K<_rows.length, "K<_rows.length");
      Assert.check(K%_rows[K]==0, "K%_rows[K]==0");
      Dataset ds = D.getData();
      Dataset our_ds = new DatasetMutable(ds); //make a new one
      // The cast to int keeps only the low 32 bits of the long seed.
      SomAlg.CSomParams p = new SomAlg.CSomParams(
                         our_ds,                           // dataset
                         _rows[K],                         // rd_numRows
                         K/_rows[K],                       // rd_numCols
                         _maxIterations,                   // int rd_maxIterations
                         Initialization.RANDOM_DATAPOINTS, // initialization
                         (int)_seed,                       // int rd_seed
                         Neighborhood.BUBBLE,              // rd_neighFunc
                         0.1f,                             //  float rd_alphaInit
                         0.005f,                           //  float rd_alphaFinal
                         5.0f,                             //  float rd_convergenceCutoff
                         0.5f);                            // float rd_epsilon
    return(p); }
  private void logSomParams(int lev, SomAlg A)
  { SomAlg.CSomParams P = A.getSomParams(); 
    Log.out(lev,"Running SOM clustering with following params:\n");
    // The cluster count is logged as rows times columns, which equals the K used to build the
    // grid.
    Log.out(lev,"\tnum clusters =  "+P.getNumCols()*P.getNumRows()+"\n");
    Log.out(lev,"\tnumRows =       "+P.getNumRows()+"\n");
    Log.out(lev,"\tnumCols =       "+P.getNumCols()+"\n");
    Log.out(lev,"\tAlpha Init =    "+P.getAlphaInit()+"\n");
    Log.out(lev,"\tAlpha Final =   "+P.getAlphaFinal()+"\n");
    Log.out(lev,"\tIterations =    "+P.getMaxIterations()+"\n");
    Log.out(lev,"\tSeed =          "+P.getSeed()+"\n"); }
}
