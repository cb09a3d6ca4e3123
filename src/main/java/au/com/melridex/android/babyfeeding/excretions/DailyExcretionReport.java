/*
 * Pairs a list of poo excretions with a list of pee excretions. The constructor keeps the given
 * list references, and the getters return them as they are.
 */
package au.com.melridex.android.babyfeeding.excretions;

import java.util.List;

public class DailyExcretionReport {

	private final List<Excretion> poos;
	private final List<Excretion> pees;

	public DailyExcretionReport(List<Excretion> poos, List<Excretion> pees) {
		this.poos = poos;
		this.pees = pees;
	}

	public List<Excretion> getPoos() {
		return poos;
	}

	public List<Excretion> getPees() {
		return pees;
	}

}
