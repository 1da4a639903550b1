// Stands in for the outside library class edu.mit.genome.gp.io.UniversalDecoder.
package edu.mit.genome.gp.io;

import edu.mit.genome.annotation.PrimeAnnotationFactory;
import edu.mit.genome.dataobj.DataObjector;
import edu.mit.genome.dataobj.Dataset;
import edu.mit.genome.dataobj.DatasetMutable;
import edu.mit.genome.dataobj.MatrixMutable;
import edu.mit.genome.dataobj.NamesPanelMutable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.Arrays;

/**
 * Reads a dataset from a .gct or an .odf file (as UniversalDataEncoder writes it), chosen by the
 * extension of the file name. A malformed file gives a ParseException naming the line, whose
 * number is also the error offset. The stream is not closed.
 */
public class UniversalDecoder {

	public static DataObjector parse(InputStream in, String fileName)
		throws IOException, ParseException {

		UniversalDecoder d = new UniversalDecoder(in, fileName);
		if (fileName.endsWith(".gct"))
			return d.readGct();
		else if (fileName.endsWith(".odf"))
			return d.readOdf();
		throw new ParseException("unrecognized file type (not .gct or .odf): " + fileName, 0);
	}

	private UniversalDecoder(InputStream in, String fileName) {
		_in       = new BufferedReader(new InputStreamReader(in));
		_fileName = fileName;
	}

	/**
	 * "#1.2", "rows<TAB>cols", the Name, Description and column names line, then the rows.
	 */
	private Dataset readGct() throws IOException, ParseException {
		if (!nextLine().trim().equals("#1.2"))
			throw error("'#1.2' expected");
		String[] dims = nextLine().split("\t");
		if (dims.length < 2)
			throw error("'rows<TAB>columns' expected");
		int rows = parseInt(dims[0]);
		int cols = parseInt(dims[1]);
		String[] header = fields(cols + 2);
		return readRows(rows, Arrays.copyOfRange(header, 2, header.length));
	}

	/**
	 * "ODF 1.0", "HeaderLines=n", n header lines (Model=Dataset, DataLines=rows, COLUMN_NAMES:
	 * with Name and Description first; others are skipped), then the rows.
	 */
	private Dataset readOdf() throws IOException, ParseException {
		if (!nextLine().startsWith("ODF"))
			throw error("'ODF 1.0' expected");
		String line = nextLine();
		if (!line.startsWith("HeaderLines="))
			throw error("'HeaderLines=' expected");
		int headerLines = parseInt(line.substring("HeaderLines=".length()));

		String   model   = null;
		int      rows    = -1;
		String[] columns = null;
		for (int h=0; h<headerLines; h++) {
			line = nextLine();
			if (line.startsWith("Model="))
				model = line.substring("Model=".length()).trim();
			else if (line.startsWith("DataLines="))
				rows = parseInt(line.substring("DataLines=".length()));
			else if (line.startsWith("COLUMN_NAMES:"))
				columns = line.substring("COLUMN_NAMES:".length()).split("\t", -1);
		}
		if (!Dataset.DATA_MODEL.equals(model))
			throw error("header 'Model=" + Dataset.DATA_MODEL + "' expected");
		if (rows < 0 || columns == null || columns.length < 2)
			throw error("header DataLines or COLUMN_NAMES (Name, Description, ...) missing");
		return readRows(rows, Arrays.copyOfRange(columns, 2, columns.length));
	}

	/**
	 * Reads rows lines of name, description and one value per column.
	 */
	private Dataset readRows(int rows, String[] columns) throws IOException, ParseException {
		MatrixMutable matrix       = new MatrixMutable(rows, columns.length);
		String[]      names        = new String[rows];
		String[]      descriptions = new String[rows];
		for (int i=0; i<rows; i++) {
			String[] f = fields(columns.length + 2);
			names[i]        = f[0];
			descriptions[i] = f[1];
			for (int j=0; j<columns.length; j++) {
				try {
					matrix.setElement(i, j, Float.parseFloat(f[j+2]));
				} catch (NumberFormatException e) {
					throw error("not a number: '" + f[j+2] + "'");
				}
			}
		}
		return new DatasetMutable(_fileName, matrix, panel(names, descriptions), panel(columns, columns));
	}

	private static NamesPanelMutable panel(String[] names, String[] descriptions) {
		return new NamesPanelMutable(Arrays.asList(names),
			PrimeAnnotationFactory.createAnnotationFactory(names, descriptions));
	}

	// the next line split at tabs, which must give n fields
	private String[] fields(int n) throws IOException, ParseException {
		String[] f = nextLine().split("\t", -1);
		if (f.length != n)
			throw error(n + " tab separated fields expected, " + f.length + " found");
		return f;
	}

	private String nextLine() throws IOException, ParseException {
		String line = _in.readLine();
		_line++;
		if (line == null)
			throw error("unexpected end of file");
		return line;
	}

	private int parseInt(String s) throws ParseException {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			throw error("not an integer: '" + s + "'");
		}
	}

	private ParseException error(String message) {
		return new ParseException(_fileName + ", line " + _line + ": " + message, _line);
	}

	private final BufferedReader _in;
	private final String         _fileName;
	private int                  _line = 0;
}
