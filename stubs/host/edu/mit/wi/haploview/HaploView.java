/*
 * Stands in for the host program's main window, class HaploView: its main opens the window and
 * "Load Score File and HapMap Data", and the window shows what the dialog hands over on OK.
 */
package edu.mit.wi.haploview;

import edu.bellalia.genomix.snaploview.HapMapDataDialog;
import edu.bellalia.genomix.snaploview.ScoreFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class HaploView extends JFrame {

    public static JFileChooser fc = new JFileChooser();

    private JTextArea display = new JTextArea();
    private String regionName;
    private ScoreFile scoreFile;

    public HaploView() {
        super("HaploView");
        display.setEditable(false);
        getContentPane().add(new JScrollPane(display));
        setSize(600, 400);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    public void clearDisplays() {
        display.setText("");
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setRetrieveAffyDataOption(boolean retrieveAffyData) {
    }

    public void setScoreFile(ScoreFile scoreFile) {
        this.scoreFile = scoreFile;
    }

    /**
     * Shows the region, the score file name, each group with its genotype file, and the options
     * the dialog set, instead of reading the genotypes.
     */
    public void readGenotypes(Vector filePaths, Vector groupNames, int type) {
        display.append("Region: " + regionName + "\n");
        display.append("Score file: " + scoreFile.getFileName() + "\n");
        for (int i = 0; i < filePaths.size(); i++) {
            display.append("Group " + groupNames.get(i) + ": " + filePaths.get(i) + "\n");
        }
        display.append("Missing genotype threshold: " + Options.getMissingThreshold() + "\n");
        display.append("Comparison distance: " + Options.getMaxDistance() / 1000 + " kb\n");
    }

    void showDataDialog(String scoreFilePath) {
        HapMapDataDialog.getInstance("Load Score File and HapMap Data", this,
                getX() + 50, getY() + 50, scoreFilePath).setVisible(true);
    }

    /**
     * Opens the window and the dialog, with the score file given as the first argument if any.
     */
    public static void main(final String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                final HaploView window = new HaploView();
                JMenu menu = new JMenu("File");
                JMenuItem item = new JMenuItem("Load Score File and HapMap Data...");
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        window.showDataDialog(null);
                    }
                });
                menu.add(item);
                JMenuBar bar = new JMenuBar();
                bar.add(menu);
                window.setJMenuBar(bar);
                window.setVisible(true);
                window.showDataDialog(args.length > 0 ? args[0] : null);
            }
        });
    }
}
