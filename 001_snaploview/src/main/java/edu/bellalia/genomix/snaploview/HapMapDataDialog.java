/*
 * Modal dialog that gathers a CSV score file, a genotype data directory, a region, a population
 * group set, login details and two analysis options, then hands one data file per group to the
 * owning HaploView window. Loading a score file fills the sorted region list, and
 * checkFormComplete enables OK once a file, a directory and a region are present. OK validates the
 * options, fetches each group's file through HapMapData, checks every SNP in it against the score
 * file, saves the username and calls the window. Cache All fetches every population set and region
 * on a SwingWorker thread and reports progress on the event thread.
 */
package edu.bellalia.genomix.snaploview;

import edu.mit.wi.haploview.Constants;
import edu.mit.wi.haploview.ExampleFileFilter;
import edu.mit.wi.haploview.HaploView;
import edu.mit.wi.haploview.HaploViewException;
import edu.mit.wi.haploview.Options;
import edu.mit.wi.haploview.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * The same object is the dialog and an ActionListener; its actionPerformed reacts only to the
 * "Cancel" and "Cache All" commands.
 */
public class HapMapDataDialog extends JDialog implements ActionListener,
		Constants {

	/**
	 * Preferences key under which the username is stored; DEFAULT_USERNAME is what loadPreferences
	 * shows when the key has never been written.
	 */
	public static final String USERNAME = "Username";
	public static final String DEFAULT_USERNAME = "";
	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;

	private JButton browseButton = null;

	private JButton cancelButton = null;

	private JLabel inputLabel = null;

	private JButton okButton = null;

	private JLabel regionLabel = null;

	private JComboBox regionComboBox = null;

	/**
	 * Holds the sorted region names of the current score file; setScoreFile clears and refills it,
	 * and Cache All walks it by index.
	 */
	private DefaultComboBoxModel regionComboBoxModel = new DefaultComboBoxModel();

	/**
	 * Holds the population group sets offered in the combo box; the Edit... button replaces its
	 * contents and Cache All walks it by index.
	 */
	private DefaultComboBoxModel populationComboBoxModel = new DefaultComboBoxModel();

	/**
	 * Stays null until a score file parses; OK, Cache All and the SNP check all read its region
	 * and SNP tables, so they rely on setScoreFile having succeeded first.
	 */
	private ScoreFile scoreFile;

	private JLabel ignoreLabel1 = null;

	private JLabel ignoreLabel2 = null;

	private JLabel excludeLabel1 = null;

	private JTextField missingCutoffField = null;

	private JLabel excludeLabel2 = null;

	private JTextField maxComparisonDistField = null;

	private JTextField dataDirectoryTextField = null;

	private JButton dataDirectoryBrowseButton = null;

	private JButton cacheAllButton = null;

	private JTextField inputFileTextField = null;

	private JLabel dataDirectoryLabel = null;

	private JPanel missingPanel = null;

	private JPanel maxDistancePanel = null;

	private JPanel buttonsPanel = null;

	private JComboBox populationComboBox = null;

	private JLabel selectPopulationLabel = null;

	/**
	 * Lock object for getInstance, so two threads asking at once still build one dialog.
	 */
	private static Object myMutex = new Object();
	/**
	 * The one dialog getInstance hands out; once set it is reused for the rest of the run.
	 */
	private static HapMapDataDialog singleton;

	private JProgressBar cacheAllProgressBar = null;

	/**
	 * The last worker started by Cache All; Cancel interrupts it so runCacheAll stops at its next
	 * pair.
	 */
	private SwingWorker cacheAllWorker;

	/**
	 * Set by every constructor call; the listeners and helper methods reach the dialog's fields
	 * through it instead of through this.
	 */
	private static HapMapDataDialog currentDialog;

	private JButton editMacrosButton = null;

	private HaploView haploView;

	private JCheckBox affyDataCheckBox = null;

	private JPanel inputFilePanel = null;

	private JPanel dataDirectoryPanel = null;

	private JPanel snaggingMacroPanel = null;

	private JPanel genomicRegionPanel = null;

	private JPanel loginPanel = null;

	private JLabel usernameLabel = null;

	private JTextField usernameTextField = null;

	private JLabel passwordLabel = null;

	private JPasswordField passwordTextField = null;

	private JPanel dataPanel = null;

	private JPanel optionsPanel = null;

	/**
	 * Order matters: currentDialog must be set before loadSnaggingMacros and setScoreFile read it,
	 * and initialize must build the combo boxes and text fields before the models, macros and
	 * username are put into them.
	 */
	public HapMapDataDialog(String title, HaploView h, String scoreFilePath) {
		super(h);
		haploView = h;
		currentDialog = this;
		initialize();
		regionComboBox.setModel(regionComboBoxModel);
		populationComboBox.setModel(populationComboBoxModel);
		loadSnaggingMacros();
		loadPreferences();

		if (scoreFilePath != null) {
			// Every double quote is stripped, so a path passed as "\"/data/scores.csv\"" becomes
			// /data/scores.csv; a path that does not exist is ignored and the dialog opens with no
			// score file.
			File f = new File(scoreFilePath.replaceAll("\"", ""));
			if (f.exists()) {
				setScoreFile(f);
			}
		}
	}

	/**
	 * Returns the shared dialog, building it on the first call only; on later calls title, h and
	 * scoreFilePath are ignored.
	 */
	public static HapMapDataDialog getInstance(String title, HaploView h,
			int x, int y, String scoreFilePath) {
		synchronized (myMutex) {
			if (singleton == null) {
				singleton = new HapMapDataDialog(title, h, scoreFilePath);
			}
			// Applied on every call, so a reused dialog is moved to the new x and y.
			singleton.setLocation(x, y);
		}
		return singleton;
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {

		this.getContentPane().setLayout(new BorderLayout());
		// The size is fixed because setResizable(false) follows, so the panels must fit 571 by 614
		// pixels.
		this.setSize(571, 614);
		this.setTitle("Load Score File and HapMap Data");
		this.setResizable(false);
		this.setModal(true);
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {

			// Labels are built before the panels below because getDataPanel, getMissingPanel and
			// getMaxDistancePanel add them directly, and a label that did not yet exist would make
			// those add calls fail.
			excludeLabel2 = new JLabel();
			excludeLabel2.setText(" % missing genotypes.");
			excludeLabel1 = new JLabel();
			excludeLabel1.setText("Exclude individuals with > ");
			excludeLabel1.setHorizontalAlignment(SwingConstants.LEFT);
			ignoreLabel2 = new JLabel();
			ignoreLabel2.setText("  kb apart.");
			ignoreLabel2.setHorizontalTextPosition(SwingConstants.LEADING);
			ignoreLabel2.setHorizontalAlignment(SwingConstants.LEFT);
			ignoreLabel1 = new JLabel();
			ignoreLabel1.setText("Ignore pairwise comparisons of markers >  ");
			ignoreLabel1.setHorizontalAlignment(SwingConstants.LEFT);
			regionLabel = new JLabel();
			regionLabel.setText("Select genomic region:");
			regionLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			regionLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
			inputLabel = new JLabel();
			inputLabel.setText("Score File:");
			inputLabel.setHorizontalAlignment(SwingConstants.LEFT);
			inputLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
			dataDirectoryLabel = new JLabel();
			dataDirectoryLabel.setText("Genotype Data Directory:");
			dataDirectoryLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
			selectPopulationLabel = new JLabel();
			selectPopulationLabel.setText("Select population(s):");
			selectPopulationLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

			jContentPane = new JPanel();
			// jContentPane is already assigned here, so this getJContentPane call returns the same
			// panel rather than building another.
			jContentPane.setLayout(new BoxLayout(getJContentPane(),
					BoxLayout.Y_AXIS));
			jContentPane.setBorder(BorderFactory
					.createEmptyBorder(12, 12, 11, 11));

			jContentPane.add(getDataPanel(), null);
			// Called for its effect of creating the username and password fields, which OK,
			// runCacheAll and the preference methods read.
			getLoginPanel();
			jContentPane.add(getOptionsPanel(), null);
			jContentPane.add(getButtonsPanel(), null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes browseButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBrowseButton() {

		if (browseButton == null) {
			browseButton = new JButton();
			browseButton.setActionCommand("Add...");
			browseButton.setSelected(false);
			browseButton.setPreferredSize(new Dimension(101, 20));
			browseButton.setText("Browse...");
			browseButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					browse();
				}
			});
		}
		return browseButton;
	}

	/**
	 * "Cancel" closes the dialog and "Cache All" wakes any thread waiting on this dialog's
	 * monitor; other commands, including "OK" and "dataLoaded", change nothing.
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals("OK")) {
		} else if (command.equals("Cancel")) {
			dispose();
		} else if (command.equals("Cache All")) {
			synchronized (this) {
				notifyAll();
			}
		} else if (command.equals("dataLoaded")) {
		}
	}

	/**
	 * This method initializes cancelButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText("Cancel");
			cancelButton.setMaximumSize(new Dimension(87, 20));
			cancelButton.setMinimumSize(new Dimension(87, 20));
			cancelButton.setPreferredSize(new Dimension(87, 20));
			cancelButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Interrupting stops runCacheAll before its next population and region pair,
					// so a running Cache All ends when the dialog is closed.
					if (cacheAllWorker != null)
						cacheAllWorker.interrupt();
					dispose();
				}
			});
		}
		return cancelButton;
	}

	/**
	 * Turns each char into two bytes, low byte first and a zero byte second, so "ab" gives {97, 0,
	 * 98, 0}; only the low 8 bits of each char are kept.
	 */
	byte[] convert(char[] pass) {
		byte[] byteArray = new byte[pass.length * 2];

		for (int i = 0; i < pass.length; i++) {
			byteArray[(i * 2) + 1] = (byte) 0;
			byteArray[i * 2] = (byte) pass[i];
		}
		return byteArray;
	}

	/**
	 * This method initializes okButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			// Starts disabled; checkFormComplete enables it once a score file, a region and a data
			// directory are set.
			okButton.setEnabled(false);
			okButton.setPreferredSize(new Dimension(87, 20));
			okButton.setText("OK");
			okButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The owner given to the constructor is the HaploView window, and it receives
					// the region, score file and genotype files on success.
					HaploView caller = (HaploView) getParent();

					// Empty means a threshold of 1, so no one is excluded; otherwise the text is a
					// whole percentage, so "50" becomes 0.5.
					if (missingCutoffField.getText().equals("")) {
						Options.setMissingThreshold(1);
					} else {
						double missingThreshold;
						try {
							missingThreshold = (Integer
									.parseInt(missingCutoffField.getText())) / 100.0;
						} catch (NumberFormatException ex) {
							// Text that is no whole number is refused as out of range below.
							missingThreshold = -1;
						}
						// Accepts 0 to 100 only: "150" gives 1.5 and "-5" gives -0.05, both
						// refused, and OK is enabled again, since this return comes before the try
						// whose finally does that.
						if (missingThreshold > 1 || missingThreshold < 0) {
							JOptionPane
									.showMessageDialog(caller,
											"Missing cutoff must be between 0 and 100",
											"Invalid value",
											JOptionPane.ERROR_MESSAGE);
							okButton.setEnabled(true);
							return;
						} else {
							Options.setMissingThreshold(missingThreshold);
						}
					}

					try {
						currentDialog.setCursor(Cursor
								.getPredefinedCursor(Cursor.WAIT_CURSOR));
						currentDialog.okButton.setEnabled(false);

						// The region combo is filled by setScoreFile, so with the form complete a
						// selection is present here.
						String region = regionComboBox.getSelectedItem()
								.toString();

						// We need to fix the region because characters such as
						// /
						// are permissible in the score file, but are invalid
						// in filenames.
						region = region.replace('\\', '-');
						// Example: region "chr1/2" becomes "chr1-2". The replaced name is used
						// for the file names and for the region name passed to the caller; the
						// records are looked up by the name as the score file gives it.
						region = region.replace('/', '-');

						ArrayList recordList = (ArrayList) scoreFile
								.getRegionHash().get(regionComboBox.getSelectedItem());
						String dir = dataDirectoryTextField.getText();
						Vector filePaths = new Vector();
						Vector groupNames = new Vector();

						SnaggingMacro macro = (SnaggingMacro) populationComboBox
								.getSelectedItem();

						// One file is fetched per child of the group set's tree root, and
						// filePaths and groupNames are filled in step, so entry i of one belongs
						// to entry i of the other.
						for (int i = 0; i < macro.getTreeRoot().getChildCount(); i++) {
							String filePath = HapMapData.getFilePathToData(dir,
									scoreFile.getSnpToRecordHash(), recordList, macro.getTreeRoot().getChildAt(i), region, currentDialog.affyDataCheckBox
									.isSelected(), currentDialog.usernameTextField
									.getText(),
									new String(currentDialog.passwordTextField
											.getPassword()));
							// Each file is checked as soon as it is fetched; the first SNP with no
							// score record throws, aborting OK before the caller is touched.
							checkHapMapFileForCorrespondingScores(filePath);
							filePaths.add(filePath);
							groupNames.add(macro.getTreeRoot().getChildAt(i).toString());
						}

						currentDialog.setCursor(Cursor
								.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

						// These are set only once every file has been fetched and checked.
						Options.setShowGBrowse(false);
						Options.setgBrowseLeft(0);
						Options.setgBrowseRight(0);

						// Empty means 0; "500" passes 500. A non-number here is only found after
						// all files were fetched and is reported through the NumberFormatException
						// branch below.
						if (maxComparisonDistField.getText().equals("")) {
							Options.setMaxDistance(0);
						} else {
							Options.setMaxDistance(Integer
									.parseInt(maxComparisonDistField.getText()));
						}

						// Only a successful load saves the username.
						savePreferences();
						// Hidden before readGenotypes runs.
						currentDialog.setVisible(false);
						caller.clearDisplays();
						caller.setRegionName(region);
						caller
								.setRetrieveAffyDataOption(currentDialog.affyDataCheckBox
										.isSelected());
						caller.setScoreFile(scoreFile);
						caller.readGenotypes(filePaths, groupNames, 4);
					} catch (HaploViewException ex) {
						currentDialog.setCursor(Cursor
								.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						JOptionPane
								.showMessageDialog(
										currentDialog,
										"An error occurred while reading the HapMap data:\n\n"
												+ ex.getMessage(), "Snaploview",
										JOptionPane.ERROR_MESSAGE);
						return;
					} catch (NumberFormatException ex) {
						currentDialog.setCursor(Cursor
								.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						JOptionPane.showMessageDialog(currentDialog,
								"Max distance must be a whole number of kb",
								"Invalid value", JOptionPane.ERROR_MESSAGE);
						return;
					} finally {
						// Runs on every path out of the try, so OK is usable again even when the
						// dialog was hidden after a successful load.
						currentDialog.okButton.setEnabled(true);
					}

				}
			});
		}
		return okButton;
	}

	/**
	 * Throws on the first data line whose SNP name is not a key of the score file's SNP table; the
	 * message names the score file and the SNP.
	 */
	private void checkHapMapFileForCorrespondingScores(String filePath)
			throws HaploViewException {

		try {
			BufferedReader br = new BufferedReader(new FileReader(filePath));
			String line;
			while ((line = br.readLine()) != null) {
				// Empty lines, lines starting with "#" and lines starting with "rs#" carry no SNP
				// and are skipped.
				if (line.length() == 0 || line.startsWith("#")
						|| line.startsWith("rs#")) {
					continue;
				}
				// The name is the text before the first single space, so "rs123 A/G ..." gives
				// "rs123".
				String[] split = line.split(" ");
				String snpName = split[0];
				if (!scoreFile.getSnpToRecordHash().containsKey(snpName)) {
					br.close();
					throw new HaploViewException("The score file, '"
							+ scoreFile.getFileName()
							+ "', is missing a score record for '" + snpName
							+ "'.");
				}
			}
			br.close();
		} catch (IOException ex) {
			throw new HaploViewException(ex.getMessage());
		}

	}

	/**
	 * Parses the file into scoreFile and refills the region list; if parsing fails an error is
	 * shown and the previous score file, regions and file name are kept.
	 */
	private void setScoreFile(File file) {
		ArrayList regionList = new ArrayList();

		try {
			currentDialog.setCursor(Cursor
					.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// The wait cursor is set before parsing, and the finally block resets it whether
			// parsing succeeds or fails.
			scoreFile = new ScoreFile(file.getPath());
		} catch (HaploViewException ex) {
			JOptionPane.showMessageDialog(this,
					"An error occurred while parsing the score file:\n\n"
							+ ex.getMessage(), "Score File Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		} finally {
			currentDialog.setCursor(Cursor
					.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		inputFileTextField.setText(file.getName());
		// After clearing, the first name added becomes the selected item of the model, which fires
		// the region listener and so checkFormComplete.
		regionComboBoxModel.removeAllElements();
		for (Enumeration e = scoreFile.getRegionHash().keys(); e
				.hasMoreElements();) {
			String region = (String) e.nextElement();
			regionList.add(region);
		}

		// Plain string order, so "chr10" sorts before "chr2".
		Collections.sort(regionList);

		for (int i = 0; i < regionList.size(); i++) {
			regionComboBoxModel.addElement(regionList.get(i));
		}
		regionComboBox.setEnabled(true);

		// Cache All needs both a score file and a data directory. Here it is enabled when the
		// directory was chosen first; browseDataDirectory enables it when the directory comes last.
		if (dataDirectoryTextField.getText().length() > 0) {
			cacheAllButton.setEnabled(true);
		}
	}

	/**
	 * Lets the user pick a score file with a ".csv" filter; cancelling the chooser leaves
	 * everything as it was.
	 */
	private void browse() {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Open Score File");

		ExampleFileFilter filter = new ExampleFileFilter();
		filter.addExtension("csv");

		filter.setDescription("CSV (Comma delimited)(*.csv)");
		filter.setExtensionListInDescription(false);
		chooser.setFileFilter(filter);

		int returnVal = chooser.showOpenDialog(this);
		if (returnVal != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();

		setScoreFile(file);
		checkFormComplete();
	}

	/**
	 * Lets the user pick a folder; the chosen path is shown read-only and used by OK and Cache All
	 * as the genotype data directory.
	 */
	private void browseDataDirectory() {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Choose HapMap Data Directory");
		chooser.setApproveButtonText("Select");
		chooser.setSelectedFile(new File(""));
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int returnVal = chooser.showOpenDialog(this);
		if (returnVal != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();

		dataDirectoryTextField.setText(file.getPath());
		HaploView.fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

		// Pairs with the same test in setScoreFile, so Cache All becomes usable whichever of score
		// file and directory is chosen last.
		if (inputFileTextField.getText().length() > 0) {
			cacheAllButton.setEnabled(true);
		}
		checkFormComplete();
	}

	/**
	 * Seeds the population list from the defaults of a PopulationGroupDialog built with no list;
	 * it reads currentDialog, so the constructor sets that first.
	 */
	private void loadSnaggingMacros() {
		PopulationGroupDialog populationGroupDialog = new PopulationGroupDialog(
				haploView, currentDialog.getX(), currentDialog.getY(), null);

		Vector defaults = populationGroupDialog.getDefaults();
		for (int i = 0; i < defaults.size(); i++) {
			populationComboBoxModel.addElement(defaults.get(i));
		}
	}

	/**
	 * This method initializes regionComboBox
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getRegionComboBox() {
		if (regionComboBox == null) {
			regionComboBox = new JComboBox();
			regionComboBox.setPreferredSize(new Dimension(150, 20));
			regionComboBox.setEnabled(false);
			regionComboBox
					.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			regionComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
			regionComboBox.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					checkFormComplete();
				}
			});
		}
		return regionComboBox;
	}

	/**
	 * OK is enabled only with a score file name, a data directory and a region whose text is not
	 * empty; a null selection passes the region test, and the population set is not checked.
	 */
	private void checkFormComplete() {
		boolean isComplete = true;
		if (inputFileTextField.getText().length() == 0) {
			isComplete = false;
		}

		if (regionComboBox.getSelectedItem() != null) {
			if (regionComboBox.getSelectedItem().toString().length() == 0) {
				isComplete = false;
			}
		}

		if (dataDirectoryTextField.getText().length() == 0) {
			isComplete = false;
		}

		okButton.setEnabled(isComplete);
	}

	/**
	 * This method initializes missingCutoffField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getMissingCutoffField() {
		if (missingCutoffField == null) {
			missingCutoffField = new JTextField();
			missingCutoffField.setPreferredSize(new Dimension(60, 20));
			missingCutoffField.setMaximumSize(new Dimension(60, 20));
			missingCutoffField.setMinimumSize(new Dimension(60, 20));
			// The preset 50 means OK excludes individuals with more than 50% missing genotypes
			// unless the user changes it.
			missingCutoffField.setText("50");
		}
		return missingCutoffField;
	}

	/**
	 * This method initializes maxComparisonDistField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getMaxComparisonDistField() {
		if (maxComparisonDistField == null) {
			maxComparisonDistField = new JTextField();
			maxComparisonDistField.setPreferredSize(new Dimension(60, 20));
			maxComparisonDistField.setMaximumSize(new Dimension(60, 20));
			maxComparisonDistField.setMinimumSize(new Dimension(60, 20));
			// The preset 500 is passed as the maximum distance when OK is pressed unchanged.
			maxComparisonDistField.setText("500");

		}
		return maxComparisonDistField;
	}

	/**
	 * This method initializes dataDirectoryTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getDataDirectoryTextField() {
		if (dataDirectoryTextField == null) {
			dataDirectoryTextField = new JTextField();
			dataDirectoryTextField.setPreferredSize(new Dimension(410, 20));
			// Not editable, so the directory text comes only from browseDataDirectory and the
			// username never leaks into it.
			dataDirectoryTextField.setEditable(false);
			dataDirectoryTextField.setBackground(SystemColor.text);
		}
		return dataDirectoryTextField;
	}

	/**
	 * This method initializes dataDirectoryBrowseButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getDataDirectoryBrowseButton() {
		if (dataDirectoryBrowseButton == null) {
			dataDirectoryBrowseButton = new JButton();
			dataDirectoryBrowseButton.setPreferredSize(new Dimension(101, 20));
			dataDirectoryBrowseButton.setText("Browse...");
			dataDirectoryBrowseButton
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							browseDataDirectory();
						}
					});
		}
		return dataDirectoryBrowseButton;
	}

	/**
	 * This method initializes cacheAllButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getCacheAllButton() {
		if (cacheAllButton == null) {
			cacheAllButton = new JButton();
			cacheAllButton.setPreferredSize(new Dimension(87, 20));
			cacheAllButton.setEnabled(false);
			cacheAllButton.setText("Cache All");
			cacheAllButton.setAlignmentX(Component.LEFT_ALIGNMENT);
			cacheAllButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Buttons that change the score file, the directory or start a load are
					// disabled while the worker runs and restored in finished().
					cacheAllButton.setEnabled(false);
					okButton.setEnabled(false);
					browseButton.setEnabled(false);
					dataDirectoryBrowseButton.setEnabled(false);

					cacheAllProgressBar.setVisible(true);
					// One step per pair of population set and region, so 3 sets and 4 regions give
					// a maximum of 12.
					cacheAllProgressBar.setMaximum(populationComboBoxModel
							.getSize()
							* regionComboBoxModel.getSize());
					cacheAllProgressBar.setMinimum(0);
					cacheAllProgressBar.setValue(0);

					// construct runs runCacheAll off the event thread, and finished runs on the
					// event thread after it returns, whatever its outcome.
					cacheAllWorker = new SwingWorker() {
						public Object construct() {
							return HapMapDataDialog.this.runCacheAll();
						}

						// Runs on the event-dispatching thread.
						public void finished() {
							cacheAllProgressBar.setVisible(false);
							cacheAllButton.setEnabled(true);
							checkFormComplete();
							browseButton.setEnabled(true);
							dataDirectoryBrowseButton.setEnabled(true);
						}
					};
					cacheAllWorker.start();
				}
			});
		}
		return cacheAllButton;
	}

	/**
	 * Fetches data for every population set against every region of the score file, stopping at
	 * the first error or interrupt; it reads the models and fields directly and returns a status
	 * string.
	 */
	public Object runCacheAll() {
		try {
			String dir = dataDirectoryTextField.getText();
			// With no data directory there is nothing to fetch, so it returns at once.
			if (dir.length() == 0) {
				return "All done";
			}
			for (int i = 0; i < populationComboBoxModel.getSize(); i++) {
				for (int j = 0; j < regionComboBoxModel.getSize(); j++) {
					// Checked before every pair; Thread.interrupted also clears the flag, and the
					// jump to the catch below leaves the rest undone.
					if (Thread.interrupted()) {
						throw new InterruptedException();
					}
					String region = (String) regionComboBoxModel
							.getElementAt(j);
					// The map is looked up by the name as the score file gives it, matching how OK
					// finds records.
					ArrayList recordList = (ArrayList) scoreFile.getRegionHash()
							.get(region);

					try {
						SnaggingMacro macro = (SnaggingMacro)populationComboBoxModel
								.getElementAt(i);
						for (int k = 0; k < macro.getTreeRoot().getChildCount(); k++) {
							// The returned path is discarded. The call is made only so the data
							// for this group and region gets fetched into the directory, under the
							// file name OK reads, with "\" and "/" in the region replaced by "-".
							HapMapData.getFilePathToData(dir, scoreFile
									.getSnpToRecordHash(), recordList, macro.getTreeRoot().getChildAt(k),
									region.replace('\\', '-').replace('/', '-'),
									currentDialog.affyDataCheckBox
											.isSelected(),
									currentDialog.usernameTextField.getText(),
									new String(currentDialog.passwordTextField
											.getPassword()));
						}
					} catch (HaploViewException ex) {
						JOptionPane.showMessageDialog(currentDialog,
								"An error occurred while retrieving HapMap data:\n\n"
										+ ex.getMessage(), "Score File Error",
								JOptionPane.ERROR_MESSAGE);
						// The first failed fetch ends the whole run, leaving the remaining pairs
						// unfetched.
						return "Error";
					}
					// Counts pairs done so far: with 4 regions, set i = 1 and region j = 2 gives 1
					// * 4 + 2 + 1 = 7.
					updateCacheAllProgressBar(i * regionComboBoxModel.getSize() + j + 1);
				}
			}
		} catch (InterruptedException e) {
			// An interrupted run resets the bar to 0 before the worker finishes.
			updateCacheAllProgressBar(0);
			return "Interrupted";
		}
		return "All done";
	}

	/**
	 * runCacheAll runs on the worker thread, so the bar value is set through invokeLater on the
	 * event thread; i is final so the Runnable can capture it.
	 */
	void updateCacheAllProgressBar(final int i) {
		Runnable doSetProgressBarValue = new Runnable() {
			public void run() {
				cacheAllProgressBar.setValue(i);
			}
		};
		SwingUtilities.invokeLater(doSetProgressBarValue);
	}

	/**
	 * This method initializes inputFileTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getInputFileTextField() {
		if (inputFileTextField == null) {
			inputFileTextField = new JTextField();
			inputFileTextField.setPreferredSize(new Dimension(410, 20));
			inputFileTextField.setEditable(false);
			inputFileTextField.setBackground(SystemColor.text);
			inputFileTextField.setMaximumSize(new Dimension(250, 20));
		}
		return inputFileTextField;
	}

	/**
	 * This method initializes missingPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getMissingPanel() {
		if (missingPanel == null) {
			missingPanel = new JPanel();
			missingPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			missingPanel.add(excludeLabel1, null);
			missingPanel.add(getMissingCutoffField(), null);
			missingPanel.add(excludeLabel2, null);
			missingPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		}
		return missingPanel;
	}

	/**
	 * This method initializes maxDistancePanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getMaxDistancePanel() {
		if (maxDistancePanel == null) {
			maxDistancePanel = new JPanel();
			maxDistancePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			maxDistancePanel.add(ignoreLabel1, null);
			maxDistancePanel.add(getMaxComparisonDistField(), null);
			maxDistancePanel.add(ignoreLabel2, null);
			maxDistancePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		}
		return maxDistancePanel;
	}

	/**
	 * This method initializes buttonsPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getButtonsPanel() {
		if (buttonsPanel == null) {
			buttonsPanel = new JPanel();
			buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			buttonsPanel.add(getOkButton(), null);
			buttonsPanel.add(getCancelButton(), null);
			buttonsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		}
		return buttonsPanel;
	}

	/**
	 * This method initializes populationComboBox
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getPopulationComboBox() {
		if (populationComboBox == null) {
			populationComboBox = new JComboBox();
			populationComboBox.setPreferredSize(new Dimension(100, 20));
			populationComboBox.setMinimumSize(new Dimension(31, 20));
		}
		return populationComboBox;
	}

	/**
	 * This method initializes cacheAllProgressBar
	 * 
	 * @return javax.swing.JProgressBar
	 */
	private JProgressBar getCacheAllProgressBar() {
		if (cacheAllProgressBar == null) {
			cacheAllProgressBar = new JProgressBar();
			cacheAllProgressBar.setVisible(false);
		}
		return cacheAllProgressBar;
	}

	/**
	 * This method initializes editMacrosButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getEditMacrosButton() {
		if (editMacrosButton == null) {
			editMacrosButton = new JButton();
			editMacrosButton.setText("Edit...");
			editMacrosButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// make a vector out of the populations in the drop down
					Vector snaggingMacros = new Vector();
					// The current sets are copied into a Vector so the edit dialog works on its
					// own list.
					for (int i = 0; i < currentDialog.populationComboBoxModel
							.getSize(); i++) {
						snaggingMacros
								.add(currentDialog.populationComboBoxModel
										.getElementAt(i));
					}

					PopulationGroupDialog populationGroupDialog = new PopulationGroupDialog(
							haploView, currentDialog.getX(), currentDialog
									.getY(), snaggingMacros);
					populationGroupDialog.setVisible(true);
					// The result is read right after setVisible returns; null leaves the combo box
					// as it was.
					snaggingMacros = populationGroupDialog.getSnaggingMacros();
					if (snaggingMacros == null) {
						return;
					}
					// The whole list is replaced, so sets dropped in the edit dialog disappear
					// from the combo box and from later Cache All runs.
					currentDialog.populationComboBoxModel.removeAllElements();
					for (int i = 0; i < snaggingMacros.size(); i++) {
						currentDialog.populationComboBoxModel
								.addElement(snaggingMacros.get(i));
					}
				}
			});
		}
		return editMacrosButton;
	}

	/**
	 * This method initializes affyDataCheckBox
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getAffyDataCheckBox() {
		if (affyDataCheckBox == null) {
			affyDataCheckBox = new JCheckBox();
			affyDataCheckBox.setActionCommand("UseAffy");
			// Selected by default, so OK and Cache All pass true to HapMapData unless the user
			// clears it.
			affyDataCheckBox.setSelected(true);
			affyDataCheckBox
					.setText("Retrieve Affymetrix 500k genotype data for non-HapMap SNPs");
			affyDataCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		}
		return affyDataCheckBox;
	}

	/**
	 * This method initializes inputFilePanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getInputFilePanel() {
		if (inputFilePanel == null) {
			inputFilePanel = new JPanel();
			inputFilePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			inputFilePanel.add(getInputFileTextField(), null);
			inputFilePanel.add(getBrowseButton(), null);
			inputFilePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		}
		return inputFilePanel;
	}

	/**
	 * This method initializes dataDirectoryPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getDataDirectoryPanel() {
		if (dataDirectoryPanel == null) {
			dataDirectoryPanel = new JPanel();
			dataDirectoryPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			dataDirectoryPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			dataDirectoryPanel.add(getDataDirectoryTextField(), null);
			dataDirectoryPanel.add(getDataDirectoryBrowseButton(), null);
		}
		return dataDirectoryPanel;
	}

	/**
	 * This method initializes snaggingMacroPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getSnaggingMacroPanel() {
		if (snaggingMacroPanel == null) {
			snaggingMacroPanel = new JPanel();
			snaggingMacroPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			snaggingMacroPanel.add(getPopulationComboBox(), null);
			snaggingMacroPanel.add(getEditMacrosButton(), null);
			snaggingMacroPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		}
		return snaggingMacroPanel;
	}

	private JPanel getGenomicRegionPanel() {
		if (genomicRegionPanel == null) {
			genomicRegionPanel = new JPanel();
			genomicRegionPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			genomicRegionPanel.add(getRegionComboBox(), null);
			// setScoreFile, the Cache All worker and runCacheAll dereference both, so they must
			// exist before a score file is loaded.
			genomicRegionPanel.add(getCacheAllButton(), null);
			genomicRegionPanel.add(getCacheAllProgressBar(), null);
			genomicRegionPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		}
		return genomicRegionPanel;
	}

	/**
	 * This method initializes loginPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getLoginPanel() {
		if (loginPanel == null) {
			passwordLabel = new JLabel();
			passwordLabel.setText("   Password:");
			usernameLabel = new JLabel();
			usernameLabel.setText("Username: ");
			loginPanel = new JPanel();
			loginPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			loginPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			loginPanel.setBorder(BorderFactory.createTitledBorder(null,
					"Login Information", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, new Font("Dialog",
							Font.BOLD, 12), new Color(51, 51, 51)));
			loginPanel.add(usernameLabel, null);
			loginPanel.add(getUsernameTextField(), null);
			loginPanel.add(passwordLabel, null);
			loginPanel.add(getPasswordTextField(), null);
		}
		return loginPanel;
	}

	private JTextField getUsernameTextField() {
		if (usernameTextField == null) {
			usernameTextField = new JTextField();
			usernameTextField.setPreferredSize(new Dimension(150, 20));
		}
		return usernameTextField;
	}

	private JTextField getPasswordTextField() {
		if (passwordTextField == null) {
			passwordTextField = new JPasswordField();
			passwordTextField.setPreferredSize(new Dimension(150, 20));
		}
		return passwordTextField;
	}

	/**
	 * This method initializes dataPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getDataPanel() {
		if (dataPanel == null) {
			dataPanel = new JPanel();
			// dataPanel is already assigned, so this inner getDataPanel call returns it instead of
			// building another.
			dataPanel.setLayout(new BoxLayout(getDataPanel(), BoxLayout.Y_AXIS));
			dataPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			dataPanel.setBorder(BorderFactory.createTitledBorder(null, "Data",
					TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, new Font("Dialog",
							Font.BOLD, 12), new Color(51, 51, 51)));
			dataPanel.add(inputLabel, null);
			dataPanel.add(getInputFilePanel(), null);
			dataPanel.add(dataDirectoryLabel, null);
			dataPanel.add(getDataDirectoryPanel(), null);
			// Called so the checkbox exists, since OK and runCacheAll read its state.
			getAffyDataCheckBox();
			dataPanel.add(regionLabel, null);
			dataPanel.add(getGenomicRegionPanel(), null);
			dataPanel.add(selectPopulationLabel, null);
			dataPanel.add(getSnaggingMacroPanel(), null);
		}
		return dataPanel;
	}

	/**
	 * This method initializes optionsPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getOptionsPanel() {
		if (optionsPanel == null) {
			optionsPanel = new JPanel();
			// optionsPanel is already assigned, so this call returns it rather than recursing
			// further.
			optionsPanel.setLayout(new BoxLayout(getOptionsPanel(),
					BoxLayout.Y_AXIS));
			optionsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			optionsPanel.setBorder(BorderFactory.createTitledBorder(null,
					"Options", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, new Font("Dialog",
							Font.BOLD, 12), new Color(51, 51, 51)));
			optionsPanel.add(getMaxDistancePanel(), null);
			optionsPanel.add(getMissingPanel(), null);
		}
		return optionsPanel;
	}

	/**
	 * Reads only the username; it needs usernameTextField, so the constructor calls it after
	 * initialize.
	 */
	private void loadPreferences() {
		Preferences prefs = Preferences.userRoot().node(
				"edu/mit/wi/haploview");

		usernameTextField.setText(prefs.get(USERNAME, DEFAULT_USERNAME));
	}

	private void savePreferences() {
		Preferences prefs = Preferences.userRoot().node(
				"edu/mit/wi/haploview");
		// Only the username is saved; the password is read from its field each time OK or Cache
		// All runs.
		prefs.put(USERNAME, usernameTextField.getText());
	}
}
