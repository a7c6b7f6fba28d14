/*
 * Reads and writes the list of communities as an XML file through java.beans XMLEncoder and
 * XMLDecoder, at the path given to setFilePath. On disk the list is a flat Object array holding
 * only each community's name. load rebuilds the list field from that array, and save turns the
 * field back into one.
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

import structure.Struct_Community;

public class AdminCommunity_IO {
	
	private String FilePath;
	ArrayList<Struct_Community>al;
	
	/**
	 * Returns 1 on success, 2 when the file is absent, and 3 for a null or empty path or a file
	 * that cannot be opened.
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
				
				// Each element becomes a new community through toString; a null element throws,
				// and the exception passes to the caller.
				Object []data = (Object[])xml.readObject();
				al = new ArrayList<Struct_Community>();
				for(int i = 0; i < data.length;i++){
					Struct_Community struct = new Struct_Community();
					struct.setCommunity(data[i].toString());
					al.add(struct);
				}
				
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
			// A null list is refused before the stream opens, so the existing file is left
			// untouched.
			if(al == null){
				return false;
			}
			FileOutputStream os = null;
			BufferedOutputStream bos = null;
			XMLEncoder xml = null;
			try{
				os = new FileOutputStream(FilePath);
				bos = new BufferedOutputStream(os);
				xml = new XMLEncoder(bos);
				
				// One cell per community, in list order, which is the layout load expects.
				Object []data = new Object[al.size()];
				for(int i = 0;i < data.length;i++){
					data[i] = al.get(i).getCommunity();
				}		
				xml.writeObject(data);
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
	
	/**
	 * Keeps the caller's list by reference.
	 */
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
