/*
 * Saves a JTree's state as XML through XMLEncoder. save writes three objects in order: the tree
 * model, a list of expanded row indexes, and the first selected row as a string. projectsave
 * writes only the model. putJTree and setFilePath must be called before either save method.
 */
package fennoVex;

import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class Gener_WindowList_IO {
	private String FilePath;
	/**
	 * Set by putJTree; expandnodes is rebuilt on every save.
	 */
	JTree tree;
	ArrayList expandnodes;

	public Gener_WindowList_IO(){
	}

	public boolean save(){
		if (FilePath == null || FilePath.length() == 0){
			return false;
		}
		FileOutputStream os = null;
		BufferedOutputStream bos = null;
		XMLEncoder xml = null;

		try{
			os = new FileOutputStream(FilePath);
			bos = new BufferedOutputStream(os);
			xml = new XMLEncoder(bos);		
			
			DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
			
			xml.writeObject(model);
			
			DefaultMutableTreeNode rootNode =  (DefaultMutableTreeNode)model.getRoot();
			DefaultMutableTreeNode nodeCheck = rootNode;
			// Counts every node in the tree by walking depth-first from the root with getNextNode;
			// for example, a root with two children gives 3.
			int row_total = 0;
			
			do  {
				row_total++;
				nodeCheck = nodeCheck.getNextNode();
			} while (nodeCheck != null);
			
			expandnodes = new ArrayList();
			// isExpanded takes a display row, and the node count is never below the number of
			// displayed rows, so every displayed row is tested.
			for (int i = 0; i < row_total; i++){
				if (tree.isExpanded(i)){
					expandnodes.add(i);
				}
			}
			xml.writeObject(expandnodes);

			//ここから選択行の処理
			int[] selectionrows = tree.getSelectionRows();
			// With no selection "0" is written, the same value as a selected top row; otherwise
			// only the first selected row is kept.
			if (selectionrows == null||selectionrows.length <= 0){
				xml.writeObject("0");
			}else{
				xml.writeObject(String.valueOf(selectionrows[0]));
			}

	        return true;
	    }catch(FileNotFoundException e){
	    	e.printStackTrace();
	    }finally{
	    	try{
	    		xml.close();
	    	}catch(Exception e){
	    		e.printStackTrace();
	    		return false;
	    	}
	    }
		return false;
	}
	
	/**
	 * Writes just the tree model, without the expansion and selection entries that save adds.
	 */
	public boolean projectsave(){
		if (FilePath == null || FilePath.length() == 0){
			return false;
		}
		FileOutputStream os = null;
		BufferedOutputStream bos = null;
		XMLEncoder xml = null;

		try{
			os = new FileOutputStream(FilePath);
			bos = new BufferedOutputStream(os);
			xml = new XMLEncoder(bos);		
			
			DefaultTreeModel model = (DefaultTreeModel)tree.getModel();		
			xml.writeObject(model);
			
	        return true;
	    }catch(FileNotFoundException e){
	    	e.printStackTrace();
	    }finally{
	    	try{
	    		xml.close();
	    	}catch(Exception e){
	    		e.printStackTrace();
	    		return false;
	    	}
	    }
		return false;
	}
	
	public String getFilePath() {
		return FilePath;
	}
	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
	public void putJTree(JTree tree){
		this.tree = tree;
	}
}
