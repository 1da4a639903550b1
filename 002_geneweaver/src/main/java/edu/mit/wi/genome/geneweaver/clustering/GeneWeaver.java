/*
 * Parses the command line into local settings, checks that the chosen options fit together, and
 * loads the input either as a precomputed similarity matrix or as raw observations. One of several
 * mutually exclusive jobs then runs: reordering a similarity matrix (-sort), consensus clustering
 * over a range of K, SOM clustering, or hierarchical clustering with tree, order, membership and
 * DChip outputs. The gap-statistic branch does not return: it replaces the cluster count with its
 * best K and then falls through into the SOM or hierarchical step. The similarity object, the
 * AcceptCriterion and the output file name are the state that these stages share.
 */
package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.wi.genome.geneweaver.basic.Assert;
import edu.mit.wi.genome.geneweaver.basic.ErrorHandler;
import edu.mit.wi.genome.geneweaver.basic.Log;
import edu.mit.wi.genome.geneweaver.basic.MathLib;
import edu.mit.wi.genome.geneweaver.basic.Verbose;
import edu.mit.wi.genome.geneweaver.graphics.HeatMapProducer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 *
 * Main class for clustering
 */
public class GeneWeaver {

    /**
     * Usage text, printed when no arguments are given and appended to several error messages. The
     * parser below also accepts options not listed here: -b, -R, -sort, -a, -g, -f, -d, -m, and -N
     * E<eps>.
     */
    private static String _usage =
        "\n USAGE: GeneWeaver <data> [options]\n" +
        "  <data>       file containing the data, can be a similarity matrix\n" +
        "               or the original dataset of observations (see -r option).\n" +
        " OPTIONS:\n" +
        "  -r           <data> is file of observations (default is similarity matrix).\n" +
        "  -h<0|1|2|3>  <data>'s format: 0 ('.gct', DEFAULT), 1 (col/row labels),\n" +
        "               2 (no lbls), 3 ('.odf')\n" +
        "  -c           cluster rows/genes (default is columns/experiments).\n" +
        "  -C <K> <N>   consensus clustering for k=2,..,<K>, based on <N> iterations.\n" +
        "  -S <scheme>  resampling scheme, where <sampling> can be\n" +
        "               " + ResamplingScheme.SUBSAMPLE_STRING
            + "<ratio>: sampling a <ratio> of samples (DEFAULT),\n" +
        "               " + ResamplingScheme.FEATURES_STRING
            + "<nfeat>:  sampling <nfeat> features w/o rplcmnt,\n" +
        "               " + ResamplingScheme.NOSAMPLE_STRING
            + ":       replicate the entire dataset (for SOM only).\n" +
        "  -G <K> <N>   compute gap statistics for k=1,..,<K> based on <N> permutations.\n" +
        "  -t <algo>    algorithm to use with consensus or gap statistic; <algo> can be:\n" +
        "               hierarchical: hierarchical clustering (DEFAULT),\n" +
        "               SOM:          Self Organizing Map.\n" +
        "  -p           save pinkogram for each consensus matrix.\n" +
        "  -n[1|2|3]    normalize data, 1: row-wise (default), 2: col-wise, 3: both.\n" +
        "  -N <NumIter> row/column normalize data <NumIter> times (it overrides -n).\n" +
        "  -o < file>    write results to output file.\n" +
        "  -@<seed>     random number generator seed.\n\n" +
        " HIERARCHICAL CLUSTERING OPTIONS:\n" +
        "  -K <NClass>  number of clusters to create, ignored when -C or -G options used.\n" +
        "  -L <merge>   merge type; <merge> can be: average(DEFAULT)|single|complete.\n" +
        "  -D <dist>    distance measure; <dist> can be: EUCLIDEAN(default)|PEARSON.\n" +
        "  -s           optimal sorting of leaves (DEFAULT is R's heuristic order).\n" +
        " SOM OPTIONS:\n" +
        "  -i <niter>   <niter> is number of iterations (>1) with SOM.\n" +
        " DEBUGGING OPTIONS:\n"+
        "  -l<level>    level of verbosity to log file (>=0).\n" +
        "  -v<level>    level of verbosity to stderr (>=0).\n";

