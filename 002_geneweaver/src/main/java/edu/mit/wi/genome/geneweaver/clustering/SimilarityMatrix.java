/*
 * Holds pairwise similarities between a list of items and merges them for agglomerative
 * clustering. It can be built from SimilarityData (each pair computed once), from a prefilled
 * SymmetricMatrix, or from a tab-delimited or .odf file; the builders write only pairs with the
 * first index below the second. _w holds a weight per pair that starts at 1.0 and is used for
 * average-link merging. merge folds the higher index into the lower one under the current link
 * rule, sets the absorbed pairs to -1, and records that index in _merged so later merges skip it.
 * order, print, toDataset and clone read or copy _s and _w.
 */
package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.genome.annotation.AnnotationFactory;
import edu.mit.genome.annotation.PrimeAnnotationFactory;
import edu.mit.genome.dataobj.Dataset;
import edu.mit.genome.dataobj.DatasetMutable;
import edu.mit.genome.dataobj.MatrixMutable;
import edu.mit.genome.dataobj.NamesPanelMutable;
import edu.mit.genome.gp.io.UniversalDecoder;
import edu.mit.wi.genome.geneweaver.basic.Assert;
import edu.mit.wi.genome.geneweaver.basic.ErrorHandler;
import edu.mit.wi.genome.geneweaver.basic.Log;
import edu.mit.wi.genome.geneweaver.basic.Util;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class SimilarityMatrix extends SimilarityMeasure {

  /**
   * File layout codes: HEADGC has two label columns per row and two leading header tokens, HEADER
   * has one of each, NOHEAD has no labels and names are generated, and HEADOD is decoded by
   * ParseFromODF.
   */
  public static final int HEADGC = 0;
  public static final int HEADER = 1;
  public static final int NOHEAD = 2;
  public static final int HEADOD = 3; // .odf format

  /* Store s(i,j)=s(j,i) for all i<j.
  If <items> is changed. you should see _s degenerates
  correctly.
   */
  SymmetricMatrix _s;

  /* Store _s(i,j) weights for all i<j. This is set to 1.0 intially,
     and degenerates with _s.
   */
  SymmetricMatrix _w;

  /** merged columns: only columns are merged.
   */
  private TreeSet _merged;

  /**
   * Link rules applied in merge: AVG_LINK takes a weight-averaged similarity, COMPLETE_LINK keeps
   * the smaller one and SINGLE_LINK keeps the larger one.
   */
  public static final int AVG_LINK=0;
  public static final int SINGLE_LINK=1;
  public static final int COMPLETE_LINK=2;

  // link functions:
  public static String typeToString(int t) {
    // Unknown codes go to ErrorHandler.exit, so the final return is reached only if that call
    // comes back.
    if (t==AVG_LINK) return "Average Link";
    else if (t==SINGLE_LINK) return "Single Link";
    else if (t==COMPLETE_LINK) return "Complete Link";
    else ErrorHandler.exit("Unrecognized link type: "+t);
    return "unknown";
  }

  public static boolean formatOk(int f) {
    return (f==HEADOD || f==HEADER || f==NOHEAD || f==HEADGC);
  }

  public static boolean linkTypeOk(int l) {
    return (l==SINGLE_LINK || l==AVG_LINK || l==COMPLETE_LINK);
  }

  /**
   * Every pair weight starts at 1.0, so a first average-link merge is a plain mean of the two
   * similarities.
   */
  public SimilarityMatrix(List items, int linkType, int dist) {
    super(items,dist);
    _s = new SymmetricMatrix(items.size());
    _w = new SymmetricMatrix(items.size(), 1.0f);
    _merged = new TreeSet();
    _link = linkType;
    Assert.check(linkTypeOk(linkType),"linkTypeOk(linkType)");
  }

  public SimilarityMatrix(List items, int linkType) {
    this(items,linkType,EUCLIDEAN);
  }

  /**
   * Create a matrix with a prefilled similarity matrix.
   *
   * @param M     an instance of SymmetricMatrix.
   * @param items identifying the row/col elements.
   * @param dist  distance function type.
   */
  public SimilarityMatrix(SymmetricMatrix M, List items, int linkType,
                             int dist) {
    super(items, dist);
    Assert.check(M.size() == items.size(), "M.size()==items.size()");
    _s = new SymmetricMatrix(M);
    _w = new SymmetricMatrix(items.size(), 1.0f);
    _merged = new TreeSet();
    _link = linkType;
    Assert.check(linkTypeOk(linkType),"linkTypeOk(linkType)");
  }

  /**
   * Visits each unordered pair once: the inner iterator starts just after the outer position, so
   * three items give (0,1), (0,2) and (1,2). Values are stored under each item's getIndex, not
   * under its list position.
   */
  public SimilarityMatrix(SimilarityData D, int linkType) {
    this(D.getItems(), linkType, D.getDist());
    Log.out(3, "Computing " + size() + "x" + size() + " similarity matrix .. ");
    ListIterator iterOut = D.getItems().listIterator();
    while (iterOut.hasNext()) {
      NodeInfo nOut = (NodeInfo)iterOut.next();
      // The last item has no later partner left to pair with.
      if (!iterOut.hasNext()) break;  // only sym matrix is stored.
      ListIterator iterIn = D.getItems().listIterator(iterOut.nextIndex());
      while (iterIn.hasNext()) {
        NodeInfo nIn = (NodeInfo)iterIn.next();
        _s.setVal(nOut.getIndex(), nIn.getIndex(), D.compute(nOut, nIn));
      }
    }
    Log.out(3, "done.\n");
  }

  public SimilarityMatrix(String fileName,int format,int linkType)
      throws IOException, EOFException, Exception {

    Log.out(3, "Opening file '" + fileName + "' ... ");

    // The .odf path sets every field itself, so the rest of this constructor is skipped.
    if (format==HEADOD)
    {
      ParseFromODF(fileName, linkType);
      return;
    }

    BufferedReader in=new BufferedReader(new FileReader(fileName));
    if (in==null) throw new IOException("cannot open file '"+fileName+"'");
    Log.out(3, "done\n");

    Log.out(3, "Reading matrix dimensions ... ");
    String line;
    // read comments:
    for (line=in.readLine(); line!=null && line.startsWith("#");
         line=in.readLine());
    if (line==null) throw new EOFException
          ("\nwhile reading matrix dim's from "+fileName);

    StringTokenizer t=new StringTokenizer(line,"\t");
    int nrow=Integer.parseInt(t.nextToken());
    int ncol=Integer.parseInt(t.nextToken());
    if (nrow!=ncol)
    throw new Exception("\nwhile reading "+fileName+": nrow and ncol must be same "+
                        "("+nrow+"x"+ncol+")");
    Log.out(3, "done, size: "+nrow+"\n");

    String[] names=new String[nrow];

    // This constructor uses the superclass's empty constructor, so items and size stay unset until
    // setItems at the end; _s and _w are sized from nrow here.
    _s=new SymmetricMatrix(nrow);
    _w=new SymmetricMatrix(nrow,1.0f);
    _merged=new TreeSet();
    _link=linkType;
    Assert.check(linkTypeOk(linkType),"linkTypeOk(linkType)");

    // read columns headers:
    if (format==HEADER) {
      Log.out(3, "Reading columns' names ('header' format) ... ");
      line=in.readLine();
      if (line==null) throw new EOFException
                          ("\nwhile reading columns header from "+fileName);
      t=new StringTokenizer(line,"\t");
      // The header needs one corner token plus one name per item, so nrow=3 needs 4 tokens.
      // StringTokenizer drops empty fields, so an empty corner cell is not counted.
      if (format==HEADER &&
          t.countTokens()!=nrow+1) throw new Exception("\nwhile reading column's headers from "+
          fileName+": "+nrow+" items expected ("+t.countTokens()+" counted)");
      t.nextToken();
      for (int i=0; i<nrow; i++) names[i]=t.nextToken();
      Log.out(3, "done.\n");
    }
    else if (format==HEADGC){ // read a format with extra columns
      Log.out(3, "Reading columns' names ('gct' format) ... ");
      line=in.readLine();
      if (line==null) throw new EOFException
                          ("\nwhile reading columns header from "+fileName);
      t=new StringTokenizer(line,"\t");
      // Two leading tokens plus nrow names, so nrow=3 needs 5 tokens; the first two are discarded.
      if (format==HEADGC &&
          t.countTokens()!=nrow+2) throw new Exception("\nwhile reading column's headers from "+
          fileName+": "+nrow+" items expected ("+t.countTokens()+" counted)");
      t.nextToken(); // skip first and second column.
      t.nextToken();
      for (int i=0; i<nrow; i++) names[i]=t.nextToken();
      Log.out(3, "done.\n");
    }
    else //Default Generate Item Name As "item0,item1,etc"
      for(int i = 0; i < nrow; i++) {
        names[i] = "item"+i;
      }

    // read contents row by row:
    for (int i=0; i<nrow; i++) {
      line=in.readLine();
      if (line==null) throw new EOFException
            ("\nwhile reading "+(i+1)+"-th row from "+fileName);
      t=new StringTokenizer(line,"\t");
      // validate row header:
      if (format==HEADER || format==HEADGC) {
        String rowName=t.nextToken();
        if (!rowName.equals(names[i])) throw new Exception
            ("\nwhile reading "+(i+1)+"-th row header: "+
             rowName+" ("+names[i]+" expected)");
      }
      // The second label column of a gct-style row must also match the name.
      if (format==HEADGC){ // read the second column also
         String rowName=t.nextToken();
         if (!rowName.equals(names[i])) throw new Exception
             ("\nwhile reading "+(i+1)+"-th row header: "+
              rowName+" ("+names[i]+" expected)");
      }
      // validate line counts:
      if (t.countTokens()!=nrow) throw new Exception
          ("\nwhile reading "+(i+1)+"-th row from "+fileName+": "+
           nrow+" items expected ("+t.countTokens()+" counted)");
      for (int j=0; j<nrow; j++) {
        // skip the diagonal:
        if (i==j) {
          t.nextToken();
        }
        else {
          float s=Float.parseFloat(t.nextToken());
          // A lower-triangle cell must equal, as an exact float, the value stored earlier from row
          // j; for example, row 2 column 0 is checked against row 0 column 2.
          if (i>j)  { // only the upper tri is stored, only check here
            if (_s.getVal(i,j)!=s)
              throw new Exception("\n("+i+","+j+")-th entry != from "+s+
                                  ": "+_s.getVal(i,j));
          }
          else {
            _s.setVal(i,j,s);
          }
        }
      } // for j
    } // for i
    in.close();

    // Names become ClusterInfo items indexed 0..nrow-1; setItems also sets the size and the closed
    // state.
    super.setItems(SimilarityMeasure.createItems(names));
  } // end of constructor read from file

  /**
   * Decodes the file with UniversalDecoder as a Dataset and rethrows a ParseException as an
   * IOException. Size comes from the row count and names from the column names; the upper triangle
   * is stored and the lower one is checked against it.
   */
  private void ParseFromODF(String fileName, int linkType) throws IOException {
    Assert.check(linkTypeOk(linkType),"linkTypeOk(linkType)");
    FileInputStream f = new FileInputStream(fileName);
    Dataset df;
    try {
        df = (Dataset) UniversalDecoder.parse(f,fileName);
    } catch (ParseException e) {
        throw new IOException("Parse exception occurred: " + e);
    }

    int nrow = df.getRowCount();
    _s=new SymmetricMatrix(nrow);
    _w=new SymmetricMatrix(nrow, 1.0f);
    _merged=new TreeSet();
    _link=linkType;

    String[] names = df.getColumnNames();

    for (int i=0; i<nrow; i++) {
        for (int j=0; j<nrow; j++) {
            // <i,j>-th entry
            float s=df.getElement(i,j);
            // Below the diagonal: compare with the value stored from row j, as in the text reader.
            if (j < i) {
                // validate consistency:
                if (_s.getVal(i,j)!=s){
                  throw new IOException("\n("+i+","+j+")-th entry != from "+s+
                          ": "+_s.getVal(i,j));
                }
            }
            else {
                // Diagonal cells are not stored.
                if(j != i) { //load matrix for required values
                  _s.setVal(i,j,s);
                }

            }
        } // for j
    } // for i

    super.setItems(SimilarityMeasure.createItems(names));
    System.out.println(fileName + " parsed into SimilarityMatrix successfully.");
  } // end of parse from odf file handler

  /**
   * Both lookups read _s by the items' indexes, so they reflect any merges done so far.
   */
  public float compute(NodeInfo obj1, NodeInfo obj2) {
    return _s.getVal(obj1.getIndex(),obj2.getIndex());
  }

  public float getVal(NodeInfo obj1, NodeInfo obj2) {
    return _s.getVal(obj1.getIndex(),obj2.getIndex());
  }

  /**
   * Only later merge calls use the new rule.
   */
  public void setLinkType(int ty) {
    Assert.check(linkTypeOk(ty));
    _link=ty;
  }
  // Unchecked assumption: n1!=n2 (column vectors are distinct).
  NodeInfo merge(TreeNode n1, TreeNode n2, float score) {
    // NOTE: for average-link: score should be the proximity.
    // for complete-link==biggest distance.

    // note the variation: avglink is the mean distance (proximity here).
    // slinkage: min dist
    // clinkage: max
    Assert.notNull(n1);
    Assert.notNull(n2);
    Assert.notNull(_s);

    // k saves bigger index, j saves smaller index
    int i1=n1.getInfo().getIndex();
    int i2=n2.getInfo().getIndex();

    // Both indexes must lie in range and differ, because the loop reads pairs against both.
    Assert.check(i1<size());
    Assert.check(i2<size());
    Assert.check(i1!=i2);

    int i,j,k;
    // Order the indexes so i1 is the smaller one; i1 survives and i2 is absorbed.
    if (i1>i2) {
      int tmp=i1;
      i1=i2;
      i2=tmp;
    }

    // i2 is merged to i1, thus update scores in i1:
    for (i=0;i<size();i++) {
      // s(i2,i) appears only when i<i2;
      if (i!=i1 && i!=i2 && !_merged.contains(new Integer(i))) {
        // s(i1,i)
        j=_s.getIndex(i,i1);
        // s(i2,i)
        k=_s.getIndex(i,i2);
        // j and k are the positions in _s of pairs (i,i1) and (i,i2); the loop skips i1, i2 and
        // every index already absorbed.
        double sj=_s.getVal(j);
        double sk=_s.getVal(k);
        double wj=_w.getVal(j);
        double wk=_w.getVal(k);

        // -1 marks pairs cleared by an earlier merge, so both pairs read here must still be live.
        Assert.check (sj!=-1,"sj!=-1");
        Assert.check (sk!=-1,"sk!=-1");
        // Weighted mean: sj=0.8 with wj=1 and sk=0.2 with wk=3 give (0.8+0.6)/4=0.35, and the pair
        // weight becomes 4.
        if (_link==AVG_LINK) {
          Assert.check(wj>0,"wj>0");
          Assert.check(wk>0,"wk>0");
          double wjk=wj+wk;
          _s.setVal(j,(float)((sj*wj+sk*wk)/wjk)); // update score
          _w.setVal(j,(float)wjk);  // update weight
        }
        else if (_link==COMPLETE_LINK) {
          _s.setVal(j,(float)(Util.min(sj,sk))); // min similarity.
        }
        else if (_link==SINGLE_LINK) {
          _s.setVal(j,(float)(Util.max(sj,sk))); // max similarity
        }
        else  ErrorHandler.exit("Unrecognized link type: "+_link);
        // remove old contents in col i2:
        _s.setVal(k,-1.0f);
        _w.setVal(k,-1.0f);
      }
    }
    // i2 stays in the item list and size is unchanged; only this set marks it as gone.
    _merged.add(new Integer(i2));
    // The merged node keeps index i1 and gets a new "meta" id from genMergeId along with the given
    // score.
    return new ClusterInfo(i1,genMergeId(),score);
  }

  /**
   * Return a new instance re-ordered row by row (col by col) based
   * on given list.
   *
   * @param items identifying the row/col elements.
   */
  public SimilarityMatrix order(List items) {
    // Each item is cloned and renumbered 0..n-1 in the given list order, and the caller's items
    // keep their indexes.
    List newItems = new LinkedList();
    int index = 0;
    for (ListIterator iter = items.listIterator();iter.hasNext();) {
      NodeInfo item = (NodeInfo)((NodeInfo)iter.next()).clone();
      item.setIndex(index++);
      newItems.add(item);
    }

    // The new matrix starts with an empty merged set and weights of 1.0, which the loop then
    // overwrites.
    SimilarityMatrix M = new SimilarityMatrix(newItems, _link, getDist());

    Object[] aItems = items.toArray(); // for faster access.

    // New pair (i,j) takes the old pair at the given items' original indexes. For items with
    // indexes 2,0,1, the new (0,1) reads the old (2,0). The loop runs over this matrix's size(),
    // so the list must hold at least that many items.
    for (int i = 0; i < (size() - 1); i++) {
      for (int j = i + 1; j < size(); j++) {
        int fi = ( (NodeInfo) aItems[i]).getIndex();

        int fj = ( (NodeInfo) aItems[j]).getIndex();
        M._s.setVal(i, j, _s.getVal(fi, fj));

        M._w.setVal(i, j, _w.getVal(fi, fj));
      }
    }
    return M;
  }

  /**
   * Writes "n<TAB>n", then a row of names, then one labelled row per item with "1" printed on the
   * diagonal; summary is not used.
   */
  public void print(PrintStream out, boolean summary) {
    out.println(size() + "\t" + size());
    out.print("\t");
    int i=0;
    Object[] items=getItems().toArray();
    for (i=0;i<size()-1;i++) {
      out.print(((ClusterInfo)items[i]).getName() + "\t");
    }
    out.println(((ClusterInfo)items[i]).getName());
    for (i=0; i<size(); i++) {
      out.print(((ClusterInfo)items[i]).getName());
      out.print("\t");
      for (int j=0; j<size(); j++) {
        if (i==j) out.print("1");
        else out.print(_s.getVal(i,j));
        if (j<size()-1) out.print("\t");
      }
      out.println();
    }
  }

  /**
   * Builds parallel arrays for the first orderItems.size() entries: order[i] is the index of the
   * i-th ordered item, and names[i] is the name at position i of this matrix's items.
   */
  public void print(PrintStream out, List orderItems, int format) {
    // assert orderItems is a subsetted list items
    Assert.check(orderItems.size()<=size(),"orderItems.size()<=size()");

    List items = getItems();
    String[] names=new String[orderItems.size()];
    int[] order=new int[orderItems.size()];
    for (int i=0; i<orderItems.size(); i++) {
      Assert.check(items.get(i) instanceof ClusterInfo,"items.get(i) instanceof ClusterInfo");
      names[i]=((ClusterInfo)items.get(i)).getName();
      order[i]=((NodeInfo)orderItems.get(i)).getIndex();
    }
    // The largest stored value is passed on to SymmetricMatrix.print together with the names and
    // the order.
    float maxV=_s.getMax();

    // write matrix to output:
    _s.print(out,names,order,maxV,format);
  }

  /**
   * Prints in the current item order.
   */
  public void print(PrintStream out, int format) {
    print(out,getItems(),format);
  }

  /**
   * The copy shares this matrix's item list, takes copies of _s and _w built with
   * SymmetricMatrix's copy constructor, and gets a cloned merged set.
   */
  public Object clone() {
    SimilarityMatrix obj = new SimilarityMatrix(getItems(), _link, getDist());
    obj._s = new SymmetricMatrix(_s);
    obj._w = new SymmetricMatrix(_w);
    obj._merged = (TreeSet) _merged.clone();
    return obj;
  }

  /**
   * Returns a Dataset representation of the similarity matrix.
   *
   * @return Dataset
   */
  public Dataset toDataset() {
    // Builds a full square matrix by writing each stored pair to both (i,j) and (j,i), then fills
    // the diagonal with _diag.
    int size = size();

    MatrixMutable mtrx = new MatrixMutable(size, size);
    DatasetMutable ds = new DatasetMutable("Sim_Mtrx", mtrx, null, null);

    for(int i = 0; i < (size - 1); i++) {
      for(int j = i + 1; j < size; j++) {
        float value = _s.getVal(i, j);

        mtrx.setElement(i, j, value);
        mtrx.setElement(j, i, value);
      } // for j
    } // for i

    for(int i = 0; i < size; i++) {
      mtrx.setElement(i, i, _diag);
    } // for i

    List label_list = new ArrayList(size);
    List items = getItems();

    for(int i = 0; i < size; i++) {
      label_list.add(((ClusterInfo)items.get(i)).getName());
    } // for i

    String[] labels = (String []) label_list.toArray(new String[size]);
    // The same labels are used for both arguments, and one panel serves as both rows and columns.
    AnnotationFactory annotation = PrimeAnnotationFactory.createAnnotationFactory(labels, labels);
    NamesPanelMutable panel = new NamesPanelMutable(label_list, annotation);

    ds.setColumns(panel);
    ds.setRows(panel);

    return ds;
  }

  /**
   * Not implemented: exits through ErrorHandler.
   *
   * @param byRow boolean
   * @param seed long
   * @return SimilarityMeasure
   */
  public SimilarityMeasure permute(boolean byRow, long seed) {
    // Always ends in ErrorHandler.exit; the null return is reached only if that call comes back.
    ErrorHandler.exit("SimilarityMatrix.permute() not implemented");
    return null;
  }

  /**
   * Statistics come straight from _s.
   */
  public double[] getStats() {
    return _s.getStats();
  }

  /**
   * Chooses a layout from the file extension (.odf, .gct or .txt); NOHEAD is never returned, and
   * any other extension goes to ErrorHandler.exit.
   */
  static int name2format(String fileName) {
    if (fileName.endsWith(".odf")) {
      return SimilarityMatrix.HEADOD;
    }
    else if (fileName.endsWith(".gct")) {
      return SimilarityMatrix.HEADGC;
    }
    else if (fileName.endsWith(".txt")) {
      return SimilarityMatrix.HEADER;
    }
    else ErrorHandler.exit("unrecognized file format: "+fileName);
    return -1;
  }

  /**
   * Field initializers run before each constructor body, so the link type set there replaces this
   * default.
   */
  private int _link=AVG_LINK;

  // matrix diagonal (if _dist==pearson, set this as 1.f):
  private float _diag=1.0f;

  private static final String _delim = "\t";
}
