/*
 * A position name and its unit cost as an int; AdminPosCost_IO loads an array of these.
 */
package structure;

public class Struct_UnitCost {

	private String position;
	private int unitcost;

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public int getUnitcost() {
		return unitcost;
	}

	public void setUnitcost(int unitcost) {
		this.unitcost = unitcost;
	}

}
