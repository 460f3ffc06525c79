/*
 * Holds radio measurements for the serving cell and its neighbours, grouped under GSM, LTE and
 * WCDMA, with every value kept as a String. An instance starts with every field null and is filled
 * one field at a time through the setters. Nothing here parses, checks or links the fields, so an
 * instance carries only the text the caller stored. Getters and setters are plain pass-throughs,
 * listed alphabetically by field name rather than in the technology grouping of the declarations.
 */
package com.mitavan.speedtestsmarts.models;

/**
 * Only the implicit no-argument constructor exists, so a new instance returns null from every
 * getter until the matching setter has run.
 */
public class NetworkDataCapabilities {
	/** GSM */
	private String gsm_rxLev;
	private String gsm_rxQual;
	/**
	 * This field sits in the GSM block but has no technology prefix. It is a separate value from
	 * the per-technology neighbour fields below, and nothing here keeps it consistent with them.
	 */
	private String neighbours;
	/**
	 * Each neighbour field is a single String, not a collection, so an instance holds one text per
	 * field however many neighbour cells there are.
	 */
	private String neighbours_gsm_arfcn;
	private String neighbours_gsm_cellId;
	private String neighbours_gsm_lac;
	private String neighbours_gsm_rxLev;
	/** LTE */
	private String lte_pci;
	private String lte_rsrp;
	private String lte_rsrq;
	private String lte_snr;
	private String neighbours_lte_earfcn;
	private String neighbours_lte_pci;
	private String neighbours_lte_rsrp;
	private String neighbours_lte_rsrq;
	/** WCDMA */
	private String wcdma_ecno;
	private String wcdma_psc;
	private String wcdma_rscp;
	/**
	 * The neighbour WCDMA values are separate from the serving-cell WCDMA fields above, and
	 * setting one group does not change the other.
	 */
	private String neighbours_wcdma_ecno;
	private String neighbours_wcdma_psc;
	private String neighbours_wcdma_rscp;
	private String neighbours_wcdma_uarfcn;


	/**
	 * Returns the stored reference as it is, null included; every other getter below works the
	 * same way.
	 */
	public String getGsm_rxLev() {
		return gsm_rxLev;
	}

	public String getGsm_rxQual() {
		return gsm_rxQual;
	}

	public String getLte_pci() {
		return lte_pci;
	}

	public String getLte_rsrp() {
		return lte_rsrp;
	}

	public String getLte_rsrq() {
		return lte_rsrq;
	}

	public String getLte_snr() {
		return lte_snr;
	}

	public String getNeighbours() {
		return neighbours;
	}

	public String getNeighbours_gsm_arfcn() {
		return neighbours_gsm_arfcn;
	}

	public String getNeighbours_gsm_cellId() {
		return neighbours_gsm_cellId;
	}

	public String getNeighbours_gsm_lac() {
		return neighbours_gsm_lac;
	}

	public String getNeighbours_gsm_rxLev() {
		return neighbours_gsm_rxLev;
	}

	public String getNeighbours_lte_earfcn() {
		return neighbours_lte_earfcn;
	}

	public String getNeighbours_lte_pci() {
		return neighbours_lte_pci;
	}

	public String getNeighbours_lte_rsrp() {
		return neighbours_lte_rsrp;
	}

	public String getNeighbours_lte_rsrq() {
		return neighbours_lte_rsrq;
	}

	public String getNeighbours_wcdma_ecno() {
		return neighbours_wcdma_ecno;
	}

	public String getNeighbours_wcdma_psc() {
		return neighbours_wcdma_psc;
	}

	public String getNeighbours_wcdma_rscp() {
		return neighbours_wcdma_rscp;
	}

	public String getNeighbours_wcdma_uarfcn() {
		return neighbours_wcdma_uarfcn;
	}

	public String getWcdma_ecno() {
		return wcdma_ecno;
	}

	public String getWcdma_psc() {
		return wcdma_psc;
	}

	public String getWcdma_rscp() {
		return wcdma_rscp;
	}

	/**
	 * Stores the argument without copying, trimming or validating it, so null and empty strings
	 * are accepted and overwrite any earlier value. The remaining setters follow the same rule.
	 */
	public void setGsm_rxLev(String gsm_rxLev) {
		this.gsm_rxLev = gsm_rxLev;
	}

	public void setGsm_rxQual(String gsm_rxQual) {
		this.gsm_rxQual = gsm_rxQual;
	}

	public void setLte_pci(String lte_pci) {
		this.lte_pci = lte_pci;
	}

	public void setLte_rsrp(String lte_rsrp) {
		this.lte_rsrp = lte_rsrp;
	}

	public void setLte_rsrq(String lte_rsrq) {
		this.lte_rsrq = lte_rsrq;
	}

	public void setLte_snr(String lte_snr) {
		this.lte_snr = lte_snr;
	}

	public void setNeighbours(String neighbours) {
		this.neighbours = neighbours;
	}

	public void setNeighbours_gsm_arfcn(String neighbours_gsm_arfcn) {
		this.neighbours_gsm_arfcn = neighbours_gsm_arfcn;
	}

	public void setNeighbours_gsm_cellId(String neighbours_gsm_cellId) {
		this.neighbours_gsm_cellId = neighbours_gsm_cellId;
	}

	public void setNeighbours_gsm_lac(String neighbours_gsm_lac) {
		this.neighbours_gsm_lac = neighbours_gsm_lac;
	}

	public void setNeighbours_gsm_rxLev(String neighbours_gsm_rxLev) {
		this.neighbours_gsm_rxLev = neighbours_gsm_rxLev;
	}

	public void setNeighbours_lte_earfcn(String neighbours_lte_earfcn) {
		this.neighbours_lte_earfcn = neighbours_lte_earfcn;
	}

	public void setNeighbours_lte_pci(String neighbours_lte_pci) {
		this.neighbours_lte_pci = neighbours_lte_pci;
	}

	public void setNeighbours_lte_rsrp(String neighbours_lte_rsrp) {
		this.neighbours_lte_rsrp = neighbours_lte_rsrp;
	}

	public void setNeighbours_lte_rsrq(String neighbours_lte_rsrq) {
		this.neighbours_lte_rsrq = neighbours_lte_rsrq;
	}

	public void setNeighbours_wcdma_ecno(String neighbours_wcdma_ecno) {
		this.neighbours_wcdma_ecno = neighbours_wcdma_ecno;
	}

	public void setNeighbours_wcdma_psc(String neighbours_wcdma_psc) {
		this.neighbours_wcdma_psc = neighbours_wcdma_psc;
	}

	public void setNeighbours_wcdma_rscp(String neighbours_wcdma_rscp) {
		this.neighbours_wcdma_rscp = neighbours_wcdma_rscp;
	}

	public void setNeighbours_wcdma_uarfcn(String neighbours_wcdma_uarfcn) {
		this.neighbours_wcdma_uarfcn = neighbours_wcdma_uarfcn;
	}

	public void setWcdma_ecno(String wcdma_ecno) {
		this.wcdma_ecno = wcdma_ecno;
	}

	public void setWcdma_psc(String wcdma_psc) {
		this.wcdma_psc = wcdma_psc;
	}

	public void setWcdma_rscp(String wcdma_rscp) {
		this.wcdma_rscp = wcdma_rscp;
	}


}
