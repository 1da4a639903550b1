/*
 * Runs Snagger tag selection for a GUI and writes out its results. The constructor converts the
 * Haploview capture sites and potential tags into snagger SNP objects, merging them by display
 * name. It also maps each one to its marker index in theData for the allele correlator. The run
 * methods start worker threads for bin forming, tag picking, or both in turn. Each thread ends by
 * setting a volatile flag and firing an ActionEvent to the registered listeners. Only pickTags
 * sets results, so the table and tag-list writers need a finished tag-picking run first.
 */
package edu.bellalia.genomix.snaploview;

import edu.mit.wi.haploview.FindBlocks;
import edu.mit.wi.haploview.HaploData;
import edu.mit.wi.haploview.HaploView;
import edu.mit.wi.haploview.HaplotypeDisplay;
import edu.mit.wi.haploview.Options;
import edu.mit.wi.haploview.SNP;
import edu.mit.wi.pedfile.CheckData;
import edu.bellalia.genomix.snagger.ProgressiveTag;
import edu.bellalia.genomix.snagger.Snagger;
import edu.bellalia.genomix.snagger.SnaggerOptions;
import edu.bellalia.genomix.snagger.TagSequence;
import edu.bellalia.genomix.snagger.VariantSequence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.EventListenerList;

/**
 * Interface between the GUI and the actual snagger code.
 *
 */
public class SnaggerController{

    private HaploData theData;
    private Snagger snagger;
    /**
     * Tag list from the latest findTags call; stays null until a tag-picking thread reaches
     * pickTags, and the save methods sort it in place.
     */
    private Vector results;
    /**
     * Written by worker threads and read by GUI polling; volatile so the polling thread sees the
     * worker's write.
     */
    private volatile boolean taggingCompleted, formBinsFinished;
    /**
     * snpHash maps a display name to the merged snagger SNP for both capture sites and potential
     * tags; captureSnpHash holds only capture sites.
     */
    private Hashtable snpHash, captureSnpHash;
    /**
     * Every distinct SNP handed to Snagger: capture sites in input order, then potential tags
     * whose names were not already present.
     */
    private Vector taggerSNPs;
    private ScoreFile scoreFile;
    private HaploviewAlleleCorrelator hac;
    private EventListenerList listenerList;
    private SnaggerOptions options;

    /**
     * included and excluded hold display names, resolved through snpHash; a name that is neither a
     * capture site nor a potential tag becomes a null entry.
     */
    public SnaggerController(HaploData hd, ScoreFile scoreFile, Vector included, Vector excluded, Vector sitesToCapture,
            Vector potentialTags, SnaggerOptions options, Vector futureHaploviewGroups){
        theData = hd;

        taggerSNPs = new Vector();
        Vector captureSNPs = new Vector();

        // Holds the Haploview SNP objects themselves rather than names, so that markers of theData
        // can be matched later.
        HashSet allSNPsHash = new HashSet();
        Vector potentialTagSNPS = new Vector();

        listenerList = new EventListenerList();

        snpHash = new Hashtable();
        captureSnpHash = new Hashtable();

        this.options = options;
        this.scoreFile = scoreFile;

        //convert SNPs to edu.bellalia.genomix.snagger.SNP
        for (int i = 0; i < sitesToCapture.size(); i++) {
            SNP tempSNP = (SNP) sitesToCapture.get(i);
            edu.bellalia.genomix.snagger.SNP s = new edu.bellalia.genomix.snagger.SNP(tempSNP.getDisplayName(), tempSNP.getPosition(), tempSNP.getMAF(), tempSNP.getGenotypePercent());

            taggerSNPs.add(s);
            captureSNPs.add(s);

            captureSnpHash.put(tempSNP.getDisplayName(), s);   //edu.bellalia.genomix.snagger.SNPs to capture index
            snpHash.put(tempSNP.getDisplayName(), s);   //name to merged edu.bellalia.genomix.snagger.SNPs index
            allSNPsHash.add(tempSNP);

        }

        for (int i = 0; i < potentialTags.size(); i++) {
            SNP tempSNP = (SNP) potentialTags.get(i);
            edu.bellalia.genomix.snagger.SNP s;

            // A potential tag named like a capture site, or repeated in potentialTags, reuses the
            // existing object, so Snagger sees one SNP in both roles.
            if(!snpHash.containsKey(tempSNP.getDisplayName())){
                s = new edu.bellalia.genomix.snagger.SNP(tempSNP.getDisplayName(),
                        tempSNP.getPosition(), tempSNP.getMAF(), tempSNP.getGenotypePercent());
                snpHash.put(tempSNP.getDisplayName(), s);
                taggerSNPs.add(s);
                allSNPsHash.add(tempSNP);
            }else{
                s = (edu.bellalia.genomix.snagger.SNP) snpHash.get(tempSNP.getDisplayName());  //so existing SNPs appear in the potential list
            }

            potentialTagSNPS.add(s);
        }

        Vector includedSNPs = new Vector();
        for (int i = 0; i < included.size(); i++) {
            // Hashtable.get returns null for an unknown name, and that null is passed on to
            // Snagger unchanged.
            includedSNPs.add(snpHash.get(included.get(i)));
        }

        Vector excludedSNPs = new Vector();
        for (int i = 0; i < excluded.size(); i++) {
            excludedSNPs.add(snpHash.get(excluded.get(i)));
        }

        // Keyed by snagger SNP, valued by the marker index in theData, so the correlator can read
        // genotypes for each sequence; markers not passed in are left out.
        Hashtable indicesByVarSeq = new Hashtable();
        for (int i = 0; i < theData.getMarkersSize(); i++) {
            if(allSNPsHash.contains(theData.getMarker(i))){
                indicesByVarSeq.put(snpHash.get(theData.getMarker(i).getDisplayName()), new Integer(i));
            }
        }

        hac = new HaploviewAlleleCorrelator(indicesByVarSeq, theData);

        // Initialize snagger
        snagger = new Snagger(taggerSNPs, captureSNPs, includedSNPs, excludedSNPs, potentialTagSNPS, hac, this.scoreFile, options, futureHaploviewGroups, Options.getMaxDistance());

    }

