package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.genome.dataobj.DataObjector;
import edu.mit.genome.dataobj.Dataset;
import edu.mit.genome.dataobj.DatasetMutable;
import edu.mit.genome.dataobj.DatasetTransposedView;
import edu.mit.genome.dataobj.MatrixMutable;
import edu.mit.genome.gp.io.UniversalDataEncoder;
import edu.mit.genome.gp.io.UniversalDecoder;
import edu.mit.genome.gp.io.encoder.GctDatasetEncoder;
import edu.mit.wi.genome.geneweaver.basic.ErrorHandler;
import edu.mit.wi.genome.geneweaver.basic.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.util.LinkedList;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * Wraps a mutable dataset, optionally transposed. It applies normalization, log and shuffle
 * changes that are read one per line from a text file.
 */
public final class GCData { 

	/**
	 * Format codes accepted by save.
	 */
	public final static int GCT   = 1;
	public final static int ODF   = 2;
	public final static int BARE  = 3; // plain matrix of floats
	
	public GCData (String fileName, boolean transpose)
		throws FileNotFoundException, IOException, ParseException
	{ this(fileName, transpose, ""); }

	public GCData (String fileName // .gct or .odf format
				   , boolean    transpose
				   , String        changes) 
		throws FileNotFoundException, IOException, ParseException {

		Log.out(1, "Creating a GCData instance\n");

		_transpose = transpose;

		Dataset db = loadDataset(fileName);
			
		// When transposed, rows are samples, so every row operation below works on samples instead
		// of genes.
		if (!transpose) {
			// Expected element based normalization functions.
			Log.out(1, "Handling by gene.\n");
			_db = new DatasetMutable(db);
		} 
		else {
			// Transposed matrix element based normalization functions.
			Log.out(1, "Transposing, handling by sample.\n");

			_db    = new DatasetMutable(new DatasetTransposedView(db));
		}

		// Apply normalizations stored in a file, if the name of
		// the changes file is not empty.
		if (changes.length() > 0) {
			Log.out(1, "Applying changes specified in '"+changes+"' .. ");
			Log.out(2, "\n");
			applyChanges(changes);
			Log.out(1, "done.\n");
		}
	}
	
	/**
	 * Wraps db itself, so the changes below work on it in place.
	 */
	GCData (DatasetMutable db) { _db = db; _transpose = false; }

	public final static Dataset loadDataset(String fileName) 
		throws FileNotFoundException, IOException, ParseException {

		DataObjector data;

		FileInputStream in = new FileInputStream(fileName);
		try {
			data           = UniversalDecoder.parse(in, fileName);
		} finally {
			in.close();
		}
		
		// Any decoded object that is not a dataset is rejected with IllegalArgumentException.
		if (data.getDataModel()!=Dataset.DATA_MODEL) {
			throw new IllegalArgumentException("Wrong file type ("+data.getDataModel()+
											   ") was expecting "+Dataset.DATA_MODEL+
											   " for file:\n"+fileName);
		}

		return (Dataset)data;
	}
	
	
	public void save (String fileName, int format)  throws FileNotFoundException, IOException { 
		
		File aFile = new File (fileName);
		if (format == ODF) {
			FileOutputStream out = new FileOutputStream ( aFile );
			try {
				UniversalDataEncoder.encode (_db, out);
			} finally {
				out.close();
			}
		} else if (format == GCT) {
			FileOutputStream  out = new FileOutputStream (aFile);
			GctDatasetEncoder gctEncoder = new GctDatasetEncoder();
			try {
				gctEncoder.write(_db, out);
			} finally {
				out.close();
			}
		} else if (format == BARE) {
			saveMatrix( aFile );
		} else {
			// An unknown format code ends the program instead of throwing.
			ErrorHandler.exit("Unrecognized output format: "+format);
		}
	}

	// Writes the row and column counts followed by the tab separated matrix.
	private void saveMatrix (File aFile) throws IOException {
        
		try {
			BufferedWriter outFile = new BufferedWriter(new FileWriter(aFile));

			// Write the number of rows and columns
			outFile.write (Integer.toString(getNumRows()));
			outFile.write (" ");
			outFile.write (Integer.toString(getNumCols()));
			outFile.newLine();

			int num_rows = getNumRows();
			int num_cols = getNumCols();
 
			for (int i=0; i<num_rows; i++) {
				// The last element of each row is written after this loop with a newline instead
				// of a tab. A 2x3 matrix is written as "2 3" followed by two lines of three
				// tab-separated values.
				for (int j=0; j<num_cols-1; j++) {
					outFile.write(Float.toString(_db.getElement(i, j)));
					outFile.write("\t");
				}
				outFile.write(Float.toString(_db.getElement(i, num_cols-1)));
				outFile.newLine();
			}
			
			outFile.close();

		} catch (IOException e) {
			// IO errors are printed and passed on to the caller.
			System.out.println( "GCData::saveMatrix IO error" );
			throw e;
		}
	}

	private int getNumRows ( ) { return _db.getRowCount(); }
	private int getNumCols ( ) { return _db.getColumnCount(); }
	
