package edu.mit.wi.genome.geneweaver.clustering;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.StringTokenizer;

/**
 * Table of cluster strengths, one line per cluster: the number of clusters k of the clustering,
 * the index of the cluster, and its strength, separated by tabs.
 */
public class ClusterStrength {

    private String _header;
    private LinkedList _rows;


    private ClusterStrength(String header) {
	_header = header;
	_rows = new LinkedList();
    }

    /**
     * Read a table of cluster strengths. Lines starting with '#' are skipped, and so is the first
     * line when header is true.
     * @throws IOException on a line that does not hold k, cluster and strength.
     */
    public static ClusterStrength read(String fileName, boolean header) throws IOException {
	BufferedReader in = new BufferedReader(new FileReader(fileName));
	ClusterStrength cs = new ClusterStrength(HEADER);
	String line;
	int lineNum = 0;
	while ((line = in.readLine()) != null) {
	    lineNum++;
	    if (header && lineNum == 1) {
		cs._header = line;
		continue;
	    }
	    if (line.startsWith("#")) {
		continue;
	    }
	    StringTokenizer tok = new StringTokenizer(line, "\t");
	    if (tok.countTokens() != 3) {
		in.close();
		throw new IOException(fileName + ", line " + lineNum
				      + ": expected 3 tab-separated fields: " + line);
	    }
	    Row row = new Row();
	    try {
		row.k = Integer.parseInt(tok.nextToken().trim());
		row.cluster = Integer.parseInt(tok.nextToken().trim());
		row.strength = Float.parseFloat(tok.nextToken().trim());
	    }
	    catch (NumberFormatException e) {
		in.close();
		throw new IOException(fileName + ", line " + lineNum
				      + ": not a number: " + line);
	    }
	    cs._rows.add(row);
	}
	in.close();
	return cs;
    }

    /**
     * Print the table under its header, in the format read reads.
     */
    public void print(PrintStream out) {
	out.println(_header);
	ListIterator iter = _rows.listIterator();
	while (iter.hasNext()) {
	    Row row = (Row)iter.next();
	    out.println(row.k + "\t" + row.cluster + "\t" + row.strength);
	}
    }

    private static final String HEADER = "nc\tcluster\tstrength";

    private static class Row {
	int k;
	int cluster;
	float strength;
    }
}
