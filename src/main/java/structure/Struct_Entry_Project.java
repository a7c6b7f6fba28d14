package structure;

public class Struct_Entry_Project {

	private String project;
	private long lastupdate;
	private String ip_address;
	private String userid;
	private boolean kill;
	
	/**
	 * @return the colData
	 */
	public String[] getColData_short() {
		// Same first two headers as getColData, in the same order; each call builds a new array.
		String[] colData=new String[2];

		colData[0]="プロジェクト";
		colData[1]="日時";
		return(colData);
	}

	/**
	 * @return the colData
	 */
	public String[] getColData() {
		// Headers follow field order project, lastupdate, ip_address, userid; kill gets no column,
		// so keep both methods aligned.
		String[] colData=new String[4];

		colData[0]="プロジェクト";
		colData[1]="日時";
		colData[2]="ＩＰアドレス";
		colData[3]="ユーザーＩＤ";
		return(colData);
	}

	/**
	 * @return the lastupdate
	 */
	public long getLastupdate() {
		return lastupdate;
	}

	/**
	 * @param lastupdate the lastupdate to set
	 */
	public void setLastupdate(long lastupdate) {
		this.lastupdate = lastupdate;
	}

	/**
	 * @return the project
	 */
	public String getProject() {
		return project;
	}

	/**
	 * @param project the project to set
	 */
	public void setProject(String project) {
		this.project = project;
	}



	/**
	 * @return the ip_address
	 */
	public String getIp_address() {
		return ip_address;
	}

	/**
	 * @param ip_address the ip_address to set
	 */
	public void setIp_address(String ip_address) {
		this.ip_address = ip_address;
	}

	/**
	 * @return the userid
	 */
	public String getUserid() {
		return userid;
	}

	/**
	 * @param userid the userid to set
	 */
	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * @return the kill
	 */
	public boolean isKill() {
		return kill;
	}

	/**
	 * @param kill the kill to set
	 */
	public void setKill(boolean kill) {
		this.kill =kill;
	}






}
