package net.daum.android.tvpot.model;

/**
 * Pairs a rank and visit count with a pot; pot_bean stays null until set.
 */
public class PotRankBean {

	private int rank;
	private int visit_cnt;
	private PotBean pot_bean;
	
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public int getVisit_cnt() {
		return visit_cnt;
	}
	public void setVisit_cnt(int visit_cnt) {
		this.visit_cnt = visit_cnt;
	}
	public PotBean getPot_bean() {
		return pot_bean;
	}
	public void setPot_bean(PotBean pot_bean) {
		this.pot_bean = pot_bean;
	}
}
