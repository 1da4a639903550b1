/*
 * Opens the score-file dialog in a real Swing session and drives it as a user would. It writes
 * score and genotype files into a temporary folder, presses buttons and answers the dialogs that
 * pop up, then checks what reaches the main window and Options. Presses go to the event thread
 * with invokeLater, because most of them open modal dialogs that block until closed. The test
 * thread then polls window() until the expected dialog shows and gone() until it closes, and
 * find() walks the component tree to pick fields and buttons by type and text. closeAll disposes
 * every window after each test so none carries over.
 */
package edu.bellalia.genomix.snaploview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.mit.wi.haploview.HaploView;
import edu.mit.wi.haploview.Options;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives "Load Score File and HapMap Data", opened by its constructor over the stand-in main
 * window; run under Xvfb.
 */
public class HapMapDataDialogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String MAIN = "Load Score File and HapMap Data";

	private static final String HEADER = "SNP_Name,Chr,Coordinate,Customer_Annotation,SNP_Score";

	/**
	 * Three rows whose regions, from the Customer_Annotation column, are chr2, chr10 and chr1.
	 */
	private static final String SCORES = HEADER + "\nrs1,1,100,chr2,1\nrs2,1,200,chr10,1\nrs3,1,300,chr1,1\n";

	/**
	 * Genotype file body: a header and one row for rs3 on chr1, which has a score in SCORES.
	 */
	private static final String GENOTYPES = "rs# alleles chrom pos\nrs3 A/G chr1 300\n";

	private HaploView frame;

	@After
	public void closeAll() throws Exception {
		// Disposing on the event thread, and waiting for it, leaves no dialog of a matching title
		// for the next test's window() to find.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Window[] w = Window.getWindows();
				for (int i = 0; i < w.length; i++) {
					w[i].dispose();
				}
			}
		});
	}

	@Test
	public void loadingScoreFileFillsSortedRegions() throws Exception {
		open(SCORES);
		Dialog d = window(MAIN);
		JComboBox regions = (JComboBox) find(d, JComboBox.class, null);
		// Regions sort as strings, so chr10 comes before chr2.
		assertEquals(3, regions.getItemCount());
		assertEquals("chr1 chr10 chr2", regions.getItemAt(0) + " " + regions.getItemAt(1) + " "
				+ regions.getItemAt(2));
	}

	@Test
	public void scoreFileLackingRequiredColumnIsRefused() throws Exception {
		open("SNP_Name,Chr,Coordinate,Customer_Annotation\nrs1,1,100,chr1\n");
		String message = dismiss("Score File Error");
		assertTrue(message, message.endsWith("missing the following required columns: SNP_Score"));
		// After the refusal the first text field, the score file field, holds nothing.
		assertEquals("", ((JTextField) find(window(MAIN),
				JTextField.class, null)).getText());
	}

	@Test
	public void macroMadeInEditorIsHandedOverOnOkAndCancelChangesNothing() throws Exception {
		open(SCORES);
		Dialog d = window(MAIN);
		// Group Both will hold CEU and YRI and is expected to read the file named by both joined
		// with '+'; JPT forms a group of its own.
		File dir = data(new String[] { "hapmap_chr1_CEU+YRI.txt", "hapmap_chr1_JPT.txt" });
		chooseDirectory(d, dir);
		AbstractButton edit = (AbstractButton) find(d, JButton.class, "Edit...");
		// The macro combo box shares a parent with the Edit... button.
		JComboBox macros = (JComboBox) find(edit.getParent(), JComboBox.class, null);

		click(edit);
		Dialog e = window("Snagging Macros");
		JTree tree = (JTree) find(e, JTree.class, null);
		click(e, "Add Macro...");
		answer("Input", "Mix");
		click(e, "Add Group...");
		answer("Input", "Both");
		click(e, "Add Population...");
		// Both is still selected from being added, so CEU goes under it.
		answer("Add Population", "CEU");
		// Row 0 is the visible root and row 1 is Both.
		tree.setSelectionRow(1);
		click(e, "Add Population...");
		answer("Add Population", "YRI");
		// With the root selected, JPT becomes a group of its own beside Both.
		tree.setSelectionRow(0);
		click(e, "Add Population...");
		answer("Add Population", "JPT");
		click(e, "OK");
		gone(e);
		// The new macro arrives as the fifth entry, after the four already listed.
		assertEquals(5, macros.getItemCount());
		SnaggingMacro mix = (SnaggingMacro) macros.getItemAt(4);
		assertEquals("Mix", mix.getName());

		click(edit);
		e = window("Snagging Macros");
		((JList) find(e, JList.class, null)).setSelectedIndex(4);
		click(e, "Rename...");
		answer("Input", "Gone");
		((JTree) find(e, JTree.class, null)).setSelectionRow(1);
		click(e, "Remove");
		// The editor worked on copies, so after Cancel the macro keeps its name and both groups.
		click(e, "Cancel");
		gone(e);
		assertEquals(5, macros.getItemCount());
		assertEquals("Mix", macros.getItemAt(4).toString());
		assertEquals(2, mix.getTreeRoot().getChildCount());

		// Fields 100 and 20 must come out as a maximum distance of 100000 and a missing threshold
		// of 0.2, as checked at the end.
		macros.setSelectedIndex(4);
		((JTextField) find(d, JTextField.class, "500")).setText("100");
		((JTextField) find(d, JTextField.class, "50")).setText("20");
		click(d, "OK");
		gone(d);
		String shown = ((JTextArea) find(frame, JTextArea.class, null)).getText();
		assertTrue(shown, shown.contains("Region: chr1\n"));
		assertTrue(shown, shown.contains("Group Both: " + new File(dir, "hapmap_chr1_CEU+YRI.txt")
				+ "\nGroup JPT: " + new File(dir, "hapmap_chr1_JPT.txt") + "\n"));
		assertEquals(0.2, Options.getMissingThreshold(), 1e-9);
		assertEquals(100000, Options.getMaxDistance());
	}

	@Test
	public void okRefusesUnscoredSnpAndBadCutoff() throws Exception {
		open(SCORES);
		Dialog d = window(MAIN);
		File dir = data(new String[] { "hapmap_chr1_CEU.txt" });
		// Appends rs9, which has no score row, to the only genotype file.
		new FileWriter(new File(dir, "hapmap_chr1_CEU.txt"), true).append("rs9 A/G chr1 900\n").close();
		chooseDirectory(d, dir);
		click(d, "OK");
		String message = dismiss("Snaploview");
		assertTrue(message, message.endsWith("is missing a score record for 'rs9'."));
		((JTextField) find(d, JTextField.class, "50")).setText("150");
		click(d, "OK");
		assertEquals("Missing cutoff must be between 0 and 100", dismiss("Invalid value"));
		assertTrue(d.isShowing());
		assertEquals("", ((JTextArea) find(frame, JTextArea.class, null)).getText());
	}

	@Test
	public void cacheAllReportsMissingGenotypeFile() throws Exception {
		// Region chr1/2 is looked for under the name OK reads, hapmap_chr1-2_CEU.txt.
		open(SCORES + "rs4,1,400,chr1/2,1\n");
		Dialog d = window(MAIN);
		// Regions are chr1, chr10, chr2 and chr1/2, but only chr1 and chr1/2 get files, so the
		// missing chr10 file must be reported.
		chooseDirectory(d, data(new String[] { "hapmap_chr1_CEU.txt", "hapmap_chr1-2_CEU.txt" }));
		JButton cacheAll = (JButton) find(d, JButton.class, "Cache All");
		assertTrue(cacheAll.isEnabled());
		click(cacheAll);
		String message = dismiss("Score File Error");
		assertTrue(message, message.contains("'hapmap_chr10_CEU.txt'"));
	}

	/** Writes a score file of that text and opens the dialog on it with its constructor. */
	private void open(String scores) throws Exception {
		final File csv = tmp.newFile("s.csv");
		write(csv, scores);
		frame = new HaploView();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Shown with invokeLater because the dialog is modal and setVisible would block
				// the test thread until it closes.
				new HapMapDataDialog("", frame, csv.getPath()).setVisible(true);
			}
		});
	}

	/** A data directory holding one genotype file of each name. */
	private File data(String[] names) throws Exception {
		File dir = tmp.newFolder("data");
		for (int i = 0; i < names.length; i++) {
			write(new File(dir, names[i]), GENOTYPES);
		}
		return dir;
	}

	private static void write(File file, String text) throws Exception {
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}

	/** Picks dir with the data directory's Browse... button. */
	private static void chooseDirectory(Dialog d, final File dir) throws Exception {
		// The data directory field is taken to be the first text field still empty, and its
		// Browse... button the one in the same parent.
		JTextField field = (JTextField) find(d, JTextField.class, "");
		click(field.getParent(), "Browse...");
		Dialog w = window("Choose HapMap Data Directory");
		final JFileChooser chooser = (JFileChooser) find(w, JFileChooser.class, null);
		// Approving closes the modal chooser, so it runs on the event thread while the test thread
		// waits in gone.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				chooser.setSelectedFile(dir);
				chooser.approveSelection();
			}
		});
		gone(w);
		assertEquals(dir.getPath(), field.getText());
	}

	/** Fills in the input dialog of that title and presses its OK. */
	private static void answer(String title, String value) throws Exception {
		Dialog w = window(title);
		// A dialog with a combo box is a pick list such as Add Population; otherwise it is a text
		// input.
		Component combo = find(w, JComboBox.class, null);
		if (combo != null) {
			((JComboBox) combo).setSelectedItem(value);
		} else {
			((JTextField) find(w, JTextField.class, null)).setText(value);
		}
		click(w, "OK");
		gone(w);
	}

	/** Presses OK on the message of that title and returns the message. */
	private static String dismiss(String title) throws Exception {
		Dialog w = window(title);
		// String.valueOf also covers a message that is not a string.
		String message = String.valueOf(((JOptionPane) find(w, JOptionPane.class, null)).getMessage());
		click(w, "OK");
		gone(w);
		return message;
	}

	private static void click(Container c, String text) {
		click((AbstractButton) find(c, AbstractButton.class, text));
	}

	private static void click(final AbstractButton button) {
		// doClick may open a modal dialog and block, so it runs later on the event thread and the
		// test thread goes on at once.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/** Waits until w is hidden and the event that hid it has run to its end. */
	private static void gone(Window w) throws Exception {
		// Up to 100 polls of 100 ms, ten seconds in all.
		for (int i = 0; i < 100 && w.isShowing(); i++) {
			Thread.sleep(100);
		}
		// An empty task queued after the one that hid w only runs once that one has returned, so
		// everything it did after closing is done.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertTrue(!w.isShowing());
	}

	/** The showing dialog of that title, waited for up to ten seconds. */
	private static Dialog window(String title) throws Exception {
		for (int i = 0; i < 100; i++) {
			Window[] w = Window.getWindows();
			for (int j = 0; j < w.length; j++) {
				// Disposed windows can still be in getWindows, so only showing ones count.
				if (w[j].isShowing() && w[j] instanceof Dialog
						&& title.equals(((Dialog) w[j]).getTitle())) {
					return (Dialog) w[j];
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + title);
	}

	/** The first component of that type below c with that text, or any text if null. */
	private static Component find(Container c, Class type, String text) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			Component k = children[i];
			// Only buttons and text components have text here; any other component matches only
			// when text is null.
			String t = k instanceof AbstractButton ? ((AbstractButton) k).getText()
					: k instanceof JTextComponent ? ((JTextComponent) k).getText() : null;
			// Checked before descending, so a match is returned ahead of anything inside it.
			if (type.isInstance(k) && (text == null || text.equals(t))) {
				return k;
			}
			if (k instanceof Container) {
				Component found = find((Container) k, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
