package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.genome.dataobj.jg.Dataset;
import edu.mit.genome.dataobj.jg.Decoder;
import edu.mit.wi.genome.geneweaver.basic.ErrorHandler;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static writers for the Eisen cluster files: the .gtr/.atr merge tree and the .cdt data table.
 */
public class EisenOutput 
{

	// Writes the merge order as an Eisen .gtr/.atr file; each line holds
	// the parent node, the first child, the second child and the parent's score.
	// This version trusts the java program's node ordering.
	public static void writeAtrGtr(String fileName, TreeNode[][] mergeOrder, 
								   int dist, boolean byRow) {

		PrintStream out = null;
		try {
			out = new PrintStream (new FileOutputStream (fileName));
		} catch (FileNotFoundException fnfe) { ErrorHandler.exit("cannot write '" + fileName + "'"); }

	
		// leaf ids start with 'GENE' or 'ARRY' and end with index value and 'X'
		String base = "ARRY";
		if (byRow) base = "GENE";
        		
		TreeNode parent;
		TreeNode child1;
		TreeNode child2;		

		int i=0;
		final int length = mergeOrder.length;	
		// One line per merge. Each row of mergeOrder must hold the parent, the first child and the
		// second child, in that order.
		for (i=0; i<length; i++) { 

			parent = mergeOrder[i][0];
			child1 = mergeOrder[i][1];
			child2 = mergeOrder[i][2];
			
			String score = Float.toString(parent.getScore());

			String parentName = parent.getInfo().getName();
			// The first four characters of an internal node name (the length of "meta") are
			// dropped, so "meta12" is written as "NODE12X". A name shorter than four characters
			// throws.
			out.print("NODE" + 
					  parentName.substring("meta".length(), parentName.length()) + 
					  "X");
			out.print("\t");
			
			// child1
			if (child1.isLeaf()) {
				// Leaf ids are one-based, so leaf index 0 is written as GENE1X or ARRY1X.
				int num = child1.getInfo().getIndex()+1;
				out.print(base+num+"X");
			} else {
				String child1Name = child1.getInfo().getName();
				out.print("NODE" + 
						  child1Name.substring("meta".length(), child1Name.length()) + 
						  "X");
			}
			out.print("\t");
			// child2
			if (child2.isLeaf()) {
				int num = child2.getInfo().getIndex()+1;
				out.print(base+num+"X");
			} else {
				String child2Name = child2.getInfo().getName();
				out.print("NODE" + 
						  child2Name.substring("meta".length(), child2Name.length()) + 
						  "X");
			}
			out.print("\t");
			// distance
			out.println(score); 
		}

		out.close();
	}

	
	// Writes the data of the given file as an Eisen .cdt file in leaf order.
	public static void writeCdt(String fileName, HierarchyTree ht, String data, 
								boolean byRow) {
		
		PrintStream cdtOut = null;
		Dataset db = null;
		try {
			cdtOut = new PrintStream (new FileOutputStream (fileName));
		} catch (FileNotFoundException fnfe) { ErrorHandler.exit("cannot write '" + fileName + "'"); }

		List roots = ht.getRoots();
		if (roots.size() != 1) { System.err.println ("Eisen format not supported when > 1 root."); }
		// Only the first root is written. With more than one root a message is printed and the
		// other subtrees are left out.
		TreeNode root = (TreeNode)roots.get(0);
		List leaves = HierarchyTree.getLeaves(root);
		
		// maps each leaf name to its item's position in the data
		Map name2IndexMap = new HashMap();
		final int size = leaves.size();
		for (int i=0; i<size; i++) {
			TreeNode node = (TreeNode)leaves.get(i);
			String id = node.getInfo().getName();
			// If two leaves share a name, the later one overwrites the earlier one.
			name2IndexMap.put(id, new Integer(node.getInfo().getIndex()));
		}
		
		try {
			db = Decoder.decodeDataset (data); }
		catch (IOException ioe) { ErrorHandler.exit("cannot read '" + data + "': " + ioe); }
		  catch (ParseException pe) { ErrorHandler.exit("cannot read '" + data + "': " + pe); }

		int dataColumn = 4; // number of leading columns before the data columns
		// First line of file (header)
		if (byRow) {
			cdtOut.print ("GID"); cdtOut.print ("\t"); 
			dataColumn  = 5; // one more leading column for the GID
		}
		cdtOut.print ("CLID"); cdtOut.print ("\t"); 
		cdtOut.print ("NAME"); cdtOut.print ("\t"); 
		cdtOut.print ("GWEIGHT"); cdtOut.print ("\t");

		// unique sample name
		List columnNames = db.getNames();
		// In column clustering the header lists the leaf names in leaf order. In row clustering it
		// lists the dataset column names in their stored order.
		if (!byRow) { // columns clustered 
			// Adjustment for column reordering
			final int size1 = leaves.size();
			for (int i=0; i<size1; i++) {
				TreeNode treeNode = (TreeNode)leaves.get(i);
				NodeInfo info = treeNode.getInfo();
				cdtOut.print (info.getName());
				cdtOut.print ("\t"); 
			}
		}
		else {
			final int length = columnNames.size();
			for (int i=0; i<length; i++) {
				cdtOut.print (columnNames.get(i)); 
				cdtOut.print ("\t"); 
			}
		}
		cdtOut.println();

		// Second line of file ( the column index )
		if (!byRow) { // columns clustered
			cdtOut.print ("AID");
			// Starts at 1 because "AID" fills the first leading column. With dataColumn 4 this
			// writes three tabs, so the first array id sits under the first sample name.
			for (int i=1; i<dataColumn; i++) {
				cdtOut.print ("\t");
			}
			final int size1 = leaves.size();
			for (int i=0; i<size1; i++) {
				TreeNode treeNode = (TreeNode)leaves.get(i);
				NodeInfo info = treeNode.getInfo();
				int temp = info.getIndex() + 1;
				// Array ids use the same one-based ARRY numbering as the .atr leaves, so the tree
				// viewer can match the two files.
				cdtOut.print ("ARRY"+temp+"X");
				cdtOut.print ("\t"); 
			}
			cdtOut.println();
		}

		// EWEIGHT line
		cdtOut.print ("EWEIGHT");
		for (int i=1; i<dataColumn; i++) {
			cdtOut.print ("\t");
		}
		// weights are 1.
		final int columns = db.getColumnDimension();
		// One weight of 1 is written for every dataset column.
		for (int col=0; col<columns; col++) {
			cdtOut.print ("1"); cdtOut.print ("\t");
		}
		cdtOut.println();
		
		if (byRow) {
			// Rest of lines of file (gene id, name, description, weight, data columns)
			List rowDesc = db.getRowDescriptions();
			final int size1 = leaves.size();
			for (int i=0; i<size1; i++) {
				TreeNode node = (TreeNode)leaves.get(i);
				NodeInfo info = node.getInfo();
				
				int temp = info.getIndex() + 1;
				cdtOut.print ("GENE"+temp+"X");
				cdtOut.print ("\t"); 
				cdtOut.print (info.getName());
				cdtOut.print ("\t"); 
				
				// Get a mapping for the gene description
				int reOrderedRow = ((Integer)name2IndexMap.get(info.getName())).intValue();
				cdtOut.print (rowDesc.get(reOrderedRow));
				cdtOut.print ("\t"); 
				cdtOut.print ("1");
				cdtOut.print ("\t");
				
				for (int column=0; column<columns; column++) {
					cdtOut.print (db.get(reOrderedRow, column));
					cdtOut.print ("\t");
				}
				cdtOut.println();
				
			}
		} 
		else {
			// Rest of lines of file (row name, description, weight, reordered data columns)
			List rowDescr = db.getRowDescriptions();
			List rowNames = db.getRowNames();

			final int rows = db.getRowDimension();
			for (int row=0; row<rows; row++) {
				cdtOut.print (rowNames.get(row));
				cdtOut.print ("\t");
				cdtOut.print (rowDescr.get(row));
				cdtOut.print ("\t");
				cdtOut.print ("1\t");
								
				for (int col=0; col<columns; col++) {
					// the value of the sample at leaf position col
					Integer temp = (Integer)name2IndexMap.get(((TreeNode)leaves.get(col)).getInfo().getName());
					int reorderedColumn = temp.intValue();
					cdtOut.print (db.get(row, reorderedColumn));
					cdtOut.print ("\t");
				}
				cdtOut.println();
			}
			
		}
		
		cdtOut.close();
	}

	
}