    public static void main(String[] args) throws java.io.IOException, Exception {
        // The data file must be the first argument, so option parsing starts at index 1.
        if (args.length < 1) {
            System.out.println(_usage);
            System.exit(1);
        }

        String data = args[0];
        // Input format used when -h is absent. mxFormat below is the separate format for the
        // matrix written by -m.
        int format = SimilarityMatrix.HEADGC;
        String output="";
        boolean fast = false;
        boolean raw = false;
        boolean noMatrix = false;
        SimilarityMeasure similarity = null;
        int linkType = SimilarityMatrix.AVG_LINK;
        boolean byRow = false;
        int dist = SimilarityMeasure.EUCLIDEAN;
        String mxOutput = "";
        int mxFormat = SimilarityMatrix.HEADER;
        boolean bayesCriterion=false;
        // Bayes factor passed to BayesCriterion. It stays 0 when -b is given with no number after
        // it.
        float bf=0.0F;
        int norm = 0;
        int normN = 0;
        // Row/column normalization epsilon, set by "-N E<eps>". It is used only with the features
        // resampling scheme of consensus clustering.
        double epsilon=0;
        float alpha=1.0F;
        float gamma=1.0F;
        // Cluster count for hierarchical or SOM clustering. The gap statistic overwrites it with
        // its best K, and the SOM path rejects any value of 1 or less.
        int nclass=1;
        boolean sortMatrix = false;
        boolean doSort = false;
        boolean doGap = false;
        int gapK=0;
        int gapN=0;
        boolean consensus = false;
        int consK=0;
        int consN=0;
        // A seed of 0 makes the SOM constructors below take their unseeded form. The no-sampling
        // consensus scheme replaces 0 with 999.
        long seed=0;
        int resamplingScheme = ResamplingScheme.SUBSAMPLING;
        // Default subsampling ratio, kept when "-S" names the subsampling prefix with no number
        // after it. It must lie strictly between 0 and 1.
        float ratio=0.8F;
        int ngenes=0;
        int clusterAlgo = ClusterAlgo.HIERARCHICAL;
        int somIterations = 10000;
        boolean saveImage=false;
        boolean printDChip=false;

        // Each option starts at args[i]. Options that take a value advance i inside their case,
        // and the shared i++ at the bottom steps past the last token consumed. For example, "-K 5"
        // reads "5" at i+1 and resumes at i+2.
        int i=1;
        while (i < args.length) {
            // Only the second character selects the case. For some options the rest of the token
            // is an inline value, as in "-h1", "-n3", "-@42" or "-l2".
            if (args[i].charAt(0) != '-') {
                ErrorHandler.exit("options must start with '-'\n" + _usage);
            }
            switch (args[i].charAt(1)) {
            case 'r':
                raw = true;
                break;
            // "-b" alone keeps bf at 0. "-b2.5" sets bf to 2.5, and a negative value only produces
            // a warning.
            case 'b':
                bayesCriterion = true;
                if (args[i].length() > 2) {
                    bf = Float.parseFloat(args[i].substring(2));
                    if (bf < 0) {
                        ErrorHandler.warning("negative Bayes factor: " + bf + "\n");
                    }
                }
                break;
            case 'R':
                noMatrix = true;
                break;
            // "-s" alone asks for optimal leaf ordering, and exactly "-sort" asks for reordering
            // an input similarity matrix. Any other token starting with "-s" and longer than two
            // characters, such as "-sx", is rejected.
            case 's':
                if (args[i].length() > 2) {
                    if (args[i].substring(1).equals("sort")) {
                        sortMatrix = true;
                    } else {
                        ErrorHandler.exit("unrecognized option: " + args[i]);
                    }
                } else {
                    doSort = true;
                }
                break;
            // Alpha and gamma are handed to SimilarityData only when raw data is loaded. With a
            // similarity matrix they are parsed but not used.
            case 'a':
                i++;
                alpha = Float.parseFloat(args[i]);
                if (alpha <= 0) {
                    ErrorHandler.exit("alpha must be > 0 ");
                }
                break;
            case 'g':
                i++;
                gamma = Float.parseFloat(args[i]);
                if (gamma == 0) {
                    ErrorHandler.exit("gamma must be != 0 ");
                }
                break;
            case 'f':
                fast = true;
                break;
            case 'c':
                byRow = true;
                break;
            case 'd':
                printDChip = true;
                break;
            case 'o':
                i++;
                output = args[i];
                break;
            case 'D':
                i++;
                if (args[i].equalsIgnoreCase("EUCLIDEAN")) {
                    dist = SimilarityMeasure.EUCLIDEAN;
                } else if (args[i].equalsIgnoreCase("PEARSON")) {
                    dist = SimilarityMeasure.PEARSON;
                } else {
                    ErrorHandler.exit("unrecognized distance: " + args[i] + "\n" + _usage);
                }
                break;
            case 'K':
                i++;
                nclass = Integer.parseInt(args[i]);
                if (nclass < 1) {
                    ErrorHandler.exit("Nclass must be > 0");
                }
                break;
            case 'L':
                i++;
                // Average linkage keeps the default linkType.
                if (args[i].equals("single")) {
                    linkType = SimilarityMatrix.SINGLE_LINK;
                } else if (args[i].equals("complete")) {
                    linkType = SimilarityMatrix.COMPLETE_LINK;
                } else if (!args[i].equals("average")) {
                    ErrorHandler.exit("unrecognized merge type: " + args[i] + "\n" + _usage);
                }
                break;
            // Gap statistics need observations, so -G forces raw mode. K must be at least 1 and
            // the permutation count at least 2.
            case 'G':
                raw = true;
                doGap = true;
                i++;
                gapK = Integer.parseInt(args[i]);
                if (gapK < 1) {
                    ErrorHandler.exit("K must be positive: " + gapK);
                }
                i++;
                gapN = Integer.parseInt(args[i]);
                if (gapN < 2) {
                    ErrorHandler.exit("N must be > 1: " + gapN);
                }
                break;
            // Consensus clustering also forces raw mode. consK must be at least 2 because its K
            // range starts at 2, and consN must be at least 2.
            case 'C':
                raw = true;
                consensus = true;
                i++;
                consK = Integer.parseInt(args[i]);
                if (consK < 2) {
                    ErrorHandler.exit("K must be >2: " + consK);
                }
                i++;
                consN = Integer.parseInt(args[i]);
                if (consN < 2) {
                    ErrorHandler.exit("N must be > 1: " + consN);
                }
                break;
            case '@':
                // The seed text follows "-@" directly, for example "-@42" gives 42. It is parsed
                // as an int and widened to long.
                seed = Integer.parseInt( args[i].substring(2));
                break;
            // The scheme token is matched by prefix, with its value written directly after the
            // prefix. Subsampling takes an optional ratio, features requires a positive gene
            // count, and no-sampling must match its keyword exactly.
            case 'S':
                i++;
                if (args[i].startsWith(ResamplingScheme.SUBSAMPLE_STRING)) {
                    resamplingScheme = ResamplingScheme.SUBSAMPLING;
                    int prefLen = ResamplingScheme.SUBSAMPLE_STRING.length();
                    if (args[i].length() > prefLen) {
                        ratio = Float.parseFloat(args[i].substring(prefLen));
                    }
                    if (ratio <= 0 || ratio >= 1) {
                        ErrorHandler.exit("subsampling ratio "
                                          +"must be strictly btw 0 and 1: " + ratio);
                    }
                }
                else if (args[i].startsWith(ResamplingScheme.FEATURES_STRING)) {
                    resamplingScheme = ResamplingScheme.FEATURES;
                    int prefLen = ResamplingScheme.FEATURES_STRING.length();
                    ngenes = Integer.parseInt(args[i].substring(prefLen));
                    if (ngenes <=0) {
                        ErrorHandler.exit("number of samples genes must "
                                          +"be > 0: " + ngenes);
                    }
                }
                else if (args[i].equals(ResamplingScheme.NOSAMPLE_STRING)) {
                    resamplingScheme = ResamplingScheme.NOSAMPLE;
                }
                else {
                    ErrorHandler.exit("unknown resampling scheme: " + args[i]);
                }
                break;
            // A value starting with "E" sets epsilon, for example "E0.01" gives 0.01. Any other
            // value is a normalization iteration count of at least 1, which later forces two-way
            // normalization.
            case 'N':
                i++;
                String arg=args[i];
                if (arg.startsWith("E")) {
                    epsilon = Double.parseDouble(arg.substring(1));
                    if (epsilon < 0) {
                        ErrorHandler.exit("<Epsilon> must be non-negative: "
                                          + epsilon + ".\n");
                    }
                }
                else {
                    normN = Integer.parseInt(arg);
                    if (normN < 1) {
                        ErrorHandler.exit("<NumIter> must be greater than 0.\n");
                    }
                }
                break;
            case 'm':
                if (args[i].length() > 2) {
                    mxFormat = Integer.parseInt(args[i].substring(2));
                }
                if (!SimilarityMatrix.formatOk(mxFormat)) {
                    ErrorHandler.exit("Inadmissible matrix format: "+mxFormat);
                }
                i++;
                mxOutput = args[i];
                break;
            case 'h':
                // The format digit must follow "-h" directly, as in "-h1". A bare "-h" passes an
                // empty string to Integer.parseInt.
                format = Integer.parseInt(args[i].substring(2));
                if (!SimilarityMatrix.formatOk(format)) {
                    ErrorHandler.exit("Inadmissible data format: "+format);
                }
                break;
            case 'l':
                Log.setLevel(Integer.parseInt(args[i].substring(2)));
                break;
            case 'v':
                Verbose.setLevel(args[i].substring(2));
                break;
            case 't':
                i++;
                if (args[i].equals("hierarchical")
                    || args[i].equals("hc")) {
                    clusterAlgo = ClusterAlgo.HIERARCHICAL;
                }
                else if (args[i].equals("SOM")
                         || args[i].equals("som")) {
                    clusterAlgo = ClusterAlgo.SOM;
                }
                else {
                    ErrorHandler.exit("Unknown clustering algorithm: "+args[i]);
                }
                break;
            case 'i':
                i++;
                somIterations = Integer.parseInt(args[i]);
                if (somIterations < 1) {
                    ErrorHandler.exit("somIterations must be > 0");
                }
                break;
            case 'n':
                // A bare "-n" means row-wise normalization (1). "-n2" and "-n3" choose column-wise
                // or both.
                if (args[i].length() > 2) {
                    norm = Integer.parseInt(args[i].substring(2));
                }
                else {
                    norm = 1;
                }
                break;
            case 'p':
                saveImage=true;
                break;
            default:
                ErrorHandler.exit("unrecognized option: " + args[i] + "\n" + _usage);
            }
            i++;
        }
        // Records the full command line at log level 1 before the cross-option checks, so rejected
        // runs are logged too.
        Verbose.out("Writing log info to '" + Log.getFileName()
                    + "' (level " + Log.getLevel() + ")\n\n");
        Log.out(1, "GeneWeaver ", true);
        i=0;
        while (i < args.length) {
            Log.out(1, args[i++] + " ", true);
        }
        Log.out(1, "\n", true);

        // Cross-option rules. -sort works only on a similarity matrix and needs -o. The Bayes
        // criterion, -R, the gap statistic, consensus clustering and -n all need raw data. Gap and
        // consensus cannot be combined.
        if (sortMatrix && raw) {
            ErrorHandler.exit("Can't use '-sort' with raw data (only with similarity matrix)");
        }
        if (sortMatrix && output.length() == 0) {
            ErrorHandler.exit("Need to specify output file ('-o') with '-sort' option");
        }
        if (bayesCriterion && !raw) {
            ErrorHandler.exit("Need raw data to use Bayes Criterion (option '-b')");
        }
        if (noMatrix && !raw) {
            ErrorHandler.exit("Cannot specify '-R' option w/o '-r' option");
        }
        if (doGap && !raw) {
            ErrorHandler.exit("Need raw data (not the similarity matrix) to run gap statistics");
        }
        if (consensus && !raw) {
            ErrorHandler.exit("Need raw data (not the similarity matrix) to run consensus clustering");
        }
        if (consensus && doGap) {
            ErrorHandler.exit("Can't do both gap statistic and consensus clustering");
        }
        if (norm != 0 && !raw) {
            ErrorHandler.exit("Cannot row normalize ('-n') w/o '-r' option");
        }
        // A plain SOM run forces raw mode, because the SOM path below requires SimilarityData.
        // This runs after the -n check, so -n with -t SOM and no -r is still rejected above.
        if (!doGap && !consensus && clusterAlgo == ClusterAlgo.SOM) {
            raw = true;
        }
        // -N overrides -n with mode 3. The iteration count has to reach SimilarityData through its
        // static setter before the SimilarityData constructor below runs.
        if (normN > 0) {
            norm = 3;
            SimilarityData.setNormN(normN);
        }
        // The Bayes criterion sets noMatrix, so hierarchical clustering builds its tree directly
        // from SimilarityData instead of a computed SimilarityMatrix.
        if (bayesCriterion) {
            if (!raw) {
                ErrorHandler.exit("need raw data with Bayes Factor");
            }
            noMatrix = true;
        }
        // No-sampling replicates the whole dataset, and this combination is accepted only with
        // SOM.
        if (resamplingScheme == ResamplingScheme.NOSAMPLE
            && clusterAlgo != ClusterAlgo.SOM) {
            ErrorHandler.exit("Nosampling works only with SOM clustering");
        }
        // The heat-map images are written only inside the consensus output block, and only when -s
        // and -o are also given.
        if (saveImage && !consensus) {
            ErrorHandler.exit("save image ('-p' option) available only for consensus clustering");
        }

        // A similarity matrix is read with the merge type attached. Raw observations are read with
        // orientation, distance and normalization, and then receive alpha and gamma.
        if (!raw) {
            Verbose.out(1, "Reading similarity matrix from '" + data + "' ... ");
            similarity = new SimilarityMatrix(data, format, linkType);
            Verbose.out(1, "done.\n");
        }
        else {
            Verbose.out(1, "Reading similarity data from '" + data + "' ... ");
            similarity = new SimilarityData(data, byRow, dist, norm);
            ((SimilarityData)similarity).setAlpha(alpha);
            ((SimilarityData)similarity).setGamma(gamma);
            Verbose.out(1, "done.\n");
        }
        // The plain criterion is the default. With -b it is replaced by BayesCriterion(bf), and
        // the hierarchical builds below use it in both cases.
        AcceptCriterion criterion = new AcceptCriterion();
        if (bayesCriterion) {
            criterion = new BayesCriterion(bf);
        }
        // Matrix-sorting job: it computes a leaf order on a clone of the matrix, prints the
        // original matrix in that order to the -o file, and returns without clustering.
        if (sortMatrix) {
            // sorting similarity matrix
            Assert.check(similarity instanceof SimilarityMatrix);
            Verbose.out("Sorting similarity matrix .. ");
            PrintStream out = new PrintStream(new FileOutputStream(output));
            SimilarityMatrix M = (SimilarityMatrix)similarity.clone();
            List order=null;
            // With -s, TreeSort computes the order on the clone. Otherwise a hierarchy is built
            // down to one root, and the info objects of its leaves, taken left to right, form the
            // order.
            if(doSort) {
                Verbose.out("(optimally) .. ");
                order = TreeSort.sort(M);
            }
            else {
                Verbose.out("(heuristically) .. ");
                HierarchyTree HT = HierarchyTree.build(M.getItems(), M,
                                                       criterion, 1);
                Assert.check(HT.getRoots().size() == 1,
                             "HT.getRoots().size()==1");
                List nodes = HierarchyTree.getLeaves((TreeNode)(HT.getRoots().getFirst()));
                order = new LinkedList();
                int idx=0;
                while (idx < nodes.size()) {
                    order.add(((TreeNode)nodes.get(idx++)).getInfo());
                }
            }
            Verbose.out(1, "done.\n");
            Verbose.out(1, "Printing sorted matrix to '" + output + "' ..");
            ((SimilarityMatrix)similarity).print(out, order, format);
            out.close();
            Verbose.out("done.\n");
            return;
        }
        // Gap-statistic job. The algorithm object built here is unseeded; the seed goes to
        // GapStatistic instead.
        if (doGap) {
            // Do gap statistic:
            Verbose.out(1, "Computing gap statistics for " + "k=1,..," + gapK
                        + " and N=" + gapN + "\n");
            ClusterAlgo CA = null;
            if (clusterAlgo == ClusterAlgo.HIERARCHICAL) {
                Verbose.out("Hierarchical clustering selected.\n");
                CA = new HierarchicalClustering(criterion, linkType);
            }
            else if (clusterAlgo == ClusterAlgo.SOM) {
                Verbose.out("Self Organizing Map selected.\n");
                CA = new SomClustering();
                ((SomClustering)CA).setMaxIterations(somIterations);
            }
            else {
                ErrorHandler.exit("unknown clustering type: " + clusterAlgo);
            }
            GapStatistic gap = new GapStatistic(CA,similarity,
                                                new ClusterScore(),
                                                gapN, gapK, seed);
            // The summary file name replaces the first ".clu", ".odr" or ".gwt" found in the -o
            // name, otherwise it appends ".gap". For example, "res.clu" becomes "res.gap" and
            // "res" becomes "res.gap". A match at index 0 is not replaced because the test is > 0.
            if (output.length() > 0) {
                // printing gap statistic summary
                String outGap =  output + ".gap";
                int idx;
                if ((idx = output.indexOf(".clu")) > 0
                    || (idx = output.indexOf(".odr")) > 0
                    || (idx = output.indexOf(".gwt")) > 0) {
                   outGap = output.substring(0, idx) + ".gap";
                }
                Verbose.out("Writing gap statistics summary to '" + outGap
                            + "' .. ");
                PrintStream out = new PrintStream (new FileOutputStream(outGap));
                gap.printSummary(out, false);
                out.close();
                Verbose.out("done.\n");
            }
            // The best K replaces nclass. Because this branch does not return, control continues
            // to the SOM or hierarchical clustering below with that K.
            nclass = gap.findBestK();
            Verbose.out("Best K: " + nclass + "\n");
        }
        else if (consensus) {
            // Do consensus clustering
            Assert.check(similarity instanceof SimilarityData,
                         "similarity instanceof SimilarityData");
            Verbose.out(1, "Performing consensus clustering for "
                        + "k=2,..," + consK
                    + " and N=" + consN + "\n");
            // Candidate cluster counts run from 2 to consK, for example consK=4 gives {2,3,4}, so
            // the array holds consK-1 entries.
            int[] K = new int[consK - 1];
            for (i=0; i<K.length; i++) {
                K[i] = i+2;
            }
            ConsensusClustering CC = new ConsensusClustering(similarity.getItems());
            Verbose.out(1, "Resampling scheme: ");
            ResamplingScheme RS = null;
            if (resamplingScheme == ResamplingScheme.SUBSAMPLING) {
                RS = new Subsampling((SimilarityData)similarity, ratio, seed);
                Verbose.out(1, "sampling "+RS.getSampleSize()+"/"+RS.size()
                            +" samples w/o replacement\n");
            }
            else if (resamplingScheme == ResamplingScheme.FEATURES) {
                RS = new FeatureSampling((SimilarityData)similarity, ngenes, seed);
                Verbose.out(1, "sampling "+RS.getSampleSize()+"/"
                            +((FeatureSampling)RS).getNumFeatures()
                            +" features w/o replacement\n");
            }
            else if (resamplingScheme == ResamplingScheme.NOSAMPLE) {
                Assert.check(clusterAlgo == ClusterAlgo.SOM,
                             "clusterAlgo==ClusterAlgo.SOM");
                RS = new NoSampling((SimilarityData)similarity);
                // With no-sampling and no seed given, 999 is used so the SOM below is always built
                // with its seeded constructor (seed > 0).
                if (seed == 0) {
                    seed = 999;
                }
            }
            else {
                ErrorHandler.exit("unknown resampling scheme: " + resamplingScheme);
            }
            // Epsilon normalization is applied only to the feature-sampling scheme, and only when
            // epsilon is positive.
            if (RS instanceof FeatureSampling && epsilon > 0) {
                Log.out(1,
                        "Row/Col normalizing with epsilon="+epsilon+"\n", true);
                ((FeatureSampling)RS).normalize(epsilon);
            }
            ClusterAlgo CA = null;
            if (clusterAlgo == ClusterAlgo.HIERARCHICAL) {
                Verbose.out("Hierarchical clustering selected.\n");
                CA = new HierarchicalClustering(criterion, linkType);
            }
            else if (clusterAlgo == ClusterAlgo.SOM) {
                Verbose.out("Self Organizing Map selected.\n");
                CA = (seed > 0)
                    ? new SomClustering(seed) : new SomClustering();
                ((SomClustering)CA).setMaxIterations(somIterations);
            }
            else {
                ErrorHandler.exit("unknown clustering type: " + clusterAlgo);
            }
            // Runs consN resampling iterations, clustering each resample with CA for every K.
            // Sampling and cluster statistics then go to the log file.
            CC.run(RS, CA, K, consN);
            Verbose.out("done.\n");
            Log.out(1,"Sampling statistics:\n");
            RS.printStatistics(Log.getFile());
            Log.out(1,"\nCluster statistics:\n");
            CC.printStatistics(Log.getFile());
            Log.out(1,"\n");

            // File names share a stub made from the -o name plus a scheme tag. For example,
            // "res.clu" with subsampling of 40 items gives "res.sub40", then res.sub40.clsdist,
            // res.sub40.stdev and res.sub40.2.gct and so on. With no -o, nothing is written and
            // the method still returns.
            if (output.length() > 0) {
                // printing cluster stats for each k
                String postfix="";
                if (resamplingScheme == ResamplingScheme.SUBSAMPLING) {
                    postfix = ".sub" + RS.getSampleSize();
                }
                else if (resamplingScheme == ResamplingScheme.FEATURES) {
                    postfix = ".genes" + RS.getSampleSize();
                }
                else if (resamplingScheme == ResamplingScheme.NOSAMPLE) {
                    postfix = ".noboot";
                }
                String outConsStub =  output + postfix;
                int idx;
                if ((idx = output.indexOf(".clu")) > 0
                    || (idx = output.indexOf(".odr")) > 0
                    || (idx = output.indexOf(".gwt")) > 0) {
                   outConsStub = output.substring(0, idx) + postfix;
                }
                Verbose.out("Writing cluster distribution to '" + outConsStub
                            + ".clsdist' .. ");
                PrintStream out = new PrintStream
                    (new FileOutputStream((outConsStub+".clsdist")));
                CC.printStatistics(out);
                out.close();
                Verbose.out("done.\n");

                // printing standard deviations for each k
                Verbose.out("Writing consensus stdev to '" + outConsStub
                            + ".stdev' .. ");
                PrintStream stdevOut = new PrintStream
                    (new FileOutputStream((outConsStub+".stdev")));
                // A tab-separated table with one row per K, holding getStdev and getStdev2 of that
                // K's consensus matrix, rounded to 3 decimals.
                stdevOut.println("nc\tmean\tsd");
                for (i=0; i < K.length; i++){
                    ConsensusMatrix M=CC.getConsensus(K[i]);
                    stdevOut.println(K[i]
                                     + "\t" + MathLib.round(M.getStdev(), 3)
                                     + "\t" + MathLib.round(M.getStdev2(), 3));
                }
                stdevOut.close();
                Verbose.out("done.\n");

                // printing each consensus matrix in .gct format
                Verbose.out("Writing consensus matrices to files '"
                            + outConsStub + ".{2,..," + consK + "}.gct ..\n");
                for (i=0; i < K.length; i++){
                    String outCons =  outConsStub + "." + K[i] + ".gct";
                    int niter = CC.getNumIterations(K[i]);
                    Verbose.out("\t" + K[i] + " clusters selected " + niter + " times.\n");
                    // A K selected in at most one iteration gets no .gct file; the skip is
                    // reported instead.
                    if (niter <= 1) {
                        Verbose.out("\t" + outCons + " skipped\n");
                    }
                    else {
                        PrintStream out2 = new PrintStream
                            (new FileOutputStream(outCons));
                        ConsensusMatrix M = CC.getConsensus(K[i]);
                        M.print(out2, SimilarityMatrix.HEADGC);
                        out2.close();
                        Verbose.out("\t" + outCons + " saved\n");
                    }
                }
                Verbose.out("done.\n");

                // With -s, each consensus matrix that has more than one iteration is also wrapped
                // as a Euclidean SimilarityMatrix, reordered by TreeSort and written under a
                // ".srt" stub. With -p a PNG heat map is saved as well. The log level is raised
                // for this block and lowered again after it.
                if (doSort) {
                    // printing sorted consensus matrices
                    Log.upLevel();
                    String outConsStubSrt = outConsStub + ".srt";
                    Verbose.out("Writing sorted consensus matrices to files '"
                                + outConsStubSrt + ".{2,..," + consK + "}.gct ..\n");
                    for (i=0; i < K.length; i++){
                        String outCons =  outConsStubSrt + "."
                            + K[i] + ".gct";
                        if (CC.getNumIterations(K[i]) <= 1) {
                            Verbose.out("\t" + outCons + " skipped\n");
                        }
                        else {
                            PrintStream out2 = new PrintStream (new FileOutputStream(outCons));
                            SimilarityMatrix M=new SimilarityMatrix(CC.getConsensus(K[i]),
                                                                    CC.getItems(),
                                                                    linkType, SimilarityMeasure.EUCLIDEAN);
                            SimilarityMatrix srtM = TreeSort.sortMatrix(M);
                            srtM.print(out2, SimilarityMatrix.HEADGC);
                            out2.close();
                            Verbose.out("\t" + outCons + " saved\n");
                            if (saveImage) {
                                String outImage
                                    = outConsStubSrt + "." + K[i] + ".png";
                                Verbose.out("\tsaving "
                                            + outImage + " .. ");
                                HeatMapProducer.createMap
                                    (srtM,
                                     new FileOutputStream(outImage));
                                Verbose.out("done.\n");
                            }
                        }
                    }

                    Log.dnLevel();
                }
                Verbose.out("done.\n");
            }
            // Consensus clustering ends the run here, so it never reaches the single clustering
            // below.
            return;
        }
        // Plain SOM, or SOM after the gap statistic. It needs K > 1 and an output file. A ".clu"
        // output gets the membership listing, and any other name gets the membership vector.
        if(clusterAlgo == ClusterAlgo.SOM) {
            // Do SOM clustering
            Verbose.out("SOM clustering .. ");
            Assert.check(similarity instanceof SimilarityData,
                         "similarity instanceof SimilarityData");
            if (nclass <=1) {
                ErrorHandler.exit("Need K>1 (option '-K') when running SOM");
            }
            if (output.length() <=0) {
                ErrorHandler.exit("Must specify output file (option '-o') when calling SOM");
            }
            SomClustering som = (seed > 0)
                ? new SomClustering(seed) : new SomClustering();
            Assert.notNull(som);
            som.setMaxIterations(somIterations);
            ClusterMembership M = som.doCluster(similarity, nclass);
            PrintStream out = new PrintStream(new FileOutputStream(output));
            if (output.endsWith(".clu")) {
                 M.printMembership(out);
            } else {
                M.printMembershipVector(out);
            }
            out.close();
            Verbose.out("done.\n");
            return;
        }
        else {
            // Raw data is turned into a SimilarityMatrix with the chosen merge type unless -R or
            // -b set noMatrix. In that case the tree is built directly from SimilarityData. The
            // matrix is written to the -m file only in this conversion step.
            if (raw && !noMatrix) {
                // create SimilarityMatrix from original data:
                Verbose.out("Creating similarity matrix (");
                Verbose.out(similarity.size() + " x " + similarity.size() + ") .. ");
                similarity = ((SimilarityData)similarity).computeMatrix(linkType);
                Verbose.out("done.\n");
                if (mxOutput.length() > 0) {
                    Verbose.out("Printing similarity matrix to '" + mxOutput + "' .. ");
                    PrintStream mxOut = new PrintStream(new FileOutputStream(mxOutput));
                    ((SimilarityMatrix)similarity).print(mxOut, mxFormat);
                    mxOut.close();
                    Verbose.out("done.\n");
                }
            }
            else {
                Verbose.out("No creation of similarity matrix.\n");
            }
            // Do hierarchical clustering
            SimilarityMeasure simCopy=(SimilarityMeasure) ( doSort? similarity.clone(): null);
            Verbose.out(1, "Building hierarchy tree ("
                        +SimilarityMatrix.typeToString(linkType)
                        + ", similarity=" + similarity.dist2String()
                        + ") .. ");
            // nclass is the cluster count handed to the build. Each root the tree returns becomes
            // one cluster in the loop below.
            HierarchyTree ht = HierarchyTree.build(similarity.getItems(), similarity,
                                                   criterion, nclass);
            Verbose.out(1, "done.\n");
            String outTree = "";
            String outOrder = "";
            String outCluster = "";
            String outDChip = "";
            List clusters = new LinkedList();
            // Computing order of leaves (optimal with -s)
            Verbose.out("Computing leaf ordering ");
            Log.out(1,"Computing leaf ordering ");

            if (doSort) {
                Assert.notNull(simCopy, "simCopy");
                Verbose.out("(optimally)");
                Log.out(1,"(optimally)");
            }
            Verbose.out(" .. ");
            Log.out(1," .. ");
            // For each root, the leaf list is either the optimal TreeSort order computed against
            // simCopy or the tree's own leaf order. Each list is appended to clusters, in root
            // order.
            ListIterator iter = ht.getRoots().listIterator();
            while (iter.hasNext()) {
                TreeNode root = (TreeNode)iter.next();
                Assert.notNull(root);
                List order = null;
                // With '-s' the leaves under this root are ordered optimally by simCopy.
                if (doSort) {
                    order = TreeSort.sort(TreeSort.findOptSorting(root, simCopy));
                }
                else {
                    order = HierarchyTree.getLeaves(root);
                }
                Assert.notNull(order);
                clusters.add(order);
            }
            Verbose.out("done.\n");
            Log.out(1,"done.\n");

            // A recognized extension selects a single output format. Any other name writes all
            // four with the extension appended, for example "res" gives res.gwt, res.odr, res.clu
            // and res.xls.
            if (output.length() > 0) {
                if (output.endsWith(".gwt")) {
                    outTree = output;
                } else if (output.endsWith(".odr")) {
                    outOrder = output;
                } else if (output.endsWith(".clu")) {
                    outCluster = output;
                } else if (output.endsWith(".xls")) {
                    outDChip = output;
                } else {
                    // doing all formats:
                    outTree = output + ".gwt";
                    outOrder = output + ".odr";
                    outCluster = output + ".clu";
                    outDChip = output + ".xls";
                }
            }

            if (outTree.length() > 0) {
                // printing DAG
                Verbose.out("Writing clustering results to file '" + outTree
                            + "' .. ");
                PrintStream out = new PrintStream(new FileOutputStream(outTree));
                ht.print(out, HierarchyTree.FORMATGWT);
                out.close();
                Verbose.out("done.\n");
            }
            if (outOrder.length() > 0) {
                // printing sorted order
                Verbose.out("Writing clustering order to file '" + outOrder
                            + "' .. ");
                PrintStream out = new PrintStream(new FileOutputStream(outOrder));
                // After a header line, each cluster's ordered leaf list is printed on its own line
                // through the list's toString.
                out.println("\nSorted items:\n");
                ListIterator iter1 = clusters.listIterator();
                while (iter1.hasNext()) {
                    out.println(iter1.next());
                }
                out.close();
                Verbose.out("done.\n");
            }
            if (outCluster.length() > 0) {
                // printing sorted cluster composition
                Verbose.out("Writing cluster composition to file '" + outCluster
                            + "' .. ");
                PrintStream out = new PrintStream(new FileOutputStream(outCluster));
                // Membership output uses the per-root leaf orders computed above, so with -s the
                // clusters appear in optimized order.
                ht.printMembership(out, clusters);
                out.close();
                Verbose.out("done.\n");
            }
            // The DChip-format tree is written only when the input was raw observations. For a
            // similarity-matrix input an ".xls" name produces no file.
            if (outDChip.length() > 0 && raw) {
                // printing DAG in DChip format
                Verbose.out("Writing cluster results to file '"
                            + outDChip + "' .. ");
                PrintStream out = new PrintStream(new FileOutputStream(outDChip));
                ht.print(out, HierarchyTree.FORMATDCHIP);
                out.close();
                Verbose.out("done.\n");
            }
        }
    }

}