    /**
     * Full pipeline (formBins, MAF scores, pickTags with surrogates) on a new thread; the caller
     * learns of completion through the "taggingcompleted" event or isTaggingCompleted.
     */
    public void runSnaggerNormal(){
        TagThread tagThread = new TagThread(snagger);
        // Reset before start, so a poll right after this returns cannot see a true left over from
        // an earlier run.
        taggingCompleted = false;
        tagThread.start(); //asynchronous
        return; // to GUI for progress bar
    }

    /**
     * Only builds bins; completion is reported through formBinsFinished and the
     * "formbinscompleted" event, not through taggingCompleted.
     */
    public void runSnaggerFormBins(){
        FormBinsThread formBinsThread = new FormBinsThread(snagger);
        formBinsFinished = false;
        formBinsThread.start(); //asynchronous
        return;             //to GUI for progress bar
    }

    /**
     * Picks tags from the bins Snagger already holds, so a bin-forming run is expected to have
     * finished first.
     */
    public void runSnaggerPickTags(boolean withSurrogates){
        PickTagsThread pickTagsThread = new PickTagsThread(snagger, withSurrogates);
        taggingCompleted = false;
        pickTagsThread.start();
        return;
    }


    //thin wrappers.. just getting/passing info to/from Snagger

    public int getTaggedSoFar(){
        // Reads Snagger's public counter directly, which lets the GUI poll progress while a worker
        // thread runs.
        return snagger.taggedSoFar;
    }

    public int getUntaggableCount(){
        return snagger.getUntaggableCount();
    }

    public HashSet getForceInclude(){
        return snagger.getForceInclude();
    }

    public Snagger getSnagger(){
        return snagger;
    }

    public SnaggerOptions getOptions(){
        return options;
    }

    /**
     * Returns four entries: the marker name, the best tag's name or "Untaggable", the r² to that
     * tag as a string or an empty string, and the tagged-success probability as a Double; a marker
     * not in snpHash gets three empty strings after its name.
     */
    public Vector getMarkerTagDetails(int i) {
        Vector res = new Vector();
        String name = theData.getMarker(i).getDisplayName();
        res.add(name);
        if (snpHash.containsKey(name)) {
            edu.bellalia.genomix.snagger.SNP ts = (edu.bellalia.genomix.snagger.SNP) snpHash.get(name);
            TagSequence bestTag = ts.getBestTag();
            if (bestTag != null) {
                res.add(bestTag.getName());
                res.add(String.valueOf(
                        snagger.getPairwiseCompRsq(ts, bestTag.getSequence())));
            } else {
                res.add("Untaggable");
                res.add(new String());
            }
            res.add(new Double(ts.getPTaggedSuccess()));
        } else {
            res.add(new String());
            res.add(new String());
            res.add(new String());
        }

        return res;

    }

