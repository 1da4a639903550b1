/*
 * Stands in for the host program's class ExampleFileFilter: a file chooser filter by extension.
 */
package edu.mit.wi.haploview;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

public class ExampleFileFilter extends FileFilter {

    private Vector extensions = new Vector();
    private String description = "";
    private boolean extensionListInDescription = true;

    /**
     * Adds an extension without its dot, e.g. "csv"; compared in any case.
     */
    public void addExtension(String extension) {
        extensions.add(extension.toLowerCase());
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtensionListInDescription(boolean b) {
        extensionListInDescription = b;
    }

    /**
     * Directories pass, so the user can move through them.
     */
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 && extensions.contains(name.substring(dot + 1).toLowerCase());
    }

    /**
     * The description, followed by the extensions when the list is wanted, e.g. "Text (.txt)".
     */
    public String getDescription() {
        if (!extensionListInDescription) {
            return description;
        }
        String list = "";
        for (int i = 0; i < extensions.size(); i++) {
            list += (i > 0 ? ", ." : ".") + extensions.get(i);
        }
        return description + " (" + list + ")";
    }
}
