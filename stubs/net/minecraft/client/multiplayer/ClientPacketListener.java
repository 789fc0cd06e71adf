package net.minecraft.client.multiplayer;

import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's connection to a server: no network, only the player's tab-list entry. */
public class ClientPacketListener {
	private final Map<UUID, PlayerInfo> playerInfo;

	public ClientPacketListener(Player player) {
		playerInfo = Map.of(player.getUUID(), new PlayerInfo());
	}

	public PlayerInfo getPlayerInfo(UUID id) {
		return playerInfo.get(id);
	}
}