	/**
	 * Rescales each row to mean 0 and sample standard deviation 1. Example: row {1,2,3} has mean 2
	 * and stdv 1 and becomes {-1,0,1}. Returns the average absolute row mean before scaling.
	 */
	double rowNormalize ( ) {

		Log.out(2, "Row normalizing .. ");
		Log.out(4, "\n");

		double n = getNumCols(); // !!! all rows must have the same length

		double totMean = 0.0;
		// iterate over rows and compute means
		int num_rows = getNumRows();
		int num_cols = getNumCols();
		for (int i=0; i<num_rows; i++) {
			double mean = 0.0   ;
			double stdv = 0.0   ;
			for (int j=0; j<num_cols; j++) {
				double element = _db.getElement(i, j);
				mean  += element;
				stdv  +=       element*element;
			}
			
			mean /= n;
			// Single-pass variance (sum of squares minus n*mean^2)/(n-1). It needs at least two
			// columns. A constant row has no deviation (rounding may make it NaN) and is only
			// centred.
			stdv  = Math.sqrt(  (stdv - mean*mean*n)   /   (n -1.0));
			if (!(stdv > 0)) stdv = 1.0;
			
			// normalize values of this row
			Log.out(4, "row "+(i+1)+"'s moments: ("+mean+"; "+stdv+")\n");
		
			// Each element is read again from the matrix just before it is overwritten. The row's
			// moments were fixed before any element of the row changed.
			MatrixMutable med = (MatrixMutable)_db.getMatrix();
			for (int j=0; j<num_cols; j++)  {
				med.setElement(i, j, (float)((med.getElement(i,j)-mean)/stdv));
			}
			totMean  += Math.abs(mean);
        }
		Log.out(4, "\n");
		Log.out(2, "done.\n");
		return totMean / getNumRows();
	}
	
	double colNormalize ( ) {
		Log.out(2,"Column normalizing .. "); 

		Log.out(4, "\n");

		double n       = getNumRows();
		double totMean = 0;

		// iterate over cols and compute means
		// the outer cols loop computes the element sum and sum of squares
		int num_rows = getNumRows();
		int num_cols = getNumCols();
		for (int j=0; j<num_cols; j++) {

			double mean  = 0.0;
			double stdv  = 0.0;
			
			// accumulate sums and standard deviations
			for (int i=0; i<num_rows; i++) {
				double tmp = _db.getElement(i, j);
				mean    += tmp;
				stdv    += tmp*tmp;
			}

			mean /= n;
			// Same single-pass variance over a column; it needs at least two rows. A constant
			// column is only centred.
			stdv  = Math.sqrt(  (stdv - mean*mean*n)   /   (n -1.0));
			if (!(stdv > 0)) stdv = 1.0;
		
			Log.out(4, "col "+(j+1)+"'s moments: ("+mean+"; "+stdv+")\n");

			// the inner cols loop replaces the original (tmp) values
			MatrixMutable med = (MatrixMutable)_db.getMatrix();
			for (int i=0; i<num_rows; i++)
				med.setElement(i, j, (float)((med.getElement(i, j)-mean)/stdv));

			totMean   += Math.abs(mean);
        }

		Log.out(4, "\n");
		Log.out(2, "done.\n");
		// The average absolute column mean removed, which allNormalize uses as the measure of
		// change.
		return totMean / num_cols;
	}


	void allNormalize ( int n ) {
	    // Runs n rounds, columns before rows. This is the opposite order from the epsilon version.
	    while ( --n >= 0 ) { colNormalize(); rowNormalize(); }
    }
	void allNormalize ( double epsilon ) {
		// do row/col normalization until row and col change is "small enough"
		double rowChange = Double.POSITIVE_INFINITY;
		double colChange = Double.POSITIVE_INFINITY;
		
		int n=0;
		// Both changes start at infinity, so at least one round always runs. The loop stops once
		// both the row pass and the column pass remove an average mean of at most epsilon.
		while (rowChange > epsilon || colChange > epsilon) {
			++n;
			rowChange  = rowNormalize();
			colChange  = colNormalize();
		}
		Log.out(3, "Row/Col normalization with epsilon="+epsilon+
				" took "+n+" steps.\n");
		Log.out(3, "rowChange: "+rowChange+"\n");
		Log.out(3, "colChange: "+colChange+"\n");
		
	}

	void allNormalize ( ) { allNormalize(0.0001); }

	private void logTransform(float zero) {
		Log.out(2, "Log transforming .. ");

		// every element is shifted by zero before taking the logarithm
		int num_rows = getNumRows();
		int num_cols = getNumCols();

		MatrixMutable mtrx = (MatrixMutable)_db.getMatrix();

		for (int i=0; i<num_rows; i++) {
			for (int j=0; j<num_cols; j++) {

				// Each element is shifted by subtracting zero. Elements at or below zero give
				// negative infinity or NaN. Example: with zero = -1, the value 0 maps to log(1) =
				// 0.
				mtrx.setElement(i,j, (float)Math.log(mtrx.getElement(i, j)-zero));
			}
		}
		Log.out(2, "done.\n");
	}

