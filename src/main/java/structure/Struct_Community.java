package structure;

import java.io.Serializable;

/**
 * Implements Serializable, so community is kept by Java object serialization.
 */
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
