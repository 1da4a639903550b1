// Stands in for the outside library class edu.mit.genome.dataobj.MatrixMutable.
package edu.mit.genome.dataobj;

/**
 * A rows x cols matrix of floats that can be changed in place.
 */
public class MatrixMutable {

	public MatrixMutable(int rows, int cols) {
		_values = new float[rows][cols];
		_cols   = cols;
	}

	public int getRowCount()    { return _values.length; }
	public int getColumnCount() { return _cols; }

	public float getElement(int row, int column) { return _values[row][column]; }

	public void setElement(int row, int column, float value) { _values[row][column] = value; }

	private final float[][] _values;
	private final int       _cols;
}
