/*
 * Persists the history list as one XML-encoded ArrayList through java.beans XMLEncoder and
 * XMLDecoder, at the path set by setFilePath. load replaces the list field with the decoded list,
 * and save encodes that field as is. getData and putData share the list by reference.
 */
package fennoVex;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import structure.Struct_History;

public class AdminHistory_IO {
	
	private String FilePath;
	
	ArrayList<Struct_History>al;
	
	/**
	 * Returns 1 once decoded, 2 when the file is absent, and 3 for an unset path or a file that
	 * cannot be opened.
	 */
	public byte load(){
		if(FilePath != null && FilePath.length() != 0){
			FileInputStream is = null;
			BufferedInputStream bis=null;
			XMLDecoder xml = null;
			
			File fl = new File(FilePath);
			if(fl.exists() != true){
				return 2;
			}
			
			try{
				is = new FileInputStream(FilePath);
				bis = new BufferedInputStream(is);
				xml = new XMLDecoder(bis);
				// The cast is unchecked, so element types are not verified here and a wrong
				// element only fails where it is used.
				al = (ArrayList<Struct_History>)xml.readObject();
				return 1;
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}finally{
				try{
					xml.close();
				}catch(Exception e){
					e.printStackTrace();
					return 3;
				}
			}
		}
		return 3;
	}
	
	/**
	 * No null check on the list: the file is opened, and so truncated, before anything is written.
	 */
	public boolean save(){
		if(FilePath != null && FilePath.length() != 0){
			FileOutputStream os = null;
			BufferedOutputStream bos = null;
			XMLEncoder xml = null;
			
			try{
				os = new FileOutputStream(FilePath);
				bos = new BufferedOutputStream(os);
				xml = new XMLEncoder(bos);		
				xml.writeObject(al);
				return true;
			}catch(FileNotFoundException e){
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				try{
					xml.close();
				}catch(Exception e){
					e.printStackTrace();
					return false;
				}
			}
		}
		return false;
	}
	
	public ArrayList getData(){
		return al;
	}
	
	public void putData(ArrayList al){
		this.al = al;
	}

	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}

}
