package fennoVex;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Keeps the administrator's user ID and password in the admin file, as an array of the two.
 */
public class AdminUserPassword_IO {
	
	private String FilePath;
	private String userid;
	private String password;
	
	/**
	 * True only when the set user ID and password equal those stored in the file.
	 */
	public boolean authenticate(){
		if(FilePath != null && FilePath.length() != 0){
			XMLDecoder xml = null;
			if(new File(FilePath).exists() != true){
				return false;
			}
			try{
				xml = new XMLDecoder(new BufferedInputStream(new FileInputStream(FilePath)));
				Object []data = (Object[])xml.readObject();
				return data[0].equals(userid) && data[1].equals(password);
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
	
	/**
	 * Stores the set user ID and password in place of those in the file.
	 */
	public boolean save(){
		if(FilePath != null && FilePath.length() != 0){
			XMLEncoder xml = null;
			try{
				xml = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(FilePath)));
				xml.writeObject(new Object[]{userid, password});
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

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
}
