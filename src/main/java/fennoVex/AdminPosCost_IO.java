/*
 * Loads the position unit costs from the XML file at the path given to setFilePath. It uses the
 * same codes as the other loaders: 1 for a read, 2 for an absent file, 3 for a null or empty path
 * or a failed open. getData returns the array from the last load and null before one.
 */
package fennoVex;

import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import structure.Struct_UnitCost;

/**
 * Reads the unit cost of each position, kept as one Struct_UnitCost array in its XML file.
 */
public class AdminPosCost_IO {
	
	private String FilePath;
	
	private Struct_UnitCost[] data;
	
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
				// The file's first object must be a Struct_UnitCost array for this cast to pass.
				data = (Struct_UnitCost[])xml.readObject();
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
	
	public Struct_UnitCost[] getData(){
		return data;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
}
