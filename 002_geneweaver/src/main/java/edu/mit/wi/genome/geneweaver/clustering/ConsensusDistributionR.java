/*
 * Extracts the R script resource consensus.distribution.R to a file in the working directory and
 * calls its consensus.distribution function through MyRunR, passing the file stub, the range of
 * cluster counts 2 to K and the sample count N. main parses those three positional arguments and
 * the -l and -v options, then calls get().compute. The output files come from the R script, named
 * from the stub written earlier by ConsensusClustering.
 */
package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.wi.genome.geneweaver.basic.ErrorHandler;
import edu.mit.wi.genome.geneweaver.basic.Log;
import edu.mit.wi.genome.geneweaver.basic.Verbose;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Given a consensus clustering, visualize the consensus distribution for
 * various numbers of cluster.
 */

class ConsensusDistributionR {

   /**
    * No instance state exists, so each call simply returns a fresh object.
    */
   static ConsensusDistributionR get() {
       return new ConsensusDistributionR();
   }

   void compute(String stub, int K, int N) throws IOException, InterruptedException {

       // extract R-script from JAR
	String rfunction = "consensus.distribution";
	// R argument strings: for stub "out", K=5 and N=100 they are filestub="out", nc=2:5 and N=100,
	// where nc is the R range of cluster counts 2 through 5.
	String[] args  = { "filestub=\""+stub+"\"", "nc=2:"+K, "N="+N };

	// RCODE has no leading slash, so Class.getResourceAsStream looks it up relative to this
	// class's package.
	InputStream rResource = getClass().getResourceAsStream(RCODE);
	// A missing resource only warns and returns, so R is not run and no plot files are written.
	if(rResource == null) {
	    ErrorHandler.warning("Could not extract '"+ RCODE +"'");
	    return;
	}  
	BufferedInputStream rInputStream
	    = new BufferedInputStream(rResource);
	// RTMP is a relative path, so the copy lands in the working directory; deleteOnExit removes it
	// when the JVM exits normally.
	File tmpFile = new File(RTMP);
	tmpFile.deleteOnExit();
	BufferedOutputStream rOutputStream  = new BufferedOutputStream(new FileOutputStream(tmpFile));
	byte[] bytes = new byte[1024];
	int bytesRead = 0;
	// read returns -1 at end of stream, and writing just bytesRead bytes keeps the final partial
	// chunk from being padded with stale buffer content.
	while((bytesRead = rInputStream.read(bytes)) >= 0) {
	    rOutputStream.write(bytes, 0, bytesRead);
	}
	rOutputStream.flush();
	// The copy is flushed and closed before R is started so the script it reads is complete.
	rOutputStream.close();
	rInputStream.close();
	// The R installation comes from the R_HOME system property, passed as is.
	MyRunR.run(tmpFile.getCanonicalPath(), rfunction, args, System.getProperty("R_HOME"));
	boolean commentOutBelow = true;
	if (commentOutBelow) {
	    // the script has already been run above
	} else {

	// write R-script onto disk
	BufferedInputStream inR = new BufferedInputStream(getClass().getResourceAsStream(RCODE));
	if(inR == null) {
	    ErrorHandler.warning("Could not extract '"+ RCODE +"'");
	    return;
	}
	BufferedOutputStream outR = new BufferedOutputStream(new FileOutputStream(RTMP));
	int value;
	while((value = inR.read()) >= 0) {
	    outR.write(value);
	}
	outR.flush();
	outR.close();
	inR.close();

	// create a run-script
	PrintStream out = new PrintStream(new FileOutputStream(rscript));
	out.println("source(\"" + RTMP + "\")");
	out.println("consensus.distribution(filestub=\"" + stub + "\", "
			   +"nc=2:" + K + ", " 
			   + "N="    + N + ")" );
	out.close();


	// set up R command
	String Rcommand[] = null;

	// variant for Windows systems.
	if (System.getProperty("os.name").startsWith("Windows")) {
	    Rcommand = new String[] {
		"Rterm.exe",
		"--no-save < " + rscript + "> "+ RLOG };
	}
	else {  // UNIX/LINUX/...
	    Rcommand = new String[] { "sh", "-c", 
				      "R --no-save < " + rscript + "> " + RLOG };
	}

	Runtime     runtime = Runtime.getRuntime();
	Process     process = runtime.exec(Rcommand);
	process.waitFor();
	if (process.exitValue() > 0) {
	    ErrorHandler.warning("R script failed (see '"+ RLOG +"')");
	    return;
	}

	Verbose.out(1,"done.\n");


	// remove files.
	if (System.getProperty("os.name").startsWith("Windows")) {
	    Rcommand = new String[] { "del", rscript, RLOG, RTMP};
	}
	else {  // UNIX/LINUX/...
	    Rcommand = new String[] { "rm", "-f", rscript, RLOG, RTMP};
	}

	process = runtime.exec(Rcommand);
	process.waitFor();
	if (process.exitValue() > 0) {
	    ErrorHandler.warning("couldn't delete file '"+ rscript +"'");
	}
      }
   }

    /**
     *  Run distribution of consensus entries using files written 
     * by the ConsensusClustering class.
     */
    public static void main(String[] argv) throws IOException, InterruptedException {
	// Stub, kmax and nsamples are all required; fewer than three prints usage and exits with
	// status 1.
	if (argv.length < 3) {
	    System.out.println(_usage);
	    System.exit(1);
	}

	String filestub = argv[0];
	// Integer.parseInt throws NumberFormatException for a non-numeric K or N.
	int K = Integer.parseInt(argv[1]);	
	int N = Integer.parseInt(argv[2]);	
	for (int i=3; i<argv.length; i++) { // process options
	    
	    if (argv[i].charAt(0) != '-') {
		ErrorHandler.exit("options must start with '-'\n" + _usage);
	    }
	    
	    // The option letter is the second character and its value the remainder, so "-l2" sets log
	    // level 2.
	    switch(argv[i].charAt(1)) {
   		case 'l':
		    Log.setLevel(Integer.parseInt(argv[i].substring(2)));
		    break;
   		case 'v':
		    Verbose.setLevel(argv[i].substring(2));
		    break;			
		default:
		    ErrorHandler.exit("unrecognized option: " +argv[i] +"\n"+ _usage);	
		}
	}

	// Names the files the R script writes: one set per cluster count from 2 to K.
	Verbose.out(1,"Plotting consensus distribution to files '"+ filestub
		    +".{2,..,"+ K +"}.{lorenz,Gini,..}' .. ");

	get().compute(filestub, K, N);

	Verbose.out("done.\n");	
    }
    
    
    /**
     * Classpath name of the bundled R script; RTMP is the file it is copied to before running.
     */
    static final String RCODE = "consensus.distribution.R";
    static final String RTMP = "ConsensusDistributionCopy.R";

    static final String RSCRIPT = "ConsensusDistributionScript.R";
    static final String RLOG = "ConsensusDistributionScript.log";
    
    private static String rscript = ".ConsensusDistributionScript.R";
    private static String _usage = "\n"
	+ " USAGE: ConsensusDistribution <filestub> <kmax> <nsamples> [options]\n"
	+ "  runs R script with given specs.\n"
	+ "  <data>       the stub of the files output by ConsensusClustering.\n"
	+ "  <kmax>       the max number of clusters tried.\n"
	+ "  <nsamples>   number of samples clustered.\n"
	;

}
