/*
 * Draws random subsets of a SimilarityData's items for resampling. sample() picks a sorted set of
 * indices, builds the reduced similarity data and records the item mapping in _itemMap. map() uses
 * that mapping to carry a clustering of the subsample back onto the full item list. sample() must
 * run before map() and getItems(), which read the mapping of the latest draw.
 */
package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.wi.genome.geneweaver.basic.Assert;
import edu.mit.wi.genome.geneweaver.basic.Log;
import edu.mit.wi.genome.geneweaver.basic.RndLib;

import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

public class Subsampling extends ResamplingScheme
{
  public Subsampling(SimilarityData D, float ratio, long seed)
  { super(D);
    Assert.check(ratio>0 && ratio<1, "ratio>0 && ratio<1"); 
    // The sample size is the truncated product: ratio 0.8 over 101 items gives 80.
    _subsize = (int)(ratio*size());
    _seed = seed;
    // A positive seed is advanced after each draw, so successive subsamples differ but replay from
    // the same start; seed 0, the default, is passed unchanged every time.
    _reproducible = _seed>0;
    _itemMap = new ItemMap();
    Log.out(1,"Subsampling "+_subsize+"/"+size()+" elements\n");
  }
  public Subsampling(SimilarityData D, float ratio)
  { this(D, ratio, 0L); }
  public int  getSampleSize(){return _subsize;}
  public List getItems(){return _itemMap.getOldItems();}
  public String whoAmI()
  { return("Subsampling"); }
  public String toString(String sep)
  { return("subsize: " + _subsize + "/" + size() + sep +
           "seed:    " + _seed);
  }
  public SimilarityData sample()
  { int subset[] = RndLib.sample_wo(size(), _subsize, _seed);
    if(_reproducible)_seed++; //one-thread assumed here
    Arrays.sort(subset); //sorting is a must to preserve mapping
    if(Log.getLevel()>=4)
    { Log.out("subsample indeces: ");
      for(int i=0; i<subset.length;i++)Log.out(subset[i]+" ");
      Log.out("\n");
    }
    SimilarityData subSample = getData().subSample(subset,_itemMap);
    Assert.notNull(subSample, "subSample");
    Log.out(4,"Items sampled:     "+_itemMap.getOldItems()+"\n");
    // Tallies how often each original index has been drawn and how many draws were made.
    for(int i=0;i<subset.length;i++)_sampled[subset[i]]++;
    _total++;
    return(subSample); 
  }
  public ClusterMembership map(ClusterMembership mFrom)
  { Log.out(4,"Mapping ClusterMembership's\n");
    Log.out(4,"From:\n"+mFrom+"\n");
    // Built over the full item list with the same cluster count and threshold; items absent from
    // the subsample get only what the constructor sets.
    ClusterMembership mTo = new ClusterMembership(getData().getItems(), mFrom.getNumClusters(), mFrom.getThreshold());
    for(int c=0;c<mFrom.getNumClusters();c++)
    { List members = mFrom.getMembers(c);
      ListIterator iter = members.listIterator();
      while(iter.hasNext())
      { NodeInfo iFrom = (NodeInfo)iter.next();
        // Each subsample item is translated to its item in the full data, and its membership value
        // is copied into the same cluster number.
        NodeInfo iTo   = _itemMap.map(iFrom);
        mTo.setMembership(iTo, c, mFrom.getMembership(iFrom, c));
      }
    }
    Log.out(4,"To:\n"+mTo+"\n"); 
    return (mTo); }
    
  private int    _subsize;  
  private long   _seed;
  private boolean _reproducible; 
  private int    _total;
  private ItemMap _itemMap;  
}
