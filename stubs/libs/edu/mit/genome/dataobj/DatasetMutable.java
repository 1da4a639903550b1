// Stands in for the outside library class edu.mit.genome.dataobj.DatasetMutable.
package edu.mit.genome.dataobj;

import edu.mit.genome.annotation.PrimeAnnotationFactory;

import java.util.Arrays;

/**
 * A dataset whose matrix can be changed in place and whose row and column labels can be set.
 */
public class DatasetMutable implements Dataset {

	/**
	 * A copy of the values and labels of the given dataset.
	 */
	public DatasetMutable(Dataset ds) {
		_matrix = new MatrixMutable(ds.getRowCount(), ds.getColumnCount());
		for (int i=0; i<ds.getRowCount(); i++)
			for (int j=0; j<ds.getColumnCount(); j++)
				_matrix.setElement(i, j, ds.getElement(i, j));

		_rows    = panel(ds.getRowNames(), ds.getRowDescriptions());
		String[] columns = ds.getColumnNames();
		_columns = panel(columns, columns);
	}

	/**
	 * The name is not kept; rows or columns may be null until set, and their names and
	 * descriptions are null while unset.
	 */
	public DatasetMutable(String name, MatrixMutable matrix, NamesPanelMutable rows,
						  NamesPanelMutable columns) {
		_matrix  = matrix;
		_rows    = rows;
		_columns = columns;
	}

	public void setRows(NamesPanelMutable rows)       { _rows = rows; }
	public void setColumns(NamesPanelMutable columns) { _columns = columns; }

	public MatrixMutable getMatrix() { return _matrix; }

	public String getDataModel()  { return DATA_MODEL; }
	public int getRowCount()      { return _matrix.getRowCount(); }
	public int getColumnCount()   { return _matrix.getColumnCount(); }

	public float getElement(int row, int column) { return _matrix.getElement(row, column); }

	public String[] getRowNames()        { return _rows == null ? null : _rows.getNames(); }
	public String[] getRowDescriptions() { return _rows == null ? null : _rows.getDescriptions(); }
	public String[] getColumnNames()     { return _columns == null ? null : _columns.getNames(); }

	// null for unset labels
	private static NamesPanelMutable panel(String[] names, String[] descriptions) {
		if (names == null)
			return null;
		return new NamesPanelMutable(Arrays.asList(names),
			PrimeAnnotationFactory.createAnnotationFactory(names, descriptions));
	}

	private MatrixMutable     _matrix;
	private NamesPanelMutable _rows;
	private NamesPanelMutable _columns;
}
