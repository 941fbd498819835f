/*
 * Pairs one Merchant with a raw bulks List, so the element type is not checked and callers must
 * cast each entry.
 */
package com.zg163.xqtg.model;

import java.util.List;

public class SearchResult {

	private Merchant merchant;
	private List bulks;

	public Merchant getMerchant() {
		return merchant;
	}

	public void setMerchant(Merchant merchant) {
		this.merchant = merchant;
	}

	public List getBulks() {
		return bulks;
	}

	public void setBulks(List bulks) {
		this.bulks = bulks;
	}
}
