/*
 * Persists the member list as one XML-encoded ArrayList through java.beans XMLEncoder and
 * XMLDecoder, at the path set by setFilePath. load swaps in the decoded list, and save encodes the
 * current field. getdata and putdata share the list by reference, so edits made by callers are
 * what save writes.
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

import structure.Struct_Menber;

public class AdminMenber_IO {
	
	private String FilePath;
	
	ArrayList<Struct_Menber>al;
	
	/**
	 * Returns 1 once decoded, 2 for a missing file, and 3 for an unset path or a file that cannot
	 * be opened.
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
				// An unchecked cast, so each element is taken to be a member without any check.
				al = (ArrayList<Struct_Menber>)xml.readObject();			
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
	 * The list is not checked for null, so the file is truncated even when nothing has been loaded
	 * or set.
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
	
	public ArrayList getdata(){
		return al;
	}
	
	public void putdata(ArrayList al){
		this.al = al;
	}
	
	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
}
