// Stand-in for Fabric Loader's ClientModInitializer entrypoint interface.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
