package tool;

import java.io.File;

/**
 * Removes a folder with everything below it.
 */
public class Tool_DirDel {
	
	private File dir;
	
	public Tool_DirDel(String path){
		dir = new File(path);
	}
	
	/**
	 * True when the folder is gone afterwards, also when it was not there.
	 */
	public boolean delete(){
		return delete(dir);
	}
	
	private boolean delete(File file){
		File[] files = file.listFiles();
		if(files != null){
			for(int i = 0; i < files.length; i++){
				delete(files[i]);
			}
		}
		return file.delete() || file.exists() == false;
	}
}