	void rowShuffle ( long seed ) {
		Log.out(2, "Row shuffling .. ");

		// One generator is used for all rows, so the same seed and matrix size always give the
		// same permutations.
		Random sampler = new Random(seed);

		// get one row at a time
		int num_rows = getNumRows();
		int num_cols = getNumCols();

		MatrixMutable mtrx = (MatrixMutable)_db.getMatrix();

		for (int i=0; i<num_rows; i++) {

			// create a Float list containing all row elements
			LinkedList rowList = new LinkedList();
			int j = 0;
			while (j < num_cols)
				rowList.add(new Float(mtrx.getElement(i,j++)));

			// randomly remove elements from that list and write them
			// back
			int j2 = 0;
			while (rowList.size() > 0) {
				// Removing a uniformly chosen remaining element and writing it at the next
				// position gives each ordering of the row equal probability.
				int index = sampler.nextInt(rowList.size());
				mtrx.setElement(i,j2++, ((Float)rowList.remove(index)));
			}
		}
		Log.out(2, "done.\n");
	}

	void colShuffle ( long seed ) {
		Log.out(2, "Column shuffling .. ");

		Random sampler = new Random(seed);

		int num_rows   = getNumRows();
		int num_cols   = getNumCols();

		MatrixMutable mtrx = (MatrixMutable)_db.getMatrix();

		// randomly shuffle all column elements
		for (int j=0; j<num_cols; j++) {
			
			// create a Float list containing all column elements
			LinkedList colList = new LinkedList();
			int i = 0;
			while (i < getNumRows()) {
				colList.add(new Float(mtrx.getElement(i++,j)));
			}

			// randomly remove elements from that list and write them
			// back
			int i2 = 0;
			// Columns are shuffled independently of each other, so row tuples are not kept
			// together.
			while (colList.size() > 0) {
				int index = sampler.nextInt(colList.size());
				mtrx.setElement(i2++, j, ((Float)colList.remove(index)));
			}
		}
		Log.out(2, "done.\n");
	}

	private void applyChanges ( String fileName )
		throws FileNotFoundException, IOException {
		
		Log.out(3, "Opening file '"+fileName+"' ... ");
		BufferedReader in = new BufferedReader(new FileReader(fileName));
		if (in == null)
			throw new IOException("cannot open file '"+fileName+"'");
		Log.out(3, "done\n");
		
		// one change per line; lines starting with '#' are comments
		String line = "";
		while ((line = in.readLine()) != null) {
			// Only lines whose very first character is '#' are skipped.
			if (line.startsWith("#"))
				continue;

			// apply individual change to current data
			Log.out(1, "change: "+line+"\n");
			applyChange(line);
		}
		in.close();
	}

	private boolean applyChange ( String command ) {
		// split into tokens
		StringTokenizer t = new StringTokenizer(command, " ");

		// A blank line has no tokens and is ignored. applyChanges does not check this return
		// value.
		if (t.countTokens() < 1)
			return false;

		String keyword = t.nextToken();
		// Keywords are matched case-sensitively.
		if (keyword.equals("ROWNORM")) {
			rowNormalize();
		} else if (keyword.equals("COLNORM")) {

			colNormalize();

		} else if (keyword.equals("ALLNORM")) {

			if (t.hasMoreTokens()) {
				String token = t.nextToken();
				// if epsilon=Efloat allNormalize is executed until change
				//   is below float
				if (token.startsWith("E")) {
					// "ALLNORM E0.001" repeats until the change is at most 0.001. "ALLNORM 3" runs
					// exactly three rounds.
					double epsilon = Double.parseDouble(token.substring(1));
					if (epsilon <= 0)
						ErrorHandler.exit("Argument for allNormalize must be positive: "+epsilon);
					allNormalize(epsilon);
				}
				// otherwise, the allNormalize is executed n times
				else {
					// A non-numeric count throws NumberFormatException.
					int n = Integer.parseInt(token);
					if (n < 1)
						ErrorHandler.exit("Argument for allNormalize must be positive: "+n);
					allNormalize(n);
				}
			}
			// if no arguments are provided, use a normalization
			// precision of 1E-4
			else {
				allNormalize();
			}

		} else if (keyword.equals("LOG")) {

			// if a token is present, it is the zero value
			float zero = 0.0f;
			// "LOG -1" takes log(x+1) of every element.
			if (t.hasMoreTokens())
				zero = Float.parseFloat(t.nextToken());
			
			logTransform(zero);

		} else if (keyword.equals("ROWSHUFFLE")) {

			// an optional seed may be supplied (default=0)
			long seed = 0;
			if (t.hasMoreTokens())
				seed = Long.parseLong(t.nextToken());
			
			rowShuffle(seed);
			
		} else if (keyword.equals("COLSHUFFLE")) {
			
			long seed = 0;
			if (t.hasMoreTokens())
				seed = Long.parseLong(t.nextToken());
			
			colShuffle(seed);

		} else {
			// An unknown keyword ends the program. Changes already applied stay in the data.
			ErrorHandler.exit("unrecognized change command: '"+command+"'");
		}
		
		return true;
    }
	
	private final  DatasetMutable _db;
	private final boolean         _transpose;
	
}
