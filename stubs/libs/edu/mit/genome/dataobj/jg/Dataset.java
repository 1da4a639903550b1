// Stands in for the outside library class edu.mit.genome.dataobj.jg.Dataset.
package edu.mit.genome.dataobj.jg;

import java.util.Arrays;
import java.util.List;

/**
 * A decoded dataset seen through lists of its column names, row names and row descriptions.
 */
public class Dataset {

	Dataset(edu.mit.genome.dataobj.Dataset ds) { _ds = ds; }

	public List getNames()           { return Arrays.asList(_ds.getColumnNames()); }
	public List getRowNames()        { return Arrays.asList(_ds.getRowNames()); }
	public List getRowDescriptions() { return Arrays.asList(_ds.getRowDescriptions()); }

	public int getRowDimension()    { return _ds.getRowCount(); }
	public int getColumnDimension() { return _ds.getColumnCount(); }

	public float get(int row, int column) { return _ds.getElement(row, column); }

	private final edu.mit.genome.dataobj.Dataset _ds;
}
