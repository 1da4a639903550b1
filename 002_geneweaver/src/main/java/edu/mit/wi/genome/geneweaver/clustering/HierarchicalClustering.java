package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.wi.genome.geneweaver.basic.Assert;
import edu.mit.wi.genome.geneweaver.basic.ErrorHandler;
import edu.mit.wi.genome.geneweaver.basic.Log;
import edu.mit.wi.genome.geneweaver.basic.Verbose;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class HierarchicalClustering extends ClusterAlgo {
  /* VARIABLES for the clustering method
     _accept is the acceptance criterion,
     _numClusters the num of clusters to create
  */
  private HierarchyTree _ht = null;       // hierarchy tree
  private AcceptCriterion _accept;        // test to decide about splits (default: no test)
  private int _numClusters;               // num of clusters to generate
  private int _link;                      // type of linkage

  private static String _usage =
    "\n"+
    " USAGE: HierarchicalClustering <data> [options]\n"+
    "  <data>       file containing the data, can be a similarity matrix\n"+
    "               or the original dataset of observations (see -r option).\n"+
    " OPTIONS:\n"+
    "  -r           <data> is file of observations (default is similarity matrix).\n"+
    "  -h<0|1|2|3>  <data>'s format: 0 ('.gct', DEFAULT), 1 (col/row labels),\n"+
    "               2 (no lbls), 3 ('.odf')\n"+
    "  -c[1|2]      cluster 1:rows/genes, 2:(default) columns/experiments).\n"+
    "  -n[1|2|3]    normalize data, 1: row-wise (default), 2: col-wise, 3: both.\n"+
    "  -N <NumIter> row/column normalize data <NumIter> times (it overrides -n).\n"+
    "  -K <NClass>  number of clusters to create (default: 1).\n"+
    "  -L <merge>   merge type, <merge> can be: average(DEFAULT)|single|complete.\n"+
    "  -D <dist>    distance measure, <dist> can be: EUCLIDEAN(default)|PEARSON.\n"+
    "  -s           optimal sorting of leaves (DEFAULT is R's heuristic order).\n"+
    "  -e           output data in Eisen's Tree View format.\n"+
    "  -o < file>    write results to output file.\n"+
    "\n"+
    " DEBUGGING OPTIONS:\n"+
    "  -l<level>    level of verbosity to log file (>=0).\n"+
    "  -v<level>    level of verbosity to stderr (>=0).\n"
    
    ;

  // constructor w/ different extensions
  public HierarchicalClustering(AcceptCriterion criterion,
                                int link) {
    _link = link;
    // A null criterion becomes a plain AcceptCriterion, meaning no split test. The default
    // constructor passes average link.
    _accept = criterion==null ? new AcceptCriterion() : criterion;
  }
  public HierarchicalClustering() {
    this(null, SimilarityMatrix.AVG_LINK);
  }  

  public String whoAmI() {
    return "Hierarchical clustering";
  }
  /* pre-process data: if it is an object of class SimilarityData, it builds
     a SimilarityMatrix of the desired clusteringType (example:
     MAX_LINK or MIN_LINK), then it creates the hierarchy of clusters. The
     user then can adjust the number of clusters by cutting the resulting
     tree, or by generating a "plane cut" (the latter is done at run-time)

     IMPORTANT WARNING: when using the Bayes criterion, we have to use all
     the data at each step to compute the conditional probabilities, and not
     the summary provided by a similarity matrix! Therefore, we use a
     similarity data set in HierarchyTree.build
  */
  public void preProcess(SimilarityMeasure D) {
    SimilarityMeasure Dcopy;
    // The Bayes criterion needs every observation at each step, so the raw data is cloned rather
    // than summarised. In the other branch D is cast to SimilarityData, so anything that is not a
    // SimilarityMatrix must be one.
    if ( _accept instanceof BayesCriterion ||
         D instanceof SimilarityMatrix)
      Dcopy = (SimilarityMeasure) D.clone();
    else  // create matrix
      Dcopy = ((SimilarityData) D).computeMatrix(_link);
    _ht = HierarchyTree.build(Dcopy.getItems(), Dcopy, _accept, 1);
  }
  /* given a required number of clusters, it creates a membership table and
     updates the class field variables.
     A crude approach to generate "plane cuts" of the hierarchy tree is
     to repeatedly split the node with the lowest merge score, and stop once
     the required number of clusters is reached.
  */
  public ClusterMembership doCluster(SimilarityMeasure D, int k) {
    // K must lie in [1, D.size()], and preProcess must have built _ht first. Its build is called
    // with 1 as the last argument, and this method requires the tree to have exactly one root.
    Assert.check(k>0,"K>0");
    Assert.check(k<=D.size(), "K<=D.size()");
    Assert.notNull(_ht, "_ht");
    Assert.check( _ht.getRoots().size()==1, "_ht.getRoots().size()==1");

    // start from the roots of the hierarchy
    LinkedList roots = new LinkedList( _ht.getRoots() );

    // split nodes until there are enough clusters
    while( roots.size() < k ) {
      TreeNode bestSplit = null;
      float minSim = Float.POSITIVE_INFINITY;
      // find the inner node with the lowest score
      for( ListIterator iter = roots.listIterator(); iter.hasNext(); ) {
        TreeNode candidateSplit = (TreeNode) iter.next();
        // Leaves are never split. With the strict '<', ties keep the first node found in list
        // order. If every root is already a leaf, bestSplit stays null and the assertion below
        // stops the run.
        if( candidateSplit.getScore() < minSim && !candidateSplit.isLeaf()) {
          minSim = candidateSplit.getScore();
          bestSplit = candidateSplit;
        }        
      }
      Assert.notNull(bestSplit, "bestSplit");
      // Each pass replaces one root with its two children, so the root count grows by exactly one
      // until it reaches k.
      roots.remove( roots.indexOf(bestSplit) );
      // add children
      Assert.notNull(bestSplit.getLeft(), "bestSplit.getLeft()");
      Assert.notNull(bestSplit.getRight(), "bestSplit.getRight()");
      roots.add( bestSplit.getLeft() );
      roots.add( bestSplit.getRight() );
    }
    // Arrays.sort uses the TreeNode natural ordering, and reading the array backwards gives
    // descending order. The index decrement sits inside the loop body.
    if( roots.size()>1) {  // sort roots in descending order
      Object[] sorted = roots.toArray();
      Arrays.sort( sorted );
      roots = new LinkedList();
      for( int i=sorted.length-1; i>=0; ){
        roots.add( sorted[i--] );
      }
    }
    // create membership according to roots
    return new ClusterMembership( new HierarchyTree(roots,
                                                    D.getItems(), D.getDist()) );
  }

  public String toString( String sep) {
    return
      "link type:      " + SimilarityMatrix.typeToString(_link) + sep +
      "acpt criterion: " + ( _accept instanceof BayesCriterion ? "Bayes" : "None");
  }

  public static void main(String[] args) throws IOException, Exception {
    if (args.length < 1) {
      System.out.println( _usage );
      System.exit(1);
    }
    boolean eisenOutput = false;
	String data = args[0]; // file with the data

    int format = SimilarityMatrix.HEADGC;  // format of the data matrix ('.gct')
    String output = "";             // name of output file
    boolean raw = false;     // no similarity matrix file, rather raw data
    boolean noMatrix = false;    // don't write sim. matrix
    SimilarityMeasure similarity = null; // similarity object
    int linkType = SimilarityMatrix.AVG_LINK; // link type (average)
    boolean byRow = false;  // cluster columns/experiments (by default)
    int dist = SimilarityMeasure.EUCLIDEAN; // distance of expression profiles (euclidean)
    String mxOutput = "";  // output of similarity matrix (if necessary)
    int mxFormat = SimilarityMatrix.HEADER;  // output format of the matrix 
    boolean bayesCriterion = false;          // Use Bayes Criterion
    float bf = 0.0f;                         // Bayes factor
    int norm = 0;  // no normalization
    int normN = 0;
    double epsilon = 0.0d;
    float alpha = 1.0f;
    float gamma = 1.0f;
    // RRHC stuff
	int nclass = 1;
    boolean doSort = false;

    // read options
    for (int i=1; i<args.length; i++) {
      // options always start with dash
      if (args[i].charAt(0) != '-') {
        ErrorHandler.exit("options must start with '-'\n" + _usage);
      }
      switch (args[i].charAt(1)) {
      case 'D':  // distance
        // The names are matched case-insensitively.
        if (args[++i].equalsIgnoreCase("EUCLIDEAN"))
          dist = SimilarityMeasure.EUCLIDEAN;
        else if (args[i].equalsIgnoreCase("PEARSON"))
          dist = SimilarityMeasure.PEARSON;
        else
          ErrorHandler.exit("unrecognized distance: "+args[i]+"\n"+_usage);
        break;
      case 'K': // number of classes k
        nclass = Integer.parseInt(args[++i]);
        if(nclass < 1) {
        	ErrorHandler.exit("Nclass must be > 0");
        	}
      	break;
      // Unlike -D, merge names are case-sensitive.
      case 'L': // link type
        if (args[++i].equals("single"))
          linkType = SimilarityMatrix.SINGLE_LINK;
        else if (args[i].equals("complete"))
          linkType = SimilarityMatrix.COMPLETE_LINK;
        else if (args[i].equals("average"))
          linkType = SimilarityMatrix.AVG_LINK;
        else {
          ErrorHandler.exit("unrecognized merge type: "+args[i]+"\n"+
                            _usage);
        }
        break;
      case 'N': // row/column normalize (repeated normalization)
        String token = args[++i];
        // A token such as "E0.01" sets epsilon, and anything else is an iteration count. The
        // non-negative check at the end applies only to the count branch.
        if (token.startsWith("E")) {
          // order of magnitude termination
          epsilon = (Double.parseDouble(token.substring(1)));
          if(epsilon < 0) {
            ErrorHandler.exit("<Epsilon> must be non-negative: "+
                              epsilon + ".\n");
          }
        } else {
          // Integer.parseInt fails both on non-digits and on values beyond int range. The fallback
          // accepts digits only. Since 'val +=' casts the double sum back to int, which saturates,
          // "3000000000" gives 3*10^9 and then clamps to 2147483647. Trailing zeros add nothing.
          try {
            normN = Integer.parseInt(token);
          }
          catch(NumberFormatException nfe) {
            //error parsing given string<NumIter> into an integer;
            //convert to an Int, if possible
            int val = 0;
            char [] ca = new char[1];
            for(int ii=0; ii<token.length(); ii++) {
              char c=token.charAt(ii);
              if(!Character.isDigit(c)) {
                ErrorHandler.exit("<NumIter>= "+token+
                                  " is contains non-integer-numeric values "+
                                  "and could not be parsed into an integer");
              }
              ca[0] = c;
              val += Integer.parseInt(new String(ca)) *
                Math.pow(10, ((token.length()-1)-ii));
            }//for each char c
            normN = val;
            System.out.println("<NumIter>="+token+
                               " was reduced to the integer value "+val+
                               " as it was larger than the maximum integer value allowed");
          }//catch NFE when parsing NumIter
          if(normN < 0) {
            ErrorHandler.exit("<NumIter> must be non-negative.\n");
          }
        }
        break;
      case 'R': // non-Matrix
        noMatrix = true;
        break;
      // Alpha must be strictly positive. Gamma below may be negative but not zero.
      case 'a': // sets the alpha value for RRHC
        alpha = Float.parseFloat(args[++i]);
        if(alpha <= 0.0f) {
        	ErrorHandler.exit("alpha must be > 0 ");
        }
      	break;
      case 'b':  // Bayes factor
        bayesCriterion = true;
        // The factor is attached to the flag, as in "-b2.5". A plain "-b" leaves it at 0, and a
        // negative value only warns.
        if (args[i].length() > 2) {
          bf = Float.parseFloat(args[i].substring(2));
          if(bf < 0)  ErrorHandler.warning("negative Bayes factor: "+bf+"\n");
        }
      	break;
      case 'c': // column (by default) or row clustering
        // Only "-c1" switches to rows. Any other suffix, or none, keeps column clustering.
        if (args[i].length() > 2) { // data in 'data' is transposed (clustering is always on columns/experiments)
          int temp = Integer.parseInt(args[i].substring(2));
          if(temp == 1) byRow = true;
          }
        break;
      case 'e': // Eisen's format
        eisenOutput = true;
        break;
      case 'g': // sets the gamma value for RRHC
        gamma = Float.parseFloat(args[++i]);
        if(gamma == 0.0f) {
        	ErrorHandler.exit("gamma must be != 0 ");
        }
        break;
      case 'h': // data matrix format
        // The format digit must be attached, as in "-h1", because there is no separate argument.
        format = Integer.parseInt(args[i].substring(2));
        if(!SimilarityMatrix.formatOk(format))
          ErrorHandler.exit("Inadmissible data format: "+
                            format);
      	break;
      case 'l': // verbosity level of the logger
        Log.setLevel(Integer.parseInt(args[i].substring(2)));
        break;
      case 'm': // output similarity matrix
        // The format suffix is optional (default 1) and is checked before the following argument
        // is taken as the file name.
        if (args[i].length() > 2)
          mxFormat = Integer.parseInt(args[i].substring(2));
        if( !SimilarityMatrix.formatOk(mxFormat) )
          ErrorHandler.exit("Inadmissible matrix format: "+
                            mxFormat);
        mxOutput = args[++i];  // name of output file
        break;
      case 'n': // normalize/standardize columns (row-wise)
        // A bare "-n" means row-wise normalization (1).
        if (args[i].length() > 2)
          norm = Integer.parseInt(args[i].substring(2));
        else
          norm = 1;
        break;
      case 'o':  // output
        output =args[++i];
        break;
      case 'r': // raw data to be read
        raw = true;
        break;
      case 's':
        doSort = true;
        break;
      case 'v':  // verbosity level on screen
        Verbose.setLevel(args[i].substring(2));
        break;
      default: ErrorHandler.exit("unrecognized option: "+args[i]+"\n"+
                                 _usage);
      }
    }

    // start log stream
    Verbose.out("Writing log info to '"+Log.getFileName()
                +"' (level "+Log.getLevel()+")\n\n");
    // The full command line is logged at level 1 so a run can be traced back to its options.
    Log.out(1, "HierarchicalClustering ", true);
    for(int i=0; i<args.length;)
      Log.out(1, args[i++]+" ", true);
    Log.out(1, "\n", true);

    // check consistency of options
    if (bayesCriterion && !raw)
      ErrorHandler.exit("Need raw data to use Bayes Criterion (option '-b')");
    if (noMatrix && !raw)
      ErrorHandler.exit("Cannot specify '-R' option w/o '-r' option");
    if ( norm!=0 && !raw)
      ErrorHandler.exit("Cannot row normalize ('-n') w/o '-r' option");
    // A positive -N count forces norm to 3 (both) and overrides any -n value. This happens after
    // the -n/-r check above.
    if (normN > 0) {
      norm = 3;
      SimilarityData.setNormN(normN);
    }
    // Setting noMatrix here keeps the Bayes path on SimilarityData, because the matrix step below
    // is skipped.
    if(bayesCriterion) // Bayes Criterion works on the raw data, not on a matrix
      noMatrix = true; 
    
    // optimal sorting only at the end
    if(doSort && nclass > 1) {
    	ErrorHandler.exit("optimal sorting not allowed with K>1");
    }

    ////////// determine output file name structure
    String outTree = "";       // output tree = ".gwt"
    String outOrder = "";      // hierarchy and order = ".odr"
    String outCluster = "";    // cluster membership = ".clu" (default)
    String outDChip = "";      // dChip output file
    // A recognised extension writes only that one file. Any other name is used as a stub for all
    // four, so "res" gives res.gwt, res.odr, res.clu and res.xls.
    if (output.length() > 0) {
      if (output.endsWith(".gwt"))
        outTree = output;
      else if (output.endsWith(".odr"))
        outOrder = output;
      else if (output.endsWith(".clu"))
        outCluster = output;
      else if(output.endsWith(".xls"))
        outDChip = output;
      else { // used as a stub name
        outTree = output + ".gwt";
        outOrder = output + ".odr";
        outCluster = output + ".clu";
        outDChip = output + ".xls";
      }
    } else { // try to use stub of data file
      // Exits when there is no '.' (index -1) or the name starts with one (index 0). For example,
      // "expr.gct" yields the stub "expr".
      int index = data.lastIndexOf('.');
      if (index < 1)
        ErrorHandler.exit("data name must have at least one character before '.'");
      String postfix = data.substring(index+1);
      // Rejecting output extensions keeps the derived output names from overwriting the input
      // file.
      if( postfix.equals("gwt") ||
          postfix.equals("odr") ||
          postfix.equals("clu") ||
          postfix.equals("xls") )
        ErrorHandler.exit("data name ends with postfix reserved for output format");
      String outstub = data.substring(0, index);
      output = outstub; // Eisen's files take the stub too
      outTree = outstub + ".gwt";
      outOrder = outstub + ".odr";
      outCluster = outstub + ".clu";
      outDChip = outstub + ".xls";
    }

    ////////// read data
    if (!raw) {  // data are a similarity matrix
      Verbose.out(1, "Reading similarity matrix from '"+data+"' ... ");
      similarity = new SimilarityMatrix(data, format, linkType);
      Verbose.out(1, "done.\n");
    } else {
      Verbose.out(1, "Reading similarity data from '"+data+"' ... ");
      similarity = new SimilarityData(data, byRow, dist, norm);
      ((SimilarityData)similarity).setAlpha(alpha);
      ((SimilarityData)similarity).setGamma(gamma);
      Verbose.out(1, "done.\n");
    }    

    /////////// prepare clustering
    // create acceptance criterion
    AcceptCriterion criterion = new AcceptCriterion();
    if( bayesCriterion )
      criterion = new BayesCriterion( bf );
    // A matrix is derived only from raw data and only without -R or -b. Because of that, -m writes
    // nothing in any other case.
    if (raw && !noMatrix) { // create a (derived) matrix
      Verbose.out("Creating similarity matrix (");
      Verbose.out(similarity.size()+" x "+similarity.size()+") .. ");
      similarity = ((SimilarityData) similarity).computeMatrix(linkType);
      Verbose.out("done.\n");
      if (mxOutput.length() > 0) { // output similarity matrix
        Verbose.out("Printing similarity matrix to '"+mxOutput+"' .. ");
        PrintStream mxOut = new PrintStream(new FileOutputStream(mxOutput));
        ((SimilarityMatrix) similarity).print(mxOut, mxFormat);
        mxOut.close();
        Verbose.out("done.\n");
      }
    } else
      Verbose.out("No creation of similarity matrix.\n");

    /////////// hierarchical clustering
	// keep a copy of the similarity for optimal sorting
	SimilarityMeasure simCopy = (SimilarityMeasure)
		( doSort ? similarity.clone() : null );
    Verbose.out(1, "Building hierarchy tree (" +
                SimilarityMatrix.typeToString(linkType) + " with " +
                similarity.dist2String()  +") .. ");
    // With nclass > 1 the tree may have several roots, and each root becomes one cluster list
    // below.
    HierarchyTree ht = HierarchyTree.build(similarity.getItems(),
                                           similarity,
                                           criterion,
                                           nclass);
    Verbose.out(1, "done.\n");

	// get the list of items by sorting the leaves of each root
    List clusters = new LinkedList();
	Log.out(1, "Computing leaf ordering ", true);
    if(doSort) {
      Assert.notNull(simCopy, "simCopy");
      Log.out(1, "(optimally)", true);
    }
    Log.out(1, " .. ", true);
    for( ListIterator iter=ht.getRoots().listIterator(); iter.hasNext();) {
      TreeNode root = (TreeNode) iter.next();
      Assert.notNull(root);
      List order = null;
      if( doSort ) {
        // The leaves under this root, ordered optimally by simCopy.
        order = TreeSort.sort(TreeSort.findOptSorting(root, simCopy));
      }
      else
        order = HierarchyTree.getLeaves(root);
      Assert.notNull(order);
      clusters.add(order);
    }
    Log.out(1, "done.\n", true);

    ////////// write output in different formats
    // Eisen's output
    if(eisenOutput) {
    	// The file names come from the -o value (or the data file's stub) plus .gtr/.atr and
    	// .cdt. The return means none of the other output files are written.
    	String treeFileName = output;
      	if(byRow)
        	treeFileName += ".gtr";
      	else
        	treeFileName += ".atr";
      	EisenOutput.writeAtrGtr(treeFileName, ht.mergeOrder,
        	              similarity.getDist(), byRow);
      	EisenOutput.writeCdt(output+".cdt", ht, data, byRow);
      	return;     
	}
    
    if(outTree.length()>0) {
      Verbose.out("Writing clustering results to file '"+outTree+"' .. ");
      PrintStream out = new PrintStream(new FileOutputStream(outTree));
      ht.print(out, HierarchyTree.FORMATGWT);  // tree output
      out.close();
      Verbose.out("done.\n");
    }
    if(outOrder.length()>0) {
      Verbose.out("Writing clustering order to file '"+outOrder+"' .. ");
      PrintStream out = new PrintStream(new FileOutputStream(outOrder));
      out.println("\nSorted items:\n");
      for(ListIterator iter=clusters.listIterator(); iter.hasNext();)
        out.println(iter.next());
      out.close();
      Verbose.out("done.\n");
    }
    if(outCluster.length()>0) {
      Verbose.out("Writing cluster composition to file '"+outCluster+"' .. ");
      PrintStream out = new PrintStream(new FileOutputStream(outCluster));
      ht.printMembership(out, clusters);
      out.close();
      Verbose.out("done.\n");
    }
    // The table output is written only when raw observations were read.
    if(outDChip.length()>0 && raw) {
      Verbose.out("Writing cluster results to file '"+outDChip+"' .. ");
      PrintStream out = new PrintStream(new FileOutputStream(outDChip));
      ht.print(out, HierarchyTree.FORMATDCHIP);  // table output
      out.close();
      Verbose.out("done.\n");
    }

  }
}
