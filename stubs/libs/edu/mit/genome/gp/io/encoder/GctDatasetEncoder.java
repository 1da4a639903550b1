// Stands in for the outside library class edu.mit.genome.gp.io.encoder.GctDatasetEncoder.
package edu.mit.genome.gp.io.encoder;

import edu.mit.genome.dataobj.Dataset;
import edu.mit.genome.gp.io.UniversalDataEncoder;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes a dataset as .gct: "#1.2", "rows<TAB>cols", the Name, Description and column names
 * line, then one line per row. The stream is flushed, not closed.
 */
public class GctDatasetEncoder {

	public void write(Dataset ds, OutputStream out) throws IOException {
		Writer w = new BufferedWriter(new OutputStreamWriter(out));
		String[] columns = ds.getColumnNames();
		w.write("#1.2\n");
		w.write(ds.getRowCount() + "\t" + ds.getColumnCount() + "\n");
		w.write("Name\tDescription");
		for (int j=0; j<columns.length; j++)
			w.write("\t" + columns[j]);
		w.write("\n");
		UniversalDataEncoder.writeRows(ds, w);
		w.flush();
	}
}
