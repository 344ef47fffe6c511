// Stand-in for the economy plug-in that a server runs beside Vault, which can't be had here: a balance
// per player, kept in memory for the stand-in server's run.
package standin;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

public class StandInEconomy implements Economy {
	private final Map<String, Double> balances = new HashMap<String, Double>();

	/** Credits the player and returns the new balance. */
	public double depositPlayer(String playerName, double amount) {
		return balances.merge(playerName, amount, Double::sum);
	}

	/** Fails, taking nothing, when the balance is short; otherwise takes the amount off. */
	@Override
	public EconomyResponse withdrawPlayer(String playerName, double amount) {
		double balance = balances.getOrDefault(playerName, 0.0);
		if (balance < amount)
			return new EconomyResponse(false);
		balances.put(playerName, balance - amount);
		return new EconomyResponse(true);
	}

	@Override
	public String currencyNamePlural() {
		return "coins";
	}
}
