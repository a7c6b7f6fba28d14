/*
 * Writes one user-confirmation object to an XML file through java.beans XMLEncoder. It only writes
 * and never reads back. Set the path and the data before calling save.
 */
package fennoVex;

import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import structure.Struct_UserConfirm;

public class AdminUserConfirm_IO {
	
	private String FilePath;
	private Struct_UserConfirm data;
	
	/**
	 * Returns true once the object is handed to the encoder; closing it in finally flushes the
	 * output to the file.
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
				xml.writeObject(data);
				return true;
			}catch(FileNotFoundException e){
				// The null xml then fails in finally, and that turns the result into false.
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

	public Struct_UserConfirm getData() {
		return data;
	}

	public void setData(Struct_UserConfirm data) {
		this.data = data;
	}

}
