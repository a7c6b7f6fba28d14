/*
 * Reads and writes the evaluation-rank list with XMLDecoder and XMLEncoder at the path given to
 * setFilePath; init builds the six default ranks without touching the file. load returns 1 after a
 * read, 2 when the file is absent, and 3 for a null or empty path or a failed open. The field al
 * is shared by load, init, setData, getData and the rank lookup, so one of the first three must
 * run before the others.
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

import structure.Struct_Eval_Rank;

/**
 * Keeps the evaluation ranks, "5" down to "0", as one list of Struct_Eval_Rank in its XML file.
 */
public class AdminEvalRank_IO {
	
	private String FilePath;
	
	ArrayList<Struct_Eval_Rank>al;
	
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
				// Takes the first object in the file as the whole list, so a file saved by save is
				// read back as one ArrayList.
				al = (ArrayList<Struct_Eval_Rank>)xml.readObject();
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
				// The encoder writes its output when close runs in the finally block, so the file
				// is complete only after save returns.
				xml.writeObject(al);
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
	
	/**
	 * デフォルトの評価基準（評価ランク5～0）
	 */
	public void init(){
		String[] sentence = {"非常に優れている", "優れている", "標準", "やや劣る", "劣る", "評価できない"};
		al = new ArrayList<Struct_Eval_Rank>();
		for(int i = 0; i < 6; i++){
			Struct_Eval_Rank ser = new Struct_Eval_Rank();
			ser.setEval_rank(String.valueOf(5 - i));
			// Weights step down by 0.2: i = 0 gives rank "5" with 10 / 10.0 = 1.0, i = 2 gives "3"
			// with 0.6, and i = 5 gives "0" with 0.0.
			ser.setEval_weight((10 - i * 2) / 10.0);
			ser.setEval_sentence(sentence[i]);
			al.add(ser);
		}
	}
	
	/**
	 * Returns the entry of the given rank, or null when no entry has it.
	 */
	public Struct_Eval_Rank getStruct_Eval_Rank(String rank){
		// Compares each stored rank text with equals and returns the first match, so a duplicated
		// rank yields the earlier entry.
		for(int i = 0; i < al.size(); i++){
			if(al.get(i).getEval_rank().equals(rank)){
				return al.get(i);
			}
		}
		return null;
	}
	
	public ArrayList getData(){
		return al;
	}
	
	public void setData(ArrayList al){
		this.al = al;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
}
