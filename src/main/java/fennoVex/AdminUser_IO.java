/*
 * Reads and writes a single Struct_User settings object as XML through java.beans XMLDecoder and
 * XMLEncoder at FilePath. setFilePath must be called before load or save. load replaces data from
 * the file, init fills data with fixed defaults, and save writes whatever data currently holds.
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

import structure.Struct_UnitCost;
import structure.Struct_User;

public class AdminUser_IO {
	private String FilePath;
	private Struct_User data;

	public AdminUser_IO(){
	}

	/**
	 * Returns 1 when the object was read, 2 when the file does not exist (data is left untouched),
	 * and 3 on failure.
	 */
	public byte load(){
		FileInputStream is = null;
		BufferedInputStream bis = null;
		XMLDecoder xml = null;

		File fl = new File(FilePath);

		if (!fl.exists()){
			return 2;	//ファイル未作成
		}

		try{
			is = new FileInputStream(FilePath);
			bis = new BufferedInputStream(is);
			xml = new XMLDecoder(bis);
			
			// Only the first object in the XML stream is read, and it must be a Struct_User.
			data = (Struct_User)xml.readObject();

			return 1;
	    }catch(FileNotFoundException e){
	    	e.printStackTrace();
	    }finally{
	    	try{
	    		// Because this catch returns, an exception while closing overrides the return 1
	    		// above, so load then reports 3.
	    		xml.close();
	    	}catch(Exception e){
	    		e.printStackTrace();
	    		return 3;	//失敗
	    	}
	    }
	    return 3;	//失敗
	}

	/**
	 * Returns false without a path; otherwise true once the object is written, unless closing the
	 * encoder, which flushes the output, throws.
	 */
	public boolean save(){
		if (FilePath == null || FilePath.length() == 0){
			return false;
		}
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
	
	/**
	 * Replaces data with a new Struct_User holding fixed default values; nothing reaches the file
	 * until save is called.
	 */
	public void init(){
		data = new Struct_User();
		Struct_UnitCost su = new Struct_UnitCost();
		su.setPosition("ＳＥ１");
		su.setUnitcost(800000);
		data.setStruct_unitccost(su);
		data.setWorking_time(8.0);
		data.setNormal_maxtime(10.0);
		data.setSemi_warning_maxtime(1.0);
		data.setWarning_maxtime(1.0);
		data.setSemi_abnormal_maxtime(5.0);
		data.setAbnormal_maxtime(20.42);
		data.setNormal_kind("m");
		data.setSemi_warning_kind("h");
		data.setWarning_kind("d");
		data.setSemi_abnormal_kind("d");
		data.setAbnormal_kind("d");
		data.setStd_chk(false);
		data.setEval_rank("2");
		data.setWrite_maxtime(60.0);
		data.setRead_maxtime(60.0);
		data.setReal_maxtime(60.0);
		data.setMy_eval_maxtime(60.0);
		data.setOther_eval_maxtime(60.0);
		data.setCont_maxtime(60.0);
		data.setTotal_maxtime(60.0);
		data.setAutobatch(true);
		data.setSend_direct(true);
		data.setSend_direct_option(false);
		data.setSend_direct_option_relay(false);
		data.setSend_direct_option_server(false);
	}
	
	public String getFilePath() {
		return FilePath;
	}
	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
	public Struct_User getData() {
		return data;
	}
	public void setData(Struct_User data) {
		this.data = data;
	}
}
