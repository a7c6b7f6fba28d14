/*
 * Bean with one string property, masterdir, behind a getter and setter.
 */
package structure;

public class Struct_MasterFile {

	private String masterdir;

	public String getMasterdir() {
		return masterdir;
	}

	public void setMasterdir(String masterdir) {
		this.masterdir = masterdir;
	}

}
