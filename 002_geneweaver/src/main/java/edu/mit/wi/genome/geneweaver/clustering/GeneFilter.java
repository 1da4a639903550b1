/*
 * Reads a data file and a changes file named on the command line, builds a GCData from them with
 * optional transposition, and saves the result when an output file is given. Options are parsed
 * first and the full command line is echoed to the log and the verbose stream before any data is
 * loaded.
 */
package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.wi.genome.geneweaver.basic.ErrorHandler;
import edu.mit.wi.genome.geneweaver.basic.Log;
import edu.mit.wi.genome.geneweaver.basic.Verbose;

import java.io.IOException;

/**
 * Applies the changes to data and outputs filtered data.
 */
public class GeneFilter {

  /** usage */
  private static String _usage = "\n USAGE: GeneFilter <data> <changes> [options]"
      + "\n"
      + "  apply changes in <changes> to data in <data>\n"
      + " OPTIONS:\n"
      + "  -t           transpose data\n"
      + "  -l<level>    level of verbosity in log file 'gw.log'.\n"
      + "  -o <OutFile> save output to given file.\n"
      + "  -f <format>  output format: 1 (gct) | 2 (odf) | 3 (bare).\n";

  // ----------------------------------------------------
  public static void main(String[] args) throws IOException, Exception {

    // The data and changes file names are both required as the first two arguments, so fewer
    // arguments print the usage text and exit with status 1.
    if (args.length < 2) {
      System.out.println(_usage);
      System.exit(1);
    }

    String dataName = args[0];
    String changesFileName = args[1];
    String output = "";

    boolean transpose = false;
    int format = GCData.GCT;

    // Options start after the two positional arguments, and each is picked by its second
    // character.
    for (int i = 2; i < args.length; i++) {
      if (args[i].charAt(0) != '-')
        ErrorHandler.exit(_usage);

      switch (args[i].charAt(1)) {
      case 'l':
        Log.setLevel(Integer.parseInt(args[i].substring(2)));
        break;
      case 'v':
        Verbose.setLevel(args[i].substring(2));
        break;
      case 't':
        transpose = true;
        break; // transpose the data file

      case 'o': // file output

        // The output path is the argument after -o, so the index moves past it.
        i++;
        output = args[i];
        break;

      case 'f':
        // The format is read from the next argument: 1 gives GCT, 2 ODF, 3 BARE, anything else
        // exits, and i++ then skips that value. Without -f the format stays GCT.
        if (Integer.parseInt(args[i + 1]) == 1)
          format = GCData.GCT;
        else if (Integer.parseInt(args[i + 1]) == 2)
          format = GCData.ODF;
        else if (Integer.parseInt(args[i + 1]) == 3)
          format = GCData.BARE;
        else
          ErrorHandler.exit("Unrecognized output format: " + args[i + 1]);
        i++;
        break;

      default:
        ErrorHandler.exit("unrecognized option: " + args[i] + "\n" + _usage);
      } // switch
    } // for

    // echo command line arguments:

    Log.out(1, "GeneFilter ");
    Verbose.out("GeneFilter ");
    for (int i = 0; i < args.length; i++) {
      Log.out(1, args[i] + " ");
      Verbose.out(args[i] + " ");
    }
    Log.out(1, "\n");
    Verbose.out("\n");

    // -------------------------------------------------

    GCData M = new GCData(dataName, transpose, changesFileName);

    // -------------------------------------------------

    if (output.length() > 0) {
      // Without -o the output name stays empty and nothing is written.
      Verbose.out("Writing filtered data to '" + output + "' .. ");
      M.save(output, format);
      Verbose.out("done.\n");
    }

  } // --------------------------------- main()

} // ------------------------------------------ GeneFilter{}
