package net.minecraft.client.multiplayer;

/** Stand-in for Minecraft's tab-list entry of a player: here only the latency. */
public class PlayerInfo {
	private int latency;

	public int getLatency() {
		return latency;
	}

	/** Host side: the latency the server reports, in milliseconds. */
	public void setLatency(int latency) {
		this.latency = latency;
	}
}
