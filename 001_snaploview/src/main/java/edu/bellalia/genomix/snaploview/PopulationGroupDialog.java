/*
 * Lets the user build and edit snagging macros in a modal dialog. The left side lists the macros,
 * and the right side shows the group tree of the selected one. The constructor fills the list with
 * copies of the given macros, so every edit lands in those copies. OK gathers the list, in its
 * order, into snaggingMacros for the caller. Selecting a macro swaps its tree model into the one
 * shared JTree and enables the editing buttons only for an editable macro. All buttons report to
 * actionPerformed, which tells them apart by their text.
 */
package edu.bellalia.genomix.snaploview;

import edu.mit.wi.haploview.HaploView;
import edu.mit.wi.haploview.HaploViewException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Edits the snagging macros. Each child of a macro's tree root is one group: a node that allows
 * children groups the populations below it, one that does not is a population on its own. The
 * macros shown are copies, so only OK changes anything; getSnaggingMacros() then returns the edited
 * list, and null after Cancel or closing.
 */
public class PopulationGroupDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Population names offered by Add Population and used by getDefaults; empty when they could
	 * not be read.
	 */
	private Vector populations;

	/**
	 * Set only by OK, so a caller reading null knows the dialog was cancelled or closed.
	 */
	private Vector snaggingMacros = null;

	private DefaultListModel macroListModel = new DefaultListModel();

	private JList macroList = new JList(macroListModel);

	/**
	 * Starts on a model with no root, so the tree shows nothing until a macro is selected.
	 */
	private JTree groupTree = new JTree(new DefaultTreeModel(null));

	private JButton renameButton, deleteButton, addGroupButton, addPopulationButton, removeButton;

	public PopulationGroupDialog(HaploView owner, int x, int y, Vector snaggingMacros) {
		super(owner, "Snagging Macros", true);
		try {
			// When the populations cannot be read the dialog still opens, with nothing to pick
			// from.
			populations = HapMapData.getPopulations();
		} catch (HaploViewException ex) {
			populations = new Vector();
		}
		if (snaggingMacros != null) {
			for (int i = 0; i < snaggingMacros.size(); i++) {
				// Editable macros are copied so that Cancel leaves the caller's objects as they
				// were.
				macroListModel.addElement(copy((SnaggingMacro) snaggingMacros.get(i)));
			}
		}
		macroList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		macroList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				macroSelected();
			}
		});

		JPanel macroPanel = new JPanel(new BorderLayout());
		macroPanel.setBorder(BorderFactory.createTitledBorder("Macros"));
		macroPanel.add(new JScrollPane(macroList), BorderLayout.CENTER);
		JPanel macroButtons = new JPanel(new GridLayout(0, 1));
		button(macroButtons, "Add Macro...");
		renameButton = button(macroButtons, "Rename...");
		deleteButton = button(macroButtons, "Delete");
		macroPanel.add(macroButtons, BorderLayout.SOUTH);

		JPanel groupPanel = new JPanel(new BorderLayout());
		groupPanel.setBorder(BorderFactory.createTitledBorder("Population Groups"));
		groupPanel.add(new JScrollPane(groupTree), BorderLayout.CENTER);
		JPanel groupButtons = new JPanel(new GridLayout(0, 1));
		addGroupButton = button(groupButtons, "Add Group...");
		addPopulationButton = button(groupButtons, "Add Population...");
		removeButton = button(groupButtons, "Remove");
		groupPanel.add(groupButtons, BorderLayout.SOUTH);

		JPanel editPanel = new JPanel(new GridLayout(1, 2));
		editPanel.add(macroPanel);
		editPanel.add(groupPanel);
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		button(buttonsPanel, "OK");
		button(buttonsPanel, "Cancel");

		getContentPane().add(editPanel, BorderLayout.CENTER);
		getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(500, 350);
		setLocation(x, y);
		// With no macros no selection event fires, so macroSelected is called directly below to
		// disable the editing buttons; with macros it simply runs a second time.
		if (macroListModel.getSize() > 0) {
			macroList.setSelectedIndex(0);
		}
		macroSelected();
	}

	/**
	 * The button text doubles as the action command that actionPerformed matches on, so a label
	 * changed here must change there too.
	 */
	private JButton button(JPanel panel, String text) {
		JButton button = new JButton(text);
		button.addActionListener(this);
		panel.add(button);
		return button;
	}

	/**
	 * The built-in macros, one per population, each holding that population as its one group.
	 */
	public Vector getDefaults() {
		Vector defaults = new Vector();
		for (int i = 0; i < populations.size(); i++) {
			SnaggingMacro macro = new SnaggingMacro((String) populations.get(i), false);
			// The node does not allow children, so it is a population on its own rather than a
			// group.
			macro.getTreeRoot().add(new DefaultMutableTreeNode(populations.get(i), false));
			defaults.add(macro);
		}
		return defaults;
	}

	/**
	 * The edited macros after OK, or null after Cancel or closing.
	 */
	public Vector getSnaggingMacros() {
		return snaggingMacros;
	}

	/**
	 * A built-in macro cannot change and is kept; an editable one is copied with its whole tree.
	 */
	private SnaggingMacro copy(SnaggingMacro macro) {
		if (!macro.getEditable()) {
			return macro;
		}
		SnaggingMacro copy = new SnaggingMacro(macro.getName(), true);
		copyChildren(macro.getTreeRoot(), copy.getTreeRoot());
		return copy;
	}

	/**
	 * Recreates the subtree depth first in the same order, keeping each node's user object and
	 * whether it allows children, so groups stay groups; the nodes are new, the user objects are
	 * shared.
	 */
	private void copyChildren(DefaultMutableTreeNode from, DefaultMutableTreeNode to) {
		for (int i = 0; i < from.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) from.getChildAt(i);
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(child.getUserObject(),
					child.getAllowsChildren());
			to.add(node);
			copyChildren(child, node);
		}
	}

	private SnaggingMacro selectedMacro() {
		return (SnaggingMacro) macroList.getSelectedValue();
	}

	private void macroSelected() {
		SnaggingMacro macro = selectedMacro();
		// With no macro selected, or a built-in one, all five editing buttons are disabled, while
		// Add Macro, OK and Cancel stay usable.
		boolean editable = macro != null && macro.getEditable();
		if (macro != null) {
			// A group without populations yet still shows as a group.
			macro.getTreeModel().setAsksAllowsChildren(true);
		}
		// The JTree works on the macro's own model, so edits made through it land in the copy held
		// by the list.
		groupTree.setModel(macro == null ? new DefaultTreeModel(null) : macro.getTreeModel());
		renameButton.setEnabled(editable);
		deleteButton.setEnabled(editable);
		addGroupButton.setEnabled(editable);
		addPopulationButton.setEnabled(editable);
		removeButton.setEnabled(editable);
	}

	/**
	 * Adds a node under parent and selects it.
	 */
	private void addNode(DefaultMutableTreeNode parent, DefaultMutableTreeNode node) {
		DefaultTreeModel model = selectedMacro().getTreeModel();
		// Inserting through the model rather than parent.add fires the event the tree needs to
		// redraw; the node goes last among its siblings.
		model.insertNodeInto(node, parent, parent.getChildCount());
		TreePath path = new TreePath(node.getPath());
		// Scrolling to the path also expands its parents, so a population added to a collapsed
		// group is shown.
		groupTree.scrollPathToVisible(path);
		groupTree.setSelectionPath(path);
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// Both are read before the command is known; macro is null when nothing is selected, and
		// the editing commands come only from buttons that are enabled when an editable macro is
		// selected.
		SnaggingMacro macro = selectedMacro();
		DefaultMutableTreeNode selected = (DefaultMutableTreeNode) groupTree
				.getLastSelectedPathComponent();
		if (command.equals("OK")) {
			// A new Vector of the list's macros in display order, holding the copies made in the
			// constructor and any new macros.
			snaggingMacros = new Vector();
			for (int i = 0; i < macroListModel.getSize(); i++) {
				snaggingMacros.add(macroListModel.getElementAt(i));
			}
			dispose();
		} else if (command.equals("Cancel")) {
			// snaggingMacros stays null and the copies are dropped with the dialog.
			dispose();
		} else if (command.equals("Add Macro...")) {
			String name = JOptionPane.showInputDialog(this, "Macro name:");
			if (name != null && name.length() > 0) {
				// A new macro is editable and starts with an empty tree; selecting it shows that
				// tree and enables the buttons.
				macroListModel.addElement(new SnaggingMacro(name, true));
				macroList.setSelectedIndex(macroListModel.getSize() - 1);
			}
		} else if (command.equals("Rename...")) {
			String name = JOptionPane.showInputDialog(this, "Macro name:", macro.getName());
			if (name != null && name.length() > 0) {
				macro.setName(name);
				// Setting the same object back makes the list model report a change, so the list
				// redraws the new name.
				macroListModel.set(macroList.getSelectedIndex(), macro);
			}
		} else if (command.equals("Delete")) {
			macroListModel.remove(macroList.getSelectedIndex());
		} else if (command.equals("Add Group...")) {
			String name = JOptionPane.showInputDialog(this, "Group name:");
			if (name != null && name.length() > 0) {
				// A node made this way allows children, so this becomes an empty group under the
				// root.
				addNode(macro.getTreeRoot(), new DefaultMutableTreeNode(name));
			}
		} else if (command.equals("Add Population...")) {
			// Passing choices turns the input dialog into a pick list that returns the chosen
			// element or null on cancel, with the first population preselected.
			Object population = JOptionPane.showInputDialog(this, "Population:",
					"Add Population", JOptionPane.QUESTION_MESSAGE, null,
					populations.toArray(), populations.get(0));
			if (population == null) {
				return;
			}
			// A selected group other than the root takes the population; otherwise it becomes a
			// group of its own.
			if (selected != null && selected != macro.getTreeRoot()
					&& selected.getAllowsChildren()) {
				addNode(selected, new DefaultMutableTreeNode(population, false));
			} else {
				addNode(macro.getTreeRoot(), new DefaultMutableTreeNode(population, false));
			}
		} else if (command.equals("Remove")) {
			// The root has no parent and is never removed; removing a group takes its populations
			// with it.
			if (selected != null && selected != macro.getTreeRoot()) {
				macro.getTreeModel().removeNodeFromParent(selected);
			}
		}
	}
}
