/*
 * Holds a name, an editable flag fixed at construction, and a Swing tree model built around its
 * own "Root" node. toString returns the name, so Swing lists and combo boxes show the macro by
 * that name, which setName can change later.
 */
package edu.bellalia.genomix.snaploview;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class SnaggingMacro {
    private boolean editable;
    private String name;
    private DefaultTreeModel treeModel;
    private DefaultMutableTreeNode treeRoot;

    public SnaggingMacro(String name, boolean editable) {
        this.name = name;
        this.editable = editable;
        treeRoot = new DefaultMutableTreeNode("Root");
        treeModel = new DefaultTreeModel(treeRoot);
    }

    public String toString() {
        return name;
    }

    public boolean getEditable() {
        return editable;
    }

    public String getName() {
        return name;
    }
    
    public void setName(String name){
        this.name = name;
    }

    public DefaultTreeModel getTreeModel() {
        return treeModel;
    }

    public DefaultMutableTreeNode getTreeRoot() {
        return treeRoot;
    }


}
