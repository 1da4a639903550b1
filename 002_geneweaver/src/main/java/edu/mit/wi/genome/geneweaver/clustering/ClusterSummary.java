/*
 * Loads a data set with a changes file applied and, when an output file is given, saves the result
 * in GCT or bare format. Two positional arguments (data name, changes file) come first, then dash
 * options: -l and -v read their level from the rest of the same argument, -o takes the next
 * argument as the file name, and -t and -b are flags. The whole command line is echoed to the log
 * and verbose output before GCData is built, so a run can be traced from its log.
 */
package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.wi.genome.geneweaver.basic.ErrorHandler;
import edu.mit.wi.genome.geneweaver.basic.Log;
import edu.mit.wi.genome.geneweaver.basic.Verbose;

import java.io.IOException;

public class ClusterSummary {

	/**
	 * Load the data with the given changes applied and optionally save it.
	 */
	public static void main(String[] argv) throws IOException, Exception {
		// Both positional arguments are required; with fewer than two, usage is printed and the
		// process exits with status 1.
		if (argv.length < 2) {
			System.out.println(_usage);
			System.exit(1);
		}

		String dataName = argv[0];
		String changesFileName = argv[1];
		// An empty name means nothing is written; only -o sets it.
		String output = "";
		boolean transpose = false;
		boolean bare = false;

		for (int i = 2; i < argv.length; i++) { // process options
			// The second character picks the option, so "-l3" sets log level 3 and "-vX" passes
			// "X" to Verbose.
			if (argv[i].charAt(0) != '-') {
				ErrorHandler.exit(_usage);
			}

			switch (argv[i].charAt(1)) {

			case 'b':
				bare = true;
				break;

            case 'l': // logging level
				Log.setLevel(Integer.parseInt(argv[i].substring(2)));
				break;

			case 'o': // output file
				// The pre-increment consumes the file name so the loop does not parse it as an
				// option.
				output = argv[++i];
				break;

			case 't': // transpose data
			    transpose = true;
			    break;

			case 'v': // verbosity level
				Verbose.setLevel(argv[i].substring(2));
				break;

			default:
				ErrorHandler.exit("unrecognized option: " + argv[i] + "\n"
						+ _usage);
			}
		}

		Log.out(1, "GeneFilter ");
		Verbose.out("GeneFilter ");
		for (int i = 0; i < argv.length; i++) {
			Log.out(1, argv[i] + " ");
			Verbose.out(argv[i] + " ");
		}
		Log.out(1, "\n");
		Verbose.out("\n");

		GCData data = new GCData(dataName, transpose, changesFileName);
		if (output.length() > 0) {
			Verbose.out("Writing filtered data to '" + output + "' .. ");
			// -b selects the bare format; otherwise the file is written as GCT.
			data.save(output, bare ? GCData.BARE : GCData.GCT);
			Verbose.out("done.\n");
		}

	} // main

	private static String _usage = "\n"
			+ "USAGE: GeneFilter <association mx> <cluster info>  [options]\n"
			+ "  apply changes in <changes> to data in <data>\n" + "\n"
			+ " OPTIONS:\n" + "  -t           transpose data\n"
			+ "  -l<level>    level of verbosity in java.log.\n"
			+ "  -o <OutFile> save output to given file.\n"
			+ "  -b           save output in bare format (data only).\n";

}
