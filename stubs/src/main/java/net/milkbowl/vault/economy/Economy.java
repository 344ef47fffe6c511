// Stand-in for the Vault economy API, which no registry reachable here serves; only what JumpPorts calls.
package net.milkbowl.vault.economy;

/** The economy service that an economy plug-in registers with the server's ServicesManager. */
public interface Economy {
	EconomyResponse withdrawPlayer(String playerName, double amount);

	String currencyNamePlural();
}
