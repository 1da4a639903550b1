/*
 * Stores a symmetric n by n float matrix without its diagonal, packed as an upper triangle of
 * n(n-1)/2 values, so getVal(i,j) and getVal(j,i) reach the same cell. Element-wise arithmetic
 * combines matrices of equal size, and getStats summarises the stored values. print writes the
 * matrix in a chosen row order, either as tab-delimited text or, for HEADOD, as an ODF dataset
 * built in printODF.
 */
package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.genome.dataobj.Dataset;
import edu.mit.genome.dataobj.DefaultFeaturesetProperties;
import edu.mit.genome.gp.io.UniversalDataEncoder;
import edu.mit.genome.util.ArrayOArrays;
import edu.mit.wi.genome.geneweaver.basic.Assert;
import edu.mit.wi.genome.geneweaver.basic.ErrorHandler;

import java.io.PrintStream;
import java.util.HashMap;

public class SymmetricMatrix
{
  public SymmetricMatrix(int n, float zero)
  { Assert.check(n>1,"n>1");
    _mx = new float[triangleSize(n)];
    _n = n;
    int i=0;
    while(i<_mx.length)_mx[i++] = zero;
  }
  public SymmetricMatrix(int n)
  { this(n, 0.0f); }
  public SymmetricMatrix(SymmetricMatrix s)
  { Assert.notNull(s);
    _mx = new float[s._mx.length];
    _n = s._n;
    for(int i=0; i<_mx.length;i++)_mx[i] = s._mx[i];
  }
  int      size(){return _n;}
  public float    getVal(int i, int j){ return _mx[ getIndex(i,j) ];  }
  float    setVal(int i, int j, float v)
  { return(_mx[getIndex(i,j)] = v);}
  void     incr(int i, int j, float v){_mx[ getIndex(i,j) ] += v;}
  void     decr(int i, int j, float v){_mx[ getIndex(i,j) ] -= v;}
  /**
   * This method and the three after it work element-wise over the packed arrays, so both matrices
   * must have the same n.
   */
  void     sum(SymmetricMatrix D)
  { Assert.check(size()==D.size());
    for(int i=0;i<_mx.length;i++)_mx[i] += D._mx[i];}
  void     subtract(SymmetricMatrix D)
  { Assert.check(size()==D.size());
    for(int i=0;i<_mx.length;i++)_mx[i] -= D._mx[i];}
  void     multiply(SymmetricMatrix D)
  { Assert.check(size()==D.size());
    for(int i=0;i<_mx.length;i++)_mx[i] *= D._mx[i];}
  void     divide(SymmetricMatrix D)
  { Assert.check(size()==D.size());
    for(int i=0;i<_mx.length;i++)
    { Assert.check(D._mx[i]>0 || _mx[i]==0, "D._mx[i]>0 || _mx[i]==0");
      if(_mx[i]>0)_mx[i] /= D._mx[i]; } }
  void     sqrt()
  { for(int i=0;i<_mx.length; i++)
      _mx[i] = (float)Math.sqrt(_mx[i]); }
  float    getMax()
  { float m = Float.NEGATIVE_INFINITY;
    for(int i=0; i<_mx.length;i++)
      if(_mx[i]>m)m=_mx[i];
    return(m); }
  /**
   * Returns min, max, mean and sample standard deviation, in that order, of the stored values,
   * which exclude the diagonal.
   */
  double[]  getStats()
  { double stats[] = new double[4];
    stats[0] = Double.POSITIVE_INFINITY;
    stats[1] = Double.NEGATIVE_INFINITY;
    stats[2] = stats[3] = 0;
    for(int i=0;i<_mx.length;i++)
    { if(_mx[i]<stats[0]) stats[0] = _mx[i];
      if(_mx[i]>stats[1]) stats[1] = _mx[i];
      stats[2] += _mx[i]; stats[3] += _mx[i]*_mx[i]; }
    // Computed while stats[2] still holds the sum, before it becomes the mean; with n=2 there is a
    // single value and this gives 0/0, which is NaN.
    stats[3] = Math.sqrt((stats[3]-(stats[2]*stats[2])/_mx.length)/(_mx.length-1));
    stats[2] /= _mx.length;
    return(stats); }
  
