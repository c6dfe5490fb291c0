/* Stand-in for the Backpacked mod: which slots of a backpack are unlocked. */
package com.mrcrayfish.backpacked.inventory.container;

public class UnlockableSlots {
	private final boolean[] unlocked;

	/** The first unlockedCount slots are unlocked. */
	public UnlockableSlots(int total, int unlockedCount) {
		unlocked = new boolean[total];
		for (int i = 0; i < Math.min(total, unlockedCount); i++) unlocked[i] = true;
	}

	public boolean isUnlocked(int index) {
		return index >= 0 && index < unlocked.length && unlocked[index];
	}

	public int unlockedCount() {
		int count = 0;
		for (boolean slot : unlocked) if (slot) count++;
		return count;
	}
}
