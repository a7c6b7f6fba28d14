/*
 * Persists one master-file object as XML through java.beans XMLEncoder and XMLDecoder, at the path
 * set by setFilePath. load replaces the held object with the decoded one. save writes that object
 * back. getSmf and setSmf give direct access to it between calls.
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
import java.io.Serializable;

import structure.Struct_MasterFile;

public class AdminMasterFile_IO implements Serializable{
	
	private String FilePath;
	
	private Struct_MasterFile smf;
	
	/**
	 * Returns 1 once decoded, 2 when no file exists, and 3 otherwise, including for decode and
	 * cast failures.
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
				
				smf = (Struct_MasterFile)xml.readObject();				
				return 1;				
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}catch(Exception e){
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
			// With no object set, the method returns before the stream opens, so the existing file
			// is not truncated.
			if(smf == null){
				return false;
			}
			FileOutputStream os = null;
			BufferedOutputStream bos = null;
			XMLEncoder xml = null;		
			try{
				os = new FileOutputStream(FilePath);
				bos = new BufferedOutputStream(os);
				xml = new XMLEncoder(bos);
				
				xml.writeObject(smf);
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

	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}

	public Struct_MasterFile getSmf() {
		return smf;
	}

	public void setSmf(Struct_MasterFile smf) {
		this.smf = smf;
	}

}
