/*
 * Builds an array of i entries, each holding the same fixed domain string; i of 0 gives an empty
 * array.
 */
package com.jallalor.model;

public class ItemDomainWL {
	public String domain;
	
	
	static public ItemDomainWL[] createDomains(int i) {
		ItemDomainWL[] mas = new ItemDomainWL[i];
		for (int k = 0; k < i; k++) {
			ItemDomainWL item = new ItemDomainWL();
			mas[k] = item;
			item.domain = "privatbank.ua";
		}
		return mas;
	}
}
