// Stands in for the outside library class edu.mit.genome.util.ArrayOArrays.
package edu.mit.genome.util;

/**
 * A table of n rows, one column per given class. setFloat fills the next cell, row by row.
 */
public class ArrayOArrays {

	public ArrayOArrays(int n, Class[] classes) {
		_values = new float[n][classes.length];
		_cols   = classes.length;
	}

	public void setFloat(float value) {
		_values[_next / _cols][_next % _cols] = value;
		_next++;
	}

	public float getFloat(int row, int column) { return _values[row][column]; }

	private final float[][] _values;
	private final int       _cols;
	private int             _next = 0;
}
