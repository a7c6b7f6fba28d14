/*
 * Stores one system-configuration object as an XML file through java.beans XMLEncoder and
 * XMLDecoder. The path must be set first. load replaces the held object with the decoded one, and
 * save writes the held object back whole.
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

import structure.Struct_System_Config;

public class AdminConfig_IO {
	
	private String FilePath;
	
	private Struct_System_Config sc;
	
	/**
	 * Returns 1 once decoded, 2 when no file exists, and 3 when the path is unset or the file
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
				// A file holding another type makes this cast throw to the caller.
				sc = (Struct_System_Config)xml.readObject();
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
	 * No null check precedes opening the file, so the file is truncated and rewritten even when no
	 * config has been set.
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
				xml.writeObject(sc);
				return true;
			}catch(FileNotFoundException e){
				// Only this exception is caught; the null xml then fails in finally and the method
				// returns false.
				e.printStackTrace();
			} finally {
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
	
	public Struct_System_Config getData(){
		return sc;
	}
	
	public void setData(Struct_System_Config ssc) {
		sc = ssc;
	}

	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
}
