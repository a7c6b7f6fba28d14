/*
 * Loads and saves one Struct_Project with XMLDecoder and XMLEncoder at the path given to
 * setFilePath. load returns 1 on a read, 2 when the file does not exist, and 3 for a null or empty
 * path or a failed open. save returns false for such a path and true once the object has gone to
 * the encoder. Only load sets sp, so save writes back what was loaded and getProject needs a load
 * first.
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

import structure.Struct_Project;

/**
 * Keeps the project file: one Struct_Project as the single object in its XML file.
 */
public class AdminProject_IO {
	
	private String FilePath;
	
	private Struct_Project sp;
	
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
				sp = (Struct_Project)xml.readObject();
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
	
	public boolean save(){
		if(FilePath != null && FilePath.length() != 0){
			FileOutputStream os = null;
			BufferedOutputStream bos = null;
			XMLEncoder xml = null;
			try{
				os = new FileOutputStream(FilePath);
				bos = new BufferedOutputStream(os);
				xml = new XMLEncoder(bos);
				// The project object is flushed to the file when close runs in the finally block.
				xml.writeObject(sp);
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
		}
		return false;
	}
	
	public String getProject(){
		// Throws NullPointerException when no load has succeeded, because sp is still null.
		return sp.getProject();
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
}
