/*
 * Checks ScoreFile on small score files written to a temporary folder: how the force columns are
 * read, which line counts as the header, and the line number given for a bad row. read() writes
 * its text directly after the header on the same line, so a test can add columns by starting its
 * text with them.
 */
package edu.bellalia.genomix.snaploview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import edu.mit.wi.haploview.HaploViewException;

import java.io.File;
import java.io.FileWriter;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScoreFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ScoreFile read(String text) throws Exception {
		return read("", text);
	}

	/** Reads a score file of the lines above, the header and the text after it. */
	private ScoreFile read(String above, String text) throws Exception {
		File f = tmp.newFile();
		FileWriter out = new FileWriter(f);
		out.write(above + "SNP_Name,Chr,Coordinate,Customer_Annotation,SNP_Score" + text);
		out.close();
		return new ScoreFile(f.getPath());
	}

	@Test
	public void forceColumnsTakeOneYYesTrueInAnyCase() throws Exception {
		// a (1, y) and b (yes, TRUE) are forced both ways, c (0, N) neither, and d (True, x) is
		// only included.
		ScoreFile s = read(",Force_Include,Force_Capture\n" + "a,1,1,r,1,1,y\nb,1,1,r,1,yes,TRUE\n"
				+ "c,1,1,r,1,0,N\nd,1,1,r,1,True,x\n");
		assertEquals("[a, b, d]", new TreeSet(s.getForceIncludeHash()).toString());
		assertEquals("[a, b]", new TreeSet(s.getForceCaptureHash()).toString());
		// Without force columns no SNP is forced.
		assertEquals(0, read("\na,1,1,r,1\n").getForceIncludeHash().size());
	}

	@Test
	public void columnNamesOnLinesAboveTheHeaderAreNotKept() throws Exception {
		// The row's region r is kept, while the Force_Include name above the header gives no force
		// column.
		ScoreFile s = read("Force_Include\nSNP_Score\n", "\n1,1,1,r,1\n");
		assertEquals(0, s.getForceIncludeHash().size());
		assertEquals("[r]", s.getRegionHash().keySet().toString());
	}

	@Test
	public void rowTooShortForForceColumnIsRefusedWithItsLine() throws Exception {
		try {
			read(",Force_Include\na,1,1,r,1,Y\nb,1,1,r,1\n");
			fail();
		} catch (HaploViewException ex) {
			assertEquals("The format on line 3 is incorrect.", ex.getMessage());
		}
	}
}
