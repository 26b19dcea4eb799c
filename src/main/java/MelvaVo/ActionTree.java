/*
 * Displays a tree model of actions with a hidden root, one-click expansion, custom arrow icons and
 * tight indents, and tracks which row the mouse is over. Mouse-motion and exit listeners keep
 * hoverRow current and repaint only when it changes, so renderers can call isHoverRow while
 * painting. actionAt maps a point to the user object of a leaf node, and category nodes yield
 * null.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.google.common.base.Preconditions;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ActionTree<T> extends JTree {
   public static final Color SELECTED_COLOR;
   public static final Color SELECTED_BACKGROUND;
   private static final int LEFT_CHILD_INDENT = 10;
   private static final int RIGHT_CHILD_INDENT = 2;
   private static ImageIcon expandedIcon;
   private static ImageIcon collapsedIcon;
   private final Color background;
   /**
    * Row under the pointer, or -1 when the pointer is over no row or has left the tree.
    */
   int hoverRow = -1;

   public ActionTree(TreeModel treeModel) {
      super(treeModel);
      // Captures the default panel background so updateUI can restore it after each look-and-feel
      // change.
      this.background = (new JPanel()).getBackground();
      this.setToggleClickCount(1);
      this.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
      this.setShowsRootHandles(true);
      this.setRootVisible(false);
      this.setInvokesStopCellEditing(true);
      this.putClientProperty("JTree.lineStyle", "None");
      this.addHoverListeners();
   }

   /**
    * Each look-and-feel change installs a new UI delegate, so the icons and the 10 and 2 pixel
    * indents are applied again here. The installed UI must be a BasicTreeUI, or the cast fails.
    */
   public void updateUI() {
      super.updateUI();
      BasicTreeUI ui = (BasicTreeUI)super.getUI();
      ui.setCollapsedIcon(collapsedIcon);
      ui.setExpandedIcon(expandedIcon);
      ui.setRightChildIndent(RIGHT_CHILD_INDENT);
      ui.setLeftChildIndent(LEFT_CHILD_INDENT);
      this.setBackground(this.background);
   }

   public T actionAt(Point p) {
      TreePath treePath = this.getPathForLocation(p.x, p.y);
      if(treePath == null) {
         return null;
      } else {
         // Assumes the model is built from DefaultMutableTreeNode instances.
         DefaultMutableTreeNode hoverNode = (DefaultMutableTreeNode)treePath.getPathComponent(treePath.getPathCount() - 1);
         return hoverNode.isLeaf()?this.getLeafValue(hoverNode):null;
      }
   }

   public T getLeafValue(DefaultMutableTreeNode leaf) {
      // Throws IllegalArgumentException for a node that has children; the cast to T is unchecked.
      Preconditions.checkArgument(leaf.isLeaf());
      return (T)leaf.getUserObject();
   }

   public boolean isHoverRow(int row) {
      return this.hoverRow == row;
   }

   private void updateHoverRow(Point point) {
      int oldHoverRow = this.hoverRow;
      this.hoverRow = this.getRowForLocation(point.x, point.y);
      // Repaints only when the row changes, not on every mouse move.
      if(oldHoverRow != this.hoverRow) {
         this.repaint();
      }

   }

   private void addHoverListeners() {
      this.addMouseMotionListener(new MouseAdapter() {
         public void mouseMoved(MouseEvent e) {
            ActionTree.this.updateHoverRow(e.getPoint());
         }
      });
      this.addMouseListener(new MouseAdapter() {
         public void mouseExited(MouseEvent e) {
            ActionTree.this.hoverRow = -1;
            ActionTree.this.repaint();
         }
      });
   }

   static {
      SELECTED_COLOR = SyrobexTheme.getComboBoxSelectionBackgroundColor();
      SELECTED_BACKGROUND = SyrobexTheme.getTreeSelectionBackground();
      expandedIcon = Icons.getIcon("expanded_arrow_11.png");
      collapsedIcon = Icons.getIcon("collapsed_arrow_11.png");
   }
}
