package structure;

import java.io.Serializable;

public class Struct_Community implements Serializable{

	String community;

	/**
	 * @return the community
	 */
	public String getCommunity() {
		return community;
	}

	/**
	 * @param community the community to set
	 */
	public void setCommunity(String community) {
		this.community = community;
	}
	
	
}
