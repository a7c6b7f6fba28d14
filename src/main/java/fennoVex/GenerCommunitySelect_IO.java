/*
 * Writes the elements of a JList's model to an XML file as one Object array through XMLEncoder.
 * The list is supplied with setData and the path with setFilePath before save.
 */
package fennoVex;

import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class GenerCommunitySelect_IO {
	private String FilePath;
	private JList data; 	//コミュニティ一覧

	public GenerCommunitySelect_IO(){
	}

	/**
	 * Copies the model's elements in index order into an array, so a model of three entries writes
	 * an Object[3]; returns false without a path, or if closing the encoder throws.
	 */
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
			
			// The cast requires the list's model to be a DefaultListModel.
			DefaultListModel modelbuf = (DefaultListModel)data.getModel();
			Object objdata[] = new Object[modelbuf.getSize()];
			for (int i = 0; i < modelbuf.getSize(); i++){
				objdata[i] = modelbuf.getElementAt(i);
			}
			xml.writeObject(objdata);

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

	public JList getData() {
		return data;
	}

	public void setData(JList data) {
		this.data = data;
	}

	public String getFilePath() {
		return FilePath;
	}
	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
}