    /**
     * Runs on the worker thread, so listeners are called on that thread and not on the Swing event
     * thread.
     */
    private void taggingFinished(){
        taggingCompleted = true;
        fireTaggerEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "taggingcompleted"));
    }

    public void addActionListener(ActionListener al){
        listenerList.add(ActionListener.class, al);
    }

    //tell control we've got status for it
    public void fireTaggerEvent(ActionEvent ae){
        // EventListenerList stores flat pairs of class and listener, hence the step of 2 and the
        // listener read at i + 1.
        Object[] listeners = listenerList.getListenerList();

        for (int i = 0; i <= listeners.length - 1; i += 2){
            if (listeners[i] == ActionListener.class) {
                ((ActionListener) listeners[i + 1]).actionPerformed(ae);
            }
        }

    }

    // Ensures that tags will not be too close to one another: every marker lying within
    // minTagDistance of a tag (other than the tag itself) is excluded, so that Snagger
    // will not pick it as a tag.
    public void forceExcludeClashingTags(Vector tags, int minTagDistance) {
        // A marker near several tags is added once per tag, so the list passed to Snagger can hold
        // duplicate names.
        Vector excludeNames = new Vector();
        for (int i = 0; i < theData.getMarkersSize(); i++) {
            SNP tempSNP = theData.getMarker(i);
            for (int j = 0; j < tags.size(); j++) {
                long location = ((ProgressiveTag)tags.get(j)).getPosition();
                long diff = Math.abs(tempSNP.getPosition() - location);
                // Example: tags at 1000 and 1030 with minTagDistance 50 exclude every other marker
                // from 950 to 1080, and each of the two tags excludes the other, since only a
                // tag's own name is spared.
                if (diff <= minTagDistance) {
                    if (!tempSNP.getDisplayName().equals(((ProgressiveTag)tags.get(j)).getName())) {
                    excludeNames.add(tempSNP.getDisplayName());
                    }
                }
            }
        }

        snagger.addExcludeByName(excludeNames);
    }

    /**
     * Sets only the bin flag; taggingCompleted is left as it was.
     */
    private void formBinsFinished(){
        formBinsFinished = true;

        fireTaggerEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "formbinscompleted"));
    }

    public boolean isTaggingCompleted(){
        return taggingCompleted;
    }

    public boolean isFormBinsCompleted(){
        return formBinsFinished;
    }

    public Vector getResults(){
        return results;
    }
    
    public int getNumTagSNPs(){
        return snagger.getTagSNPs().size();
    }

    public void saveResultsToFile(File outFile) throws IOException {
        // Writes nothing and reports nothing when tagging has not finished.
        if (taggingCompleted) {
            snagger.saveResultToFile(outFile);
        }
    }
    
    public void dumpTests(File outFile) throws IOException{
        snagger.dumpTests(outFile);
    }
    public void dumpTags(File outFile) throws IOException{
        snagger.dumpTags(outFile);
    }

    /**
     * Scores each SNP that Snagger holds as a potential tag as 1 - |idealMaf - MAF| / 0.5; for
     * example, ideal 0.5 and MAF 0.2 give 1 - 0.3/0.5 = 0.4, and a MAF equal to the ideal gives
     * 1.0. Runs between formBins and pickTags in TagThread.
     */
    private void setMafScoresSingleGroup(){
        double idealMaf = options.getIdealMaf();

        for (int i = 0; i < taggerSNPs.size(); i++){
            edu.bellalia.genomix.snagger.SNP snp = ((edu.bellalia.genomix.snagger.SNP) taggerSNPs.get(i));

            if(snagger.getAllPotentialTagBySnpName().containsKey(snp.getName())){
                Snagger.PotentialTag pt = (Snagger.PotentialTag) snagger.getAllPotentialTagBySnpName().get(snp.getName());
                pt.setMafScore(1.0 - (Math.abs(idealMaf - snp.getMAF()) / 0.5));
            }
        }
    }


    /**
     * Runs on the calling worker thread; with a positive min distance it repeats findTags, each
     * time adding the clashing tags to the forced exclusions, and stops only when no clash is
     * left.
     */
    private void pickTags(Snagger snagger, boolean withSurrogates){
        results = snagger.findTags(withSurrogates);

        //if there are rules, check
        if(options.getMinTagDistance() > 0){
             while(true){
                 Vector toExclude = snagger.getBaseClashesToExclude(options.getMinTagDistance());
                 if(toExclude.size() == 0){
                     break;
                 }

                 // The new exclusions are merged into the existing forced set so that earlier ones
                 // stay in force on the next pass.
                 HashSet forceExclude = snagger.getForceExclude();
                 forceExclude.addAll(toExclude);

                 snagger.setExclude(forceExclude);
                 results = snagger.findTags(withSurrogates);         //in this case we are staying on the same thread
             }
        }

        // Reached only after the clash loop ends, so listeners see the final results.
        taggingFinished();
    }

    /**
     * Performs the whole pipeline on one thread; it never calls formBinsFinished, so
     * isFormBinsCompleted is not changed by this run.
     */
    private class TagThread extends Thread{
        Snagger snagger;

        public TagThread(Snagger t){
            snagger = t;
        }

        public void run(){
            snagger.formBins();
            setMafScoresSingleGroup();
            pickTags(snagger, true);
        }
    }

    /**
     * Picks tags only, reusing bins already built by an earlier run.
     */
    private class PickTagsThread extends Thread{
        Snagger snagger; boolean withSurrogates;

        public PickTagsThread(Snagger snagger, boolean withSurrogates){
            this.snagger = snagger;
            this.withSurrogates = withSurrogates;
        }

        public void run(){
            pickTags(snagger, withSurrogates);
        }
    }

    private class FormBinsThread extends Thread{
        Snagger snagger;

        public FormBinsThread(Snagger snagger){
            this.snagger = snagger;
        }

        public void run(){
            snagger.formBins();
            formBinsFinished();
        }
    }

    public double getMeanRSq(){
        return snagger.getMeanRSq();
    }

    public int getFracOver8(){
        return snagger.getFracOver8();
    }


    public Hashtable getSnpHash(){
        return snpHash;
    }

    public Hashtable getCaptureSnpHash(){
        return captureSnpHash;
    }

    public HaploData getTheData(){
        return theData;
    }

    /**
     * Writes a tab-separated table with CRLF endings: the header, then one row per tag and tagged
     * marker (both sorted), then an "Untaggable" row with zero values for each capture marker, in
     * theData order, that has no best tag.
     */
    public void saveResultsToTableFile(File outfile, String groupName) throws IOException {
        BufferedWriter out = new BufferedWriter(new FileWriter(outfile));

        try {
            out.write("Tag\tMarker\tr^2 " + groupName + "\tTag P(s)\tP(s) " + groupName + "\r\n");
            NumberFormat form = NumberFormat.getInstance();
            // P(s) values are fixed to four decimals; r² is written with Java's default double
            // formatting.
            form.setMaximumFractionDigits(4);
            form.setMinimumFractionDigits(4);
            Collections.sort(results);
            for (int i = 0; i < results.size(); i++) {
                TagSequence tag = (TagSequence) results.get(i);
                Vector tagged = tag.getTagged();
                Collections.sort(tagged);
                for (int j = 0; j < tagged.size(); j++) {
                    VariantSequence seq = (VariantSequence) tagged.get(j);
                    double rsq = snagger.getPairwiseCompRsq(tag.getSequence(), seq);
                    String tagPSuccString = form.format(tag.getPSuccess());
                    String seqPSuccString = form.format(seq.getPTaggedSuccess());
                    out.write(tag.getName() + "\t" + seq.getName() + "\t" + rsq + "\t" +
                            tagPSuccString + "\t" + seqPSuccString + "\r\n");
                }
            }

            for (int i = 0; i < theData.getMarkersSize(); i++) {
                String name = theData.getMarker(i).getDisplayName();

                // Only capture sites are checked, so potential tags that are not capture sites
                // never get an Untaggable row.
                if (captureSnpHash.containsKey(name)) {
                    edu.bellalia.genomix.snagger.SNP ts = (edu.bellalia.genomix.snagger.SNP) captureSnpHash.get(name);
                    TagSequence bestTag = ts.getBestTag();

                    if (bestTag == null) {
                        out.write("Untaggable\t" + name + "\t0.0\t0.0000\t0.0000" + "\r\n");
                    }

                }
            }
        } finally {
            out.close();
        }
    }

    public void saveResultsToTagListFile(File outfile) throws IOException{
         BufferedWriter out = new BufferedWriter(new FileWriter(outfile));

        try {
            // Sorts results in place, which also changes the order getResults returns.
            Collections.sort(results);
            for (int i = 0; i < results.size(); i++) {
                TagSequence tag = (TagSequence) results.get(i);
                out.write(tag.getName() + "\r\n");
            }
        } finally {
            out.close();
        }
    }

    /**
     * Writes a tab-separated report of the run settings in sections: the global Haploview and
     * CheckData settings, block options, and this controller's SnaggerOptions. The scoreFile
     * parameter hides the field of the same name.
     */
    public void saveSummaryFileOneGroup(File outfile, String groupName,
                                        ScoreFile scoreFile, String regionName,
                                        boolean retrieveAffyDataOption,
                                        String ldValues, HaplotypeDisplay hapDisplay, int blockDef) throws IOException {
        BufferedWriter out = new BufferedWriter(new FileWriter(outfile));

        out.write("Summary\t\t\r\n");

        Date today = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("d MMM yyyy HH:mm:ss z");
        out.write("\tDate\t" + formatter.format(today) + "\r\n");
        out.write("\tScore File Name\t" + scoreFile.getFileName() + "\r\n");
        out.write("\tGenomic Region\t" + regionName + "\r\n");
        out.write("\tRetrieve Affymetrix 500k genotype data for non-HapMap SNPs\t" + retrieveAffyDataOption + "\r\n");
        out.write("\tPopulation Group\t" + groupName + "\r\n");
        // Prints the max distance divided by 1000 with a kb label, e.g. 500000 becomes 500 kb.
        out.write("\tIgnore pairwise comparisons of markers with distance greater than\t" +
                String.valueOf(Options.getMaxDistance() / 1000) + " kb\r\n");
        out.write("\tExclude individuals with a missing genotype percentage greater than\t" +
                String.valueOf((int) (Options.getMissingThreshold() * 100.0)) + " %\r\n");

        out.write("\r\n");

        out.write("LD Plot\t\t\r\n");
        out.write("\tLD Values\t" + ldValues + "\r\n");

        out.write("\r\n");

        out.write("Haplotypes\t\t\r\n");
        // A blockDef past the end of the block-item list is written as None; the switch below adds
        // the parameters only for methods 0 to 2.
        if(blockDef < HaploView.getBlockItems().length){
            out.write("\tDefine Blocks\t" + HaploView.getBlockItems()[blockDef] + "\r\n");
        }else{
            out.write("\tDefine Blocks\tNone\r\n");
        }

        switch(blockDef){
            case 0:
                out.write("\tUpper CI min for strong LD\t" + FindBlocks.cutHighCI + "\r\n");
                out.write("\tLower CI min for strong LD\t" + FindBlocks.cutLowCI + "\r\n");
                out.write("\tUpper CI max for strong recombination\t" + FindBlocks.recHighCI + "\r\n");
                out.write("\tFraction of strong LD in informative comparisons must be at least\t" + FindBlocks.informFrac + "\r\n");
                out.write("\tMarker MAF min\t" + FindBlocks.mafThresh + "\r\n");
                break;
            case 1:
                out.write("\t4th gamete must be observed at frequency greater than\t" + FindBlocks.fourGameteCutoff + "\r\n");
                break;
            case 2:
                out.write("\tExtend spine if D' greater than\t" + FindBlocks.spineDP + "\r\n");
                break;
            default:break;
        }

        out.write("\tExamine haplotypes above\t" + Options.getHaplotypeDisplayThreshold() * 100.0 + "%\r\n");
        out.write("\tConnect with thin lines if greater than\t" + hapDisplay.getThinThresh() * 100.0 + "%\r\n");
        out.write("\tConnect with thick lines if greater than\t" + hapDisplay.getThickThresh() * 100.0 + "%\r\n");
        out.write("\tShow tags in blocks\t" + Options.isShowBlockTags() + "\r\n");

        out.write("\r\n");

        out.write("Check Markers\t\t\r\n");
        out.write("\tHardy-Weinberg p-value cutoff\t" + CheckData.hwCut + "\r\n");
        out.write("\tMin genotype percentage\t" + CheckData.failedGenoCut + "%\r\n");
        out.write("\tMax # Mendel errors\t" + CheckData.numMendErrCut + "\r\n");
        out.write("\tMin minor allele frequency\t" + CheckData.mafCut + "\r\n");

        out.write("\r\n");

        out.write("Snagger\t\t\r\n");


        out.write("\tR-squared threshold\t" + options.getRsqCut() + "\r\n");
        out.write("\tMin distance between tags\t" + options.getMinTagDistance() + "\r\n");
        out.write("\tAdd surrogates\t" + options.isAddSurrogates() + "\r\n");
        // The method-specific surrogate settings are written only when surrogates are enabled, and
        // only for methods 0 and 1.
        if(options.isAddSurrogates()){
            switch(options.getSurrogatesMethod()){
                case 0:
                    out.write("\tSurrogates Method\tBy bin size\r\n");
                    out.write("\tTheta1\t" + options.getTheta1() + "\r\n");
                    out.write("\tTheta2\t" + options.getTheta2() + "\r\n");
                    break;
                case 1:
                    out.write("\tSurrogates Method\tBy probability of success\r\n");
                    out.write("\tMin probability of success\t" + options.getProbSuccCutoff() + "\r\n");
                    out.write("\tFor bin sizes >=\t" + options.getProbSuccMinBinSize() + "\r\n");
                    break;
                default: break;
            }
        }


        out.write("\tExclude all SNPs with design score = 0\t" + options.getScoreExcludeZero() + "\r\n");

        out.write("\tMin Design Score\t" + options.getScoreCut() + "\r\n");
        // Exclude options other than 0 and 1 write no line.
        switch(options.getScoreExcludeOption()){
            case 0:
                out.write("\tExclude option\tExclude always\r\n");
                break;
            case 1:
                out.write("\tExclude option\tExclude unless untaggable\r\n");
                break;
            default:break;
        }
        
        out.write("\tProbability of Success Weight\t" + options.getProbSuccWeight() + "\r\n");
        out.write("\tProbability of Success Alpha\t" + options.getProbSuccAlpha() + "\r\n");
        out.write("\tProbability of Success Beta\t" + options.getProbSuccBeta() + "\r\n");
        out.write("\tMAF Weight\t" + options.getMafWeight() + "\r\n");
        out.write("\tIdeal MAF\t" + options.getIdealMaf() + "\r\n");
        out.write("\tAmino Acid Change Weight\t" + options.getCodingStatusWeight() + "\r\n");
        out.write("\tAmino Acid Change - Unknown Score\t" + options.getUnknownTypeScore() + "\r\n");
        out.write("\tAmino Acid Change - Non-synonymous Score\t" + options.getNonsynTypeScore() + "\r\n");
        out.write("\tAmino Acid Change - Synonymous Score\t" + options.getSynonTypeScore() + "\r\n");
        out.write("\tLocus Weight\t" + options.getLocusWeight() + "\r\n");
        out.write("\tLocus 3'UTR Weight\t" + options.getScore3UTR() + "\r\n");
        out.write("\tLocus 5'UTR Weight\t" + options.getScore5UTR() + "\r\n");
        out.write("\tLocus UTR Weight\t" + options.getScoreUTR() + "\r\n");
        out.write("\tLocus Coding Region Weight\t" + options.getScoreCoding() + "\r\n");
        out.write("\tLocus Flanking 3'UTR Weight\t" + options.getScoreFlanking3UTR() + "\r\n");
        out.write("\tLocus Flanking 5'UTR Weight\t" + options.getScoreFlanking5UTR() + "\r\n");
        out.write("\tLocus Intron Weight\t" + options.getScoreIntron() + "\r\n");
        out.write("\tLocus Unknown Weight\t" + options.getScoreUnknownLocus() + "\r\n");
        out.close();
    }




}
