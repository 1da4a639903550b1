/*
 * Holds the state of one loaded data group: its name, source file, type and number, the parsed
 * HaploData, the tabs and display panels built for it, and the tagger and snagger configuration,
 * controller and result panels, plus progress-bar and timer fields.
 */
package edu.bellalia.genomix.snaploview;

import edu.mit.wi.haploview.CheckDataPanel;
import edu.mit.wi.haploview.DPrimeDisplay;
import edu.mit.wi.haploview.HaploData;
import edu.mit.wi.haploview.HaplotypeDisplay;
import edu.mit.wi.haploview.tagger.TaggerConfigPanel;
import edu.mit.wi.haploview.tagger.TaggerResultsPanel;

import java.io.File;

import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.Timer;

public class HaploviewGroup {

    public String name;
    public String filename;
    public File file;
    public HaploData theData;
    public int fileType;
    public int groupNum;

    public HaploviewTabbedPane tabs;
    public JScrollPane hapScroller;
    public DPrimeDisplay dPrimeDisplay;
    public HaplotypeDisplay hapDisplay;
    public CheckDataPanel checkPanel;
    public TaggerResultsPanel taggerResultsPanel;

    public TaggerConfigPanel taggerConfigPanel;
    public SnaggerConfigPanel snaggerConfigPanel;
    public SnaggerController snaggerController;
    public ProgressiveSnaggerResultsPanel progressiveSnaggerResultsPanel;

    public HaploviewGroup(String name, File file, int fileType, int groupNum) {
        this.name = name;
        this.file = file;
        // The file name is taken from the file at construction, so a null file throws
        // NullPointerException here; the data and panel fields stay null until assigned.
        this.filename = file.getName();
        this.fileType = fileType;
        this.groupNum = groupNum;
    }

    public boolean isMaxSet;
    public JProgressBar haploProgress;
    public Timer timer;

    {
        isMaxSet = false;
    }
}
