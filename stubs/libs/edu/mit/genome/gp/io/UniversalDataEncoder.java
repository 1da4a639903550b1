// Stands in for the outside library class edu.mit.genome.gp.io.UniversalDataEncoder.
package edu.mit.genome.gp.io;

import edu.mit.genome.dataobj.Dataset;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes a dataset in the ODF text form: "ODF 1.0", "HeaderLines=4", the Model, DataLines,
 * COLUMN_NAMES: and COLUMN_TYPES: lines, then one tab separated line per row holding its name,
 * description and values. The stream is flushed, not closed.
 */
public class UniversalDataEncoder {

	public static void encode(Dataset ds, OutputStream out) throws IOException {
		Writer w = new BufferedWriter(new OutputStreamWriter(out));
		String[] columns = ds.getColumnNames();
		w.write("ODF 1.0\n");
		w.write("HeaderLines=4\n");
		w.write("Model=" + ds.getDataModel() + "\n");
		w.write("DataLines=" + ds.getRowCount() + "\n");
		w.write("COLUMN_NAMES:Name\tDescription");
		for (int j=0; j<columns.length; j++)
			w.write("\t" + columns[j]);
		w.write("\nCOLUMN_TYPES:String\tString");
		for (int j=0; j<columns.length; j++)
			w.write("\tfloat");
		w.write("\n");
		writeRows(ds, w);
		w.flush();
	}

	/**
	 * Writes each row as name, description and values, tab separated; shared with the .gct writer.
	 */
	public static void writeRows(Dataset ds, Writer w) throws IOException {
		String[] names        = ds.getRowNames();
		String[] descriptions = ds.getRowDescriptions();
		for (int i=0; i<ds.getRowCount(); i++) {
			w.write(names[i] + "\t" + descriptions[i]);
			for (int j=0; j<ds.getColumnCount(); j++)
				w.write("\t" + Float.toString(ds.getElement(i, j)));
			w.write("\n");
		}
	}
}
