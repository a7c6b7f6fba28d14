/*
 * Builds the platform's file separator written twice and exposes it through one getter.
 */
package structure;

public class File_Separator {

	private String file_separator=System.getProperty("file.separator");
	/**
	 * A "/" separator gives "//"; a "\" separator gives two backslashes.
	 */
	private String fs=file_separator+file_separator;
	
	/**
	 * @return the fs
	 */
	public String getFs() {
		return fs;
	}

}
