// Stands in for the outside library class edu.mit.genome.dataobj.DefaultFeaturesetProperties.
package edu.mit.genome.dataobj;

import edu.mit.genome.util.ArrayOArrays;

import java.util.Map;

/**
 * A table of float features with named rows and columns, seen as a dataset. The name, model,
 * column descriptions, column classes and attributes are not kept.
 */
public class DefaultFeaturesetProperties implements Dataset {

	public DefaultFeaturesetProperties(String name, String model, String[] rowNames,
									   String[] rowDescriptions, String[] columnNames,
									   String[] columnDescriptions, Class[] classes,
									   ArrayOArrays values, Map attributes) {
		_rowNames        = rowNames;
		_rowDescriptions = rowDescriptions;
		_columnNames     = columnNames;
		_values          = values;
	}

	public String getDataModel()  { return DATA_MODEL; }
	public int getRowCount()      { return _rowNames.length; }
	public int getColumnCount()   { return _columnNames.length; }

	public float getElement(int row, int column) { return _values.getFloat(row, column); }

	public String[] getRowNames()        { return _rowNames; }
	public String[] getRowDescriptions() { return _rowDescriptions; }
	public String[] getColumnNames()     { return _columnNames; }

	private final String[]     _rowNames;
	private final String[]     _rowDescriptions;
	private final String[]     _columnNames;
	private final ArrayOArrays _values;
}