  // index into the packed upper triangle (i<j after swapping)
  int    getIndex(int i, int j) 
  { if(i>j) {int tmp=i;i=j;j=tmp;}
    // Diagonal pairs have no slot, so i==j fails the check.
    Assert.check(i<j,"i<j"); Assert.check(i<_n,"i<_n");
	 // Row i starts after the values of the i earlier rows, which hold (n-1)+...+(n-i) values;
	 // with n=4, (0,1) maps to 0, (1,2) to 3 and (2,3) to 5, the last of 6.
	 i=i*_n-i*(i+1)/2+ j- i-1;
	 Assert.check(i<_mx.length,"i<_mx.length");
	 return (i); }
  /**
   * Flat-index accessors address the packed array directly, using positions as getIndex returns
   * them.
   */
  float  getVal(int i){ return(_mx[i]); }
  float  setVal(int i, float v){ _mx[i]=v; return(v); }
  void   incr(int j, float v){_mx[j] += v;}
  void   decr(int j, float v){_mx[j] -= v;}
  
  // format HEADOD writes ODF, HEADGC adds the "#1.2" header and a description column, NOHEAD
  // prints values only (the format codes of SimilarityMatrix)
  void print(PrintStream out, String[] names, int[] order, float maxV, int format){
    Assert.check(names==null || names.length==size(),"names==null || names.length==size()");
    Assert.check(order.length<=size(),"order.length<=size()");
    if(format==SimilarityMatrix.HEADOD) { printODF(out, names, order, maxV); return; }
    if(format==SimilarityMatrix.HEADGC) out.println("#1.2");
    if(format != SimilarityMatrix.NOHEAD)
      out.print(size()+_delim+size()+"\n"+"Name"+_delim);
    if(format==SimilarityMatrix.HEADGC)out.print("Description"+_delim);
    if(format != SimilarityMatrix.NOHEAD){ 
      for(int i=0;i<order.length-1;i++)
        out.print(names[order[i]]+_delim);
      out.println(names[order[order.length-1]]); }
    for(int i=0; i<order.length; i++)
    { if(format != SimilarityMatrix.NOHEAD)
        out.print(names[order[i]]+_delim);
      if(format==SimilarityMatrix.HEADGC)out.print(names[order[i]]+_delim);
      // order may list only some indices. The diagonal is printed as maxV, and names are required
      // for every format except NOHEAD.
      for(int j=0;j<order.length;j++)
      { if(i==j)out.print(maxV);
        else out.print( _mx[getIndex(order[i],order[j])] );
        if(j<order.length-1)out.print(_delim); }
      out.println();
    }
  }
  void print
  (PrintStream out, String[] names, float maxV, int format)
  { int order[] = new int[size()];
    for(int i=0; i<order.length;i++)order[i]=i;
    print(out, names, order, maxV, format);}
  void print(PrintStream out)
  { print(out, null, 1.0f, SimilarityMatrix.NOHEAD); }
    
private static String _delim = "\t";
//static member functions
//------------------------
protected static int triangleSize(int n)
  { return(n*(n-1)/2); }
  //----- data members ---------------------------------
private float                     _mx[];
private int                       _n;

void printODF(PrintStream out, String[] names, int[] order, float maxV){
  Dataset d = null;
  float[] data = new float[_n * _n];
  Class[] classes = new Class[_n];
  for(int i = 0; i < _n; i++){
    classes[i] = float.class;
  }
  ArrayOArrays a = new ArrayOArrays(_n, classes);
  // Unlike the text formats, rows here run over all _n positions, so order must have length _n;
  // the diagonal takes maxV and the other cells come from the triangle in the given order.
  for(int i = 0; i < _n; i++){
    for(int j = 0; j < _n; j++){
      int k = i;
      if(i != j) k = getIndex(order[i],order[j]);
      a.setFloat(i == j ? maxV : getVal(k));
    }
  }
  String[] descriptions = new String[_n];
  String[] ordered = new String[_n];
  // Descriptions are empty strings, and the reordered names serve as both row and column labels.
  for(int i = 0; i < _n; i++){
    descriptions[i] = "";
    ordered[i] = names[order[i]];
  }
  HashMap attr = new HashMap();
  DefaultFeaturesetProperties df = new DefaultFeaturesetProperties("SymmetricMatrix", "SymmetricMatrix", ordered, descriptions, ordered, descriptions, classes, a, attr);
  try {
    UniversalDataEncoder.encode(df, out);
  } catch(Exception e) {
    // Any encoding failure ends through ErrorHandler.exit instead of returning to the caller.
    ErrorHandler.exit("Exception occurred while writing ODF file: " + e);
  }
}

}
