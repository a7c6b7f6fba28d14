/*
 * Bean holding one user's settings: a unit-cost entry, a working time, five maximum-time levels
 * each paired by name with a kind string, a check flag, an evaluation rank, seven per-activity
 * maximum times, and five sending flags. Each field has a getter and setter of matching name and
 * nothing else. No setter checks or changes its value, so every rule between fields (ordering of
 * levels, totals, option flags) must be kept by the code that fills the bean. Before any setter
 * runs, doubles read 0.0, booleans false and references null.
 */
package structure;

public class Struct_User {

	/**
	 * Held by reference: the getter returns the same Struct_UnitCost object the setter stored, so
	 * changes made through it show in this user.
	 */
	private Struct_UnitCost struct_unitccost;
	/**
	 * A double, so fractional time values are kept as given.
	 */
	private double working_time;
	private double normal_maxtime;
	/**
	 * The five levels run normal, semi-warning, warning, semi-abnormal, abnormal, and each pairs
	 * with the kind string of the same prefix below; no code here orders their values.
	 */
	private double semi_warning_maxtime;
	private double warning_maxtime;
	private double semi_abnormal_maxtime;
	private double abnormal_maxtime;
	/**
	 * Free text per level; nothing limits it to a fixed set of values.
	 */
	private String normal_kind;
	private String semi_warning_kind;
	private String warning_kind;
	private String semi_abnormal_kind;
	private String abnormal_kind;
	/**
	 * Defaults to false until setStd_chk(true) is called.
	 */
	private boolean std_chk;
	/**
	 * Held as text, the same type as Struct_Eval_Rank's rank, so it can be passed straight to
	 * AdminEvalRank_IO.getStruct_Eval_Rank.
	 */
	private String eval_rank;
	private double write_maxtime;
	private double read_maxtime;
	private double real_maxtime;
	private double my_eval_maxtime;
	private double other_eval_maxtime;
	private double cont_maxtime;
	/**
	 * Stored on its own; it is not computed from the six maximum times above.
	 */
	private double total_maxtime;
	/**
	 * The sending flags are independent booleans: setting an option flag does not set send_direct,
	 * and clearing send_direct does not clear the options.
	 */
	private boolean autobatch;
	private boolean send_direct;
	private boolean send_direct_option;
	private boolean send_direct_option_relay;
	private boolean send_direct_option_server;

	/**
	 * The getter and setter names keep the field's spelling, which matters where bean encoders map
	 * properties by name.
	 */
	public Struct_UnitCost getStruct_unitccost() {
		return struct_unitccost;
	}

	public void setStruct_unitccost(Struct_UnitCost struct_unitccost) {
		this.struct_unitccost = struct_unitccost;
	}

	public double getWorking_time() {
		return working_time;
	}

	public void setWorking_time(double working_time) {
		this.working_time = working_time;
	}

	public double getNormal_maxtime() {
		return normal_maxtime;
	}

	public void setNormal_maxtime(double normal_maxtime) {
		this.normal_maxtime = normal_maxtime;
	}

	public double getSemi_warning_maxtime() {
		return semi_warning_maxtime;
	}

	public void setSemi_warning_maxtime(double semi_warning_maxtime) {
		this.semi_warning_maxtime = semi_warning_maxtime;
	}

	public double getWarning_maxtime() {
		return warning_maxtime;
	}

	public void setWarning_maxtime(double warning_maxtime) {
		this.warning_maxtime = warning_maxtime;
	}

	public double getSemi_abnormal_maxtime() {
		return semi_abnormal_maxtime;
	}

	public void setSemi_abnormal_maxtime(double semi_abnormal_maxtime) {
		this.semi_abnormal_maxtime = semi_abnormal_maxtime;
	}

	public double getAbnormal_maxtime() {
		return abnormal_maxtime;
	}

	public void setAbnormal_maxtime(double abnormal_maxtime) {
		this.abnormal_maxtime = abnormal_maxtime;
	}

	public String getNormal_kind() {
		return normal_kind;
	}

	public void setNormal_kind(String normal_kind) {
		this.normal_kind = normal_kind;
	}

	public String getSemi_warning_kind() {
		return semi_warning_kind;
	}

	public void setSemi_warning_kind(String semi_warning_kind) {
		this.semi_warning_kind = semi_warning_kind;
	}

	public String getWarning_kind() {
		return warning_kind;
	}

	public void setWarning_kind(String warning_kind) {
		this.warning_kind = warning_kind;
	}

	public String getSemi_abnormal_kind() {
		return semi_abnormal_kind;
	}

	public void setSemi_abnormal_kind(String semi_abnormal_kind) {
		this.semi_abnormal_kind = semi_abnormal_kind;
	}

	public String getAbnormal_kind() {
		return abnormal_kind;
	}

	public void setAbnormal_kind(String abnormal_kind) {
		this.abnormal_kind = abnormal_kind;
	}

	public boolean isStd_chk() {
		return std_chk;
	}

	public void setStd_chk(boolean std_chk) {
		this.std_chk = std_chk;
	}

	public String getEval_rank() {
		return eval_rank;
	}

	public void setEval_rank(String eval_rank) {
		this.eval_rank = eval_rank;
	}

	public double getWrite_maxtime() {
		return write_maxtime;
	}

	public void setWrite_maxtime(double write_maxtime) {
		this.write_maxtime = write_maxtime;
	}

	public double getRead_maxtime() {
		return read_maxtime;
	}

	public void setRead_maxtime(double read_maxtime) {
		this.read_maxtime = read_maxtime;
	}

	public double getReal_maxtime() {
		return real_maxtime;
	}

	public void setReal_maxtime(double real_maxtime) {
		this.real_maxtime = real_maxtime;
	}

	public double getMy_eval_maxtime() {
		return my_eval_maxtime;
	}

	public void setMy_eval_maxtime(double my_eval_maxtime) {
		this.my_eval_maxtime = my_eval_maxtime;
	}

	public double getOther_eval_maxtime() {
		return other_eval_maxtime;
	}

	public void setOther_eval_maxtime(double other_eval_maxtime) {
		this.other_eval_maxtime = other_eval_maxtime;
	}

	public double getCont_maxtime() {
		return cont_maxtime;
	}

	public void setCont_maxtime(double cont_maxtime) {
		this.cont_maxtime = cont_maxtime;
	}

	public double getTotal_maxtime() {
		return total_maxtime;
	}

	public void setTotal_maxtime(double total_maxtime) {
		this.total_maxtime = total_maxtime;
	}

	public boolean isAutobatch() {
		return autobatch;
	}

	public void setAutobatch(boolean autobatch) {
		this.autobatch = autobatch;
	}

	public boolean isSend_direct() {
		return send_direct;
	}

	public void setSend_direct(boolean send_direct) {
		this.send_direct = send_direct;
	}

	public boolean isSend_direct_option() {
		return send_direct_option;
	}

	public void setSend_direct_option(boolean send_direct_option) {
		this.send_direct_option = send_direct_option;
	}

	public boolean isSend_direct_option_relay() {
		return send_direct_option_relay;
	}

	public void setSend_direct_option_relay(boolean send_direct_option_relay) {
		this.send_direct_option_relay = send_direct_option_relay;
	}

	public boolean isSend_direct_option_server() {
		return send_direct_option_server;
	}

	public void setSend_direct_option_server(boolean send_direct_option_server) {
		this.send_direct_option_server = send_direct_option_server;
	}

}
