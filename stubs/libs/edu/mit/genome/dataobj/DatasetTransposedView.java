// Stands in for the outside library class edu.mit.genome.dataobj.DatasetTransposedView.
package edu.mit.genome.dataobj;

/**
 * The given dataset with rows and columns swapped. Columns carry no descriptions, so the rows of
 * the view have empty descriptions.
 */
public class DatasetTransposedView implements Dataset {

	public DatasetTransposedView(Dataset ds) { _ds = ds; }

	public String getDataModel()  { return DATA_MODEL; }
	public int getRowCount()      { return _ds.getColumnCount(); }
	public int getColumnCount()   { return _ds.getRowCount(); }

	public float getElement(int row, int column) { return _ds.getElement(column, row); }

	public String[] getRowNames() { return _ds.getColumnNames(); }

	public String[] getRowDescriptions() {
		String[] descriptions = new String[getRowCount()];
		for (int i=0; i<descriptions.length; i++)
			descriptions[i] = "";
		return descriptions;
	}

	public String[] getColumnNames() { return _ds.getRowNames(); }

	private final Dataset _ds;
}
