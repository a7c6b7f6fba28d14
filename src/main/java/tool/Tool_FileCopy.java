package tool;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies one file.
 */
public class Tool_FileCopy {
	
	/**
	 * Copies in to out, replacing out; false when the copy fails.
	 */
	public boolean copyFile(File in, File out){
		try{
			Files.copy(in.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}catch(IOException e){
			e.printStackTrace();
			return false;
		}
	}
}
