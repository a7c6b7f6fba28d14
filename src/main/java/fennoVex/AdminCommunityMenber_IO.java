/*
 * Holds community-membership rows in a list and moves them to and from an XML file through
 * java.beans XMLEncoder and XMLDecoder. setFilePath must be called before load or save. Both
 * methods work on the list field, which putdata can also replace. On disk, each member is one row
 * of a two-dimensional Object array.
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

import structure.Struct_Community_Menber;

public class AdminCommunityMenber_IO {
	
	private String FilePath;
	
	ArrayList<Struct_Community_Menber>al;
	
	/**
	 * Returns 1 once decoded, 2 when no file exists at the path, and 3 when the path is null or
	 * empty or the file cannot be opened. Runtime exceptions from decoding or casting are not
	 * caught, so they reach the caller after the decoder is closed.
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
				
				// Each row is read as community, user id, full name and node, in cells 0 to 3.
				Object [][]data = (Object[][])xml.readObject();
				// The list is replaced before any row is read, so rows from an earlier load or
				// putdata are dropped.
				al = new ArrayList<Struct_Community_Menber>();
				for(int i = 0; i < data.length;i++){
					Struct_Community_Menber scd = new Struct_Community_Menber();
					scd.setCommunity(data[i][0].toString());
					scd.setUserid(data[i][1].toString());
					scd.setUser_fullname(data[i][2].toString());
					
					try{
						scd.setNode(data[i][3].toString());
					}catch(NullPointerException e){
						// the node entry is optional
					}
					
					al.add(scd);
				}
				
				return 1;
			}catch(FileNotFoundException e){
				// At this point xml is still null, so close in finally throws; that exception is
				// caught and the result becomes 3.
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
				
				Object [][]data = new Object[al.size()][4];
				for(int i = 0;i < data.length;i++){
					data[i][0] = al.get(i).getCommunity();
					data[i][1] = al.get(i).getUserid();
					data[i][2] = al.get(i).getUser_fullname();
					
					// A null or empty node is written as an empty string, so after a reload that
					// member has an empty node instead of null.
					if(al.get(i).getNode() != null && al.get(i).getNode().length() > 0){
						data[i][3] = al.get(i).getNode();	
					}else{
						data[i][3] = new String();
					}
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
	 * Returns null when the list is null or empty; otherwise it returns a new list, possibly
	 * empty, of the rows whose community equals the argument.
	 */
	public ArrayList getdata(String community){
		if(al != null && al.size() != 0){
			ArrayList rows = new ArrayList();
			for(int i = 0 ; i < al.size(); i++){
				String data = al.get(i).getCommunity();
				if(data.equals(community)){
					rows.add(al.get(i));
				}
			}
			return rows;
		}else{
			return null;
		}
	}
	
	/**
	 * Filters on user id rather than community, with the same null result for a null or empty
	 * list.
	 */
	public ArrayList getCommunity(String menber){
		if(al != null && al.size() != 0){
			ArrayList rows = new ArrayList();
			for(int i = 0 ; i < al.size(); i++){
				String data = al.get(i).getUserid();
				if(data.equals(menber)){
					rows.add(al.get(i));
				}
			}
			return rows;
		}else{
			return null;
		}
	}
	
	/**
	 * Stores the caller's list itself, so later changes on either side are seen by the other side
	 * and by save.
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
