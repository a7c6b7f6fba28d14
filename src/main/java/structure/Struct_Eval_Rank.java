/*
 * One evaluation rank: its rank text, weight and sentence. AdminEvalRank_IO.init fills ranks "5"
 * to "0" with weights 1.0 to 0.0 and finds entries by rank text.
 */
package structure;

public class Struct_Eval_Rank {

	private String eval_rank;
	private double eval_weight;
	private String eval_sentence;

	public String getEval_rank() {
		return eval_rank;
	}

	public void setEval_rank(String eval_rank) {
		this.eval_rank = eval_rank;
	}

	public double getEval_weight() {
		return eval_weight;
	}

	public void setEval_weight(double eval_weight) {
		this.eval_weight = eval_weight;
	}

	public String getEval_sentence() {
		return eval_sentence;
	}

	public void setEval_sentence(String eval_sentence) {
		this.eval_sentence = eval_sentence;
	}

}
