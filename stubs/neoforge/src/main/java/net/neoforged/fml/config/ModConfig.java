// Stand-in for FML's ModConfig (not served here): only server configs are used.
package net.neoforged.fml.config;

public class ModConfig {
	public enum Type {
		SERVER
	}
}
