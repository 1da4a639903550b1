package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.wi.genome.geneweaver.basic.ErrorHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Runs a function of an R script file in R.
 */
class MyRunR {

    /**
     * Sources <code>script</code> and calls <code>function</code> with the given arguments
     * (written in R syntax), in R under <code>rHome</code> or, when that is null, the R on the PATH.
     */
    static void run(String script, String function, String[] args, String rHome)
	throws IOException, InterruptedException {

	String call = "";
	for (int i=0; i<args.length; i++) {
	    call += (i>0 ? ", " : "") + args[i];
	}
	File runScript = new File(RUNSCRIPT);
	PrintStream out = new PrintStream(new FileOutputStream(runScript));
	out.println("source(\"" + script + "\")");
	out.println(function + "(" + call + ")");
	out.close();

	String R = (rHome == null) ? "R" : rHome + File.separator + "bin" + File.separator + "R";
	ProcessBuilder builder = new ProcessBuilder(new String[] { R, "--no-save", "--slave" });
	builder.redirectInput(runScript);
	builder.redirectErrorStream(true);
	builder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
	Process process = builder.start();
	if (process.waitFor() != 0) {
	    ErrorHandler.warning("R failed running " + function + " of '" + script + "'");
	}
	runScript.delete();
    }

    private static final String RUNSCRIPT = ".MyRunR.R";
}
