/*
 * Entry point that Forge builds when the mod loads. The constructor reads every feature's config
 * first, registers sounds on the mod bus, and attaches the setup listeners; it adds keybind
 * listeners only on the client. It then registers itself on the game bus so the server-start and
 * command hooks run. Network channels and the required-effect registry are set up during common
 * setup. Each feature's disabled flag decides whether its enforcer, commands or registry reload is
 * wired in.
 */
package com.example.lostsdmzchanges;

import com.example.lostsdmzchanges.config.FusionConfig;
import com.example.lostsdmzchanges.config.LockOnConfig;
import com.example.lostsdmzchanges.config.RequiredEffectConfig;
import com.example.lostsdmzchanges.config.TeachConfig;
import com.example.lostsdmzchanges.config.VanishConfig;
import com.example.lostsdmzchanges.fusion.FusionCommands;
import com.example.lostsdmzchanges.fusion.client.DefuseClientEvents;
import com.example.lostsdmzchanges.fusion.client.DefuseKeybind;
import com.example.lostsdmzchanges.fusion.network.FusionNetwork;
import com.example.lostsdmzchanges.init.MainModSounds;
import com.example.lostsdmzchanges.requiredeffect.RequiredEffectEnforcer;
import com.example.lostsdmzchanges.requiredeffect.RequiredEffectRegistry;
import com.example.lostsdmzchanges.teach.TeachCommands;
import com.example.lostsdmzchanges.vanish.client.VanishClientEvents;
import com.example.lostsdmzchanges.vanish.client.VanishKeybind;
import com.example.lostsdmzchanges.vanish.network.VanishNetwork;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(LostsDmzChanges.MOD_ID)
public class LostsDmzChanges {

    public static final String MOD_ID = "lostsdmzchanges";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    public LostsDmzChanges() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Configs load before anything else because the disabled flags are read further down in
        // this constructor and in the event handlers below; each load also rewrites its file.
        RequiredEffectConfig.load();
        TeachConfig.load();
        VanishConfig.load();
        LockOnConfig.load();
        FusionConfig.load();

        MainModSounds.register(modBus);

        modBus.addListener(this::commonSetup);
        modBus.addListener(this::clientSetup);
        // The keybind listeners are attached only on the client dist, so a dedicated server never
        // references them.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.addListener(VanishKeybind::registerKeybind);
            modBus.addListener(DefuseKeybind::registerKeybind);
        }

        // Puts this instance on the game event bus so onServerStarting and onRegisterCommands
        // receive their events.
        MinecraftForge.EVENT_BUS.register(this);
        // The flag is read once here, so changing it later neither adds nor removes the enforcer
        // until the next launch.
        if (!RequiredEffectConfig.disabled) {
            MinecraftForge.EVENT_BUS.register(new RequiredEffectEnforcer());
        }
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the registrations to the main thread after parallel setup; this
        // registry reload runs whether or not the feature is disabled.
        event.enqueueWork(() -> {
            VanishNetwork.register();
            FusionNetwork.register();
            RequiredEffectRegistry.reload(FMLPaths.CONFIGDIR.get());
        });
    }

    /**
     * Registers client-side event handlers on the game bus, behind the same dist check as the
     * keybinds.
     */
    private void clientSetup(FMLClientSetupEvent event) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            MinecraftForge.EVENT_BUS.register(new VanishClientEvents());
            MinecraftForge.EVENT_BUS.register(new DefuseClientEvents());
        }
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Rereads the registry from the config directory at each server start, on top of the load
        // done in commonSetup.
        if (!RequiredEffectConfig.disabled) {
            RequiredEffectRegistry.reload(FMLPaths.CONFIGDIR.get());
        }
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Each command set is registered on the dispatcher from the event only while its feature
        // is enabled.
        if (!TeachConfig.disabled) {
            TeachCommands.register(event.getDispatcher());
        }
        if (!FusionConfig.disabled) {
            FusionCommands.register(event.getDispatcher());
        }
    }
}
