package fennoVex;

import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Writes the server's state ("execute" or "endwait") into the status file that the server program
 * watches; at "endwait" the server ends.
 */
public class AdminStatus_IO {
	
	private String FilePath;
	
	public AdminStatus_IO(String filePath){
		FilePath = filePath;
	}
	
	// 開始状態
	public boolean setExecute(){
		return save("execute");
	}
	
	// 停止命令
	public boolean setEndWait(){
		return save("endwait");
	}
	
	private boolean save(String status){
		XMLEncoder xml = null;
		try{
			xml = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(FilePath)));
			xml.writeObject(status);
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
}
