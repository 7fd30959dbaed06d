// Stand-in for Fabric Loader's ModInitializer (not served here): the entry point named in fabric.mod.json.
package net.fabricmc.api;

public interface ModInitializer {
	void onInitialize();
}
