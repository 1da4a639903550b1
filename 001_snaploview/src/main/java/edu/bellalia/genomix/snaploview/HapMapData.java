/*
 * Builds the name of a HapMap genotype file from a region and the population labels under a tree
 * node, and resolves it against a directory, returning the path when that file already exists and
 * raising a HaploViewException otherwise. Population names come from the node's children, sorted,
 * or from the node itself, and are joined with "+" into both the file name and the temp-file
 * prefix. A helper rewrites the DatabaseName value inside a semicolon-separated connection string,
 * and two nested classes hold per-population and per-SNP values.
 */
package edu.bellalia.genomix.snaploview;

import edu.mit.wi.haploview.HaploViewException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * This class contains the logistics of obtaining HapMap data from a connected database.
 */
public class HapMapData {

    public static String getConnectionString(String username, String password) throws HaploViewException {

        String connectionString = "";
        
        return connectionString;
    }

    
    public static String getFilePathToData(String directory, Hashtable snpToRecordHash, ArrayList recordList, TreeNode groupNode, String region, boolean retrieveAffyData, String username, String password) throws HaploViewException {
        String filePath = null;
        String fileName = "";
        BufferedWriter out = null;
        File outFile = null;

        // The order returned here fixes the order of names in the file name, so a grouped node
        // yields alphabetical names while a single node yields just its own label.
        Vector populations = getPopulationsFromTreeNode(groupNode);

        HashMap snpNameToPopulationsHash = new HashMap();
        try {

            // For CEU and YRI this builds "CEU+YRI"; with region "chr7" the expected file becomes
            // "hapmap_chr7_CEU+YRI.txt".
            String populationsSorted = "";
            for(int i = 0; i < populations.size(); i++) {
                populationsSorted += ((Population)populations.get(i)).populationName;
                if (i != populations.size() - 1) {
                    populationsSorted += "+";
                }
            }

            // An empty directory takes the temporary-file branch; File.createTempFile inserts a
            // generated part between the prefix and ".txt", and deleteOnExit removes the file when
            // the JVM exits.
            if (directory.equals("")) {
                String tempFilePrefix = "hapmap_" + region + "_" + populationsSorted + "_";
                outFile = File.createTempFile(tempFilePrefix, ".txt");
                outFile.deleteOnExit();
                filePath = outFile.getPath();
            }
            else {
                fileName = "hapmap_" + region + "_" + populationsSorted + ".txt";
                outFile = new File(directory + "/" + fileName);
                filePath = outFile.getPath();
                // The only successful return is here, when the expected file already exists; every
                // other path falls through to the exception below.
                if(outFile.exists()) {
                    return filePath;
                }
            }
            throw new HaploViewException("Could not find the HapMap genotype file, '" + fileName + "', \nin the directory, '" + directory + "'.\nPlease ensure that the file exists for the chosen region.");
        }
        catch (IOException ex) {
            throw new HaploViewException(ex.getMessage());
        }
    }
    
    /**
     * Replaces the text between "DatabaseName=" and the next ";" with the given name, e.g.
     * "a;DatabaseName=old;b" with "hm" gives "a;DatabaseName=hm;b".
     */
    private static String createConnectionString(String connectionString, String database) throws HaploViewException {
        String databaseParam = "DatabaseName=";
        int databaseParamIndex = connectionString.indexOf(databaseParam);
        if (databaseParamIndex < 0) {
            throw new HaploViewException("Could not connect to the database. Contact the software's maintainer for assistance.");
        }
        int databaseStartIndex = databaseParamIndex + databaseParam.length();
        int databaseEndIndex = connectionString.indexOf(";", databaseStartIndex);
        // A missing terminating semicolon is rejected, and so is an empty value
        // ("DatabaseName=;"), where the semicolon sits exactly at the start index.
        if (databaseEndIndex < 0 || databaseEndIndex <= databaseStartIndex) {
            throw new HaploViewException("Could not connect to the database. Contact the software's maintainer for assistance.");
        }
        connectionString = connectionString.substring(0, databaseStartIndex) + database
                + connectionString.substring(databaseEndIndex);
        return connectionString;
    }
    
    /**
     * A list of the populations available in the HapMap data.
     */
    public static Vector getPopulations() throws HaploViewException {
        // A new Vector is built on each call, so a caller may change it without affecting other
        // callers.
        Vector populations = new Vector();
        populations.add("CEU"); // CEPH (CEU) in Utah
        populations.add("CHB"); // Chinese from Beijing, China        
        populations.add("JPT"); // Japanese from Tokyo, Japan
        populations.add("YRI"); // Yoruba in Ibadan, Nigeria
        return populations;
    }
            
    private static Vector getPopulationsFromTreeNode(TreeNode groupNode) {
        Vector populations = new Vector();
        // If the root node was the only node specified by the user
        if (!groupNode.getAllowsChildren()) {
            populations.add(new Population(groupNode.toString()));
        }
        else { // else, if there were actual groups specified
            for (int i = 0; i < groupNode.getChildCount(); i++) {
                populations.add(new Population(groupNode.getChildAt(i).toString()));
            }
            Collections.sort(populations);
        }
        return populations;
    }
    
    /**
     * This class stores allele information regarding a specific population.
     */
    private static class Population implements Comparable {
        
        String populationName;
        HashMap snpNameToCallsHash;
        /**
         * Not set by the constructor, so it starts at 0.
         */
        int populationSize;
                
        public Population(String populationName) {
            this.populationName = populationName;
            this.snpNameToCallsHash = new HashMap();
        }

        /**
         * Orders populations alphabetically by name; passing anything that is not a Population
         * throws ClassCastException.
         */
        public int compareTo(Object anotherPopulation) {
            return this.populationName.compareTo(((Population)anotherPopulation).populationName);
        }
    }
    
    /**
     * This class describes a row of information regarding SNP data.
     */
    private static class SnpInfo {
        
        private String snpName;
        private String alleles;
        private String chrom;
        private String pos;
        private String source;
        
        public SnpInfo(String snpName, String alleles, String chrom, String pos, String source) {
            this.snpName = snpName;
            this.alleles = alleles;
            this.chrom = chrom;
            this.pos = pos;
            this.source = source;
        }
    }
}
