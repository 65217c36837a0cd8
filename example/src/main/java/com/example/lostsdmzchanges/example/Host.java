package com.example.lostsdmzchanges.example;

import com.dragonminez.client.events.LockOnEvent;
import com.dragonminez.common.network.C2S.ExecuteActionC2S;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.server.events.players.actionmode.FormModeHandler;
import com.dragonminez.server.events.players.actionmode.StackFormModeHandler;
import com.example.lostsdmzchanges.LostsDmzChanges;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.UnaryOperator;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Forge's and the game's part, loaded by Example.GameLoader. One process is both the client and
 * the integrated server. apply runs one typed line and returns what the players are shown.
 */
public class Host implements UnaryOperator<String> {
    private final ClassLoader loader = Host.class.getClassLoader();
    private final MinecraftServer server;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Map<String, KeyMapping> keys = new HashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<ServerPlayer, List<String>> shown = new HashMap<>();
    private final StringBuilder out = new StringBuilder();
    private LivingEntity shownLock;

    public Host(Path gameDir, String[] names) throws Exception {
        FMLPaths.setup(gameDir);
        FMLEnvironment.dist = Dist.CLIENT;
        json("/assets/lostsdmzchanges/lang/en_us.json").entrySet()
                .forEach(entry -> Component.LANGUAGE.put(entry.getKey(), entry.getValue().getAsString()));
        applyMixins();

        new LostsDmzChanges();
        registerEventBusSubscribers();
        MinecraftForge.EVENT_BUS.register(LockOnEvent.class);
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        RegisterKeyMappingsEvent keyEvent = new RegisterKeyMappingsEvent();
        modBus.post(keyEvent);
        keyEvent.mappings.forEach(key -> keys.put(key.getName().substring(key.getName().lastIndexOf('.') + 1), key));

        server = new MinecraftServer(gameDir);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        for (String name : names) join(name).getStatus().setHasCreatedCharacter(true);
        report();
        out.setLength(0);
    }

    /** Mixin's part: loads the mixins the mod's config names, and weaves the lock-on handlers into DragonMineZ. */
    private void applyMixins() throws Exception {
        JsonObject config = json("/lostsdmzchanges.mixins.json");
        for (String side : List.of("mixins", "client")) {
            for (JsonElement mixin : config.getAsJsonArray(side)) {
                Class.forName(config.get("package").getAsString() + "." + mixin.getAsString(), true, loader);
            }
        }
        LockOnEvent.storeRadius = radius -> (double) call("LockOnEvent.lambda$toggleLock$1@STORE#0", radius);
        LockOnEvent.inflateSearchBox = (box, amount) -> call("LockOnEvent.findTargetInFront@m_82400_#0", box, amount);
        LockOnEvent.inflateHitbox = (box, amount) -> call("LockOnEvent.findTargetInFront@m_82400_#1", box, amount);
        LockOnEvent.hasLineOfSight = (player, entity) -> call("LockOnEvent.findTargetInFront@m_142582_", player, entity);
        LockOnEvent.tickCheckHead = (player, data) -> cancelled("LockOnEvent.lambda$onClientTick$2@HEAD", player, data);
        LockOnEvent.yawLerp = (from, to, factor) -> call("LockOnEvent.onRenderTick@rotlerp#0", from, to, factor);
        LockOnEvent.pitchLerp = (from, to, factor) -> call("LockOnEvent.onRenderTick@rotlerp#1", from, to, factor);
    }

    /** Forge's scan: every class of the mod with @Mod.EventBusSubscriber goes on the Forge bus. */
    private void registerEventBusSubscribers() throws Exception {
        URL modsToml = loader.getResource("META-INF/mods.toml");
        List<String> entries = new ArrayList<>();
        if (modsToml.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) modsToml.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                jar.stream().map(JarEntry::getName).forEach(entries::add);
            }
        } else {
            Path root = Path.of(modsToml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.map(file -> root.relativize(file).toString().replace('\\', '/')).forEach(entries::add);
            }
        }
        for (String entry : entries) {
            if (!entry.endsWith(".class")) continue;
            Class<?> type = Class.forName(entry.substring(0, entry.length() - 6).replace('/', '.'), false, loader);
            if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) MinecraftForge.EVENT_BUS.register(type);
        }
    }

    @Override
    public String apply(String line) {
        out.setLength(0);
        try {
            run(line.stripLeading());
        } catch (Exception e) {
            out.append("! ").append(e).append('\n');
        }
        report();
        return out.toString();
    }

    private void run(String line) throws Exception {
        String[] w = line.split("\\s+");
        if (w.length > 1 && (w[1].startsWith("/") || w[1].equals("tab"))) {
            ServerPlayer player = player(w[0]);
            CommandSourceStack source = new CommandSourceStack(server, player, player.opLevel);
            String command = line.substring(line.indexOf('/') + 1);
            try {
                String result = w[1].equals("tab")
                        ? "suggestions: " + String.join(", ", dispatcher.suggest(command, source))
                        : "result " + dispatcher.execute(command, source);
                out.append(result).append('\n');
            } catch (CommandSyntaxException e) {
                source.m_81352_(Component.m_237113_(e.getMessage()));
            }
            return;
        }
        switch (w[0]) {
            case "tick" -> {
                for (int i = 0; i < (w.length > 1 ? Integer.parseInt(w[1]) : 1); i++) {
                    server.tick();
                    Minecraft.m_91087_().tick();
                }
            }
            case "key" -> {
                client(w[1]);
                if (w[2].equals("lockon")) LockOnEvent.toggleLock();
                else keys.get(w[2]).click();
                Minecraft.m_91087_().tick();
            }
            case "lock" -> {
                client(w[1]);
                LockOnEvent.lockedTarget = w[2].equals("none") ? null : player(w[2]);
            }
            case "skill" -> {
                StatsData.Skills skills = data(w[1]).getSkills();
                skills.setSkillLevel(w[2], Integer.parseInt(w[3]));
                if (w.length > 4) skills.getSkill(w[2]).maxLevel = Integer.parseInt(w[4]);
            }
            case "stat" -> data(w[1]).getStats().setStat(w[2], Integer.parseInt(w[3]));
            case "resources" -> {
                data(w[1]).getResources().setCurrentEnergy(Float.parseFloat(w[2]));
                data(w[1]).getResources().setCurrentStamina(Float.parseFloat(w[3]));
            }
            case "race" -> data(w[1]).getCharacter().setRace(w[2]);
            case "character" -> data(w[1]).getStatus().setHasCreatedCharacter(w[2].equals("yes"));
            case "charging" -> data(w[1]).getTechniques().setTechniqueCharging(w[2].equals("yes"));
            case "cloak" -> data(w[1]).getStatus().setAntiKiCloak(w[2].equals("yes"));
            case "forms" -> {
                data(w[1]).getCharacter().form.selectedGroup = w[2];
                if (w.length > 3) data(w[1]).getCharacter().stack.selectedGroup = w[3];
            }
            case "setform" -> data(w[1]).getCharacter().form.enter(w[2], w[3], false);
            case "pos" -> {
                ServerPlayer player = player(w[1]);
                player.moveTo(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
                        w.length > 5 ? Float.parseFloat(w[5]) : player.m_146908_(), w.length > 6 ? Float.parseFloat(w[6]) : player.m_146909_());
            }
            case "gamemode" -> player(w[1]).m_143403_(GameType.valueOf(w[2].toUpperCase(Locale.ROOT)));
            case "op" -> player(w[1]).opLevel = Integer.parseInt(w[2]);
            case "health" -> player(w[1]).setHealth(Float.parseFloat(w[2]));
            case "effect" -> {
                MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(w[2]));
                if (effect == null) throw new IllegalArgumentException("No effect " + w[2]);
                if (w[3].equals("remove")) player(w[1]).removeEffect(effect);
                else player(w[1]).addEffect(new MobEffectInstance(effect, Integer.parseInt(w[3])));
            }
            case "block" -> server.overworld().solidBlocks.add(new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])));
            case "join" -> join(w[1]);
            case "leave" -> server.leave(player(w[1]));
            case "action" -> action(player(w[1]), w[2]);
            case "show" -> show(player(w[1]));
            default -> out.append("Unknown line; the README lists the lines this example takes.\n");
        }
    }

    /** A DragonMineZ action, with the mod's @Inject at its HEAD called first, as Mixin weaves it. */
    private void action(ServerPlayer player, String action) {
        StatsData data = data(player);
        switch (action) {
            case "transform" -> {
                if (!cancelled("FormModeHandler.attemptTransform@HEAD", player, data)) FormModeHandler.attemptTransform(player, data);
            }
            case "stack" -> {
                if (!cancelled("StackFormModeHandler.attemptTransform@HEAD", player, data)) StackFormModeHandler.attemptTransform(player, data);
            }
            case "instant" -> {
                if (!cancelled("ExecuteActionC2S.instantTransformForm@HEAD", player, data)) ExecuteActionC2S.instantTransformForm(player, data);
            }
            case "instantstack" -> {
                if (!cancelled("ExecuteActionC2S.instantTransformStackForm@HEAD", player, data)) ExecuteActionC2S.instantTransformStackForm(player, data);
            }
            case "descend" -> {
                if (!cancelled("ExecuteActionC2S.descendForm@HEAD", player, data, false)) ExecuteActionC2S.descendForm(player, data, false);
            }
            case "descendstack" -> {
                if (!cancelled("ExecuteActionC2S.descendStackForm@HEAD", player, data)) ExecuteActionC2S.descendStackForm(player, data);
            }
            default -> throw new IllegalArgumentException("Unknown action " + action);
        }
    }

    /** Calls the mixin handler woven at a point, in place of what it replaces. */
    @SuppressWarnings("unchecked")
    private <T> T call(String point, Object... args) {
        String handler = ((Example.GameLoader) loader).handlers.get(point);
        if (handler == null) throw new IllegalStateException("Nothing is woven at " + point);
        try {
            Method method = Arrays.stream(Class.forName(handler.substring(0, handler.indexOf('#')), true, loader).getDeclaredMethods())
                    .filter(m -> m.getName().equals(handler.substring(handler.indexOf('#') + 1))).findFirst().orElseThrow();
            method.setAccessible(true);
            if (method.getParameterCount() > args.length) {
                args = Arrays.copyOf(args, args.length + 1);
                args[args.length - 1] = method.getParameterTypes()[args.length - 1] == CallbackInfoReturnable.class
                        ? new CallbackInfoReturnable<>(point, true) : new CallbackInfo(point, true);
                method.invoke(null, args);
                return (T) args[args.length - 1];
            }
            return (T) method.invoke(null, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException cause) throw cause;
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An @Inject at HEAD: true when its handler cancelled the method. */
    private boolean cancelled(String point, Object... args) {
        return this.<CallbackInfo>call(point, args).isCancelled();
    }

    /** The one client plays as the named player; another player's client holds no lock-on. */
    private void client(String name) {
        ServerPlayer player = player(name);
        LocalPlayer current = Minecraft.m_91087_().f_91074_;
        if (current != null && !current.m_20148_().equals(player.m_20148_())) LockOnEvent.unlock();
        Minecraft.m_91087_().f_91074_ = new LocalPlayer(player.m_36316_());
    }

    private StatsData join(String name) throws IOException {
        ServerPlayer player = server.join(name);
        player.moveTo(0, 64, 5 * players.size(), 0, 0);
        players.add(player);
        return data(player);
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = server.m_6846_().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private StatsData data(String name) {
        return data(player(name));
    }

    private static StatsData data(ServerPlayer player) {
        return StatsProvider.get(StatsCapability.INSTANCE, player).orElse(null);
    }

    /** What each player was told, and what they would see change. */
    private void report() {
        for (ServerPlayer player : players) {
            String name = player.m_7755_().getString();
            player.messages.forEach(message -> out.append('[').append(name).append("] ").append(message).append('\n'));
            player.messages.clear();
            List<String> now = snapshot(player);
            List<String> before = shown.put(player, now);
            for (int i = 0; before != null && i < now.size(); i++) {
                if (!now.get(i).equals(before.get(i))) out.append(name).append(": ").append(now.get(i)).append('\n');
            }
        }
        if (LockOnEvent.lockedTarget != shownLock) {
            shownLock = LockOnEvent.lockedTarget;
            out.append("lock-on: ").append(shownLock == null ? "none" : shownLock.m_7755_().getString()).append('\n');
        }
        ServerLevel level = server.overworld();
        level.particles.forEach((type, count) -> out.append("particles: ").append(count).append(' ').append(type).append('\n'));
        level.sounds.forEach(sound -> out.append("sound: ").append(sound).append('\n'));
        level.particles.clear();
        level.sounds.clear();
    }

    private static List<String> snapshot(ServerPlayer player) {
        StatsData data = data(player);
        StringBuilder stats = new StringBuilder("stats");
        data.getStats().values.forEach((stat, value) -> {
            double bonus = data.getBonusStats().getBonus(stat);
            stats.append(' ').append(stat).append(' ').append(value).append(bonus == 0 ? "" : String.format(Locale.ROOT, "%+.2f", bonus));
        });
        return List.of(
                String.format(Locale.ROOT, "position %.2f %.2f %.2f facing %.1f %.1f", player.m_20185_(), player.m_20186_(),
                        player.m_20189_(), player.m_146908_(), player.m_146909_()),
                "game mode " + player.f_8941_.m_9290_().name().toLowerCase(Locale.ROOT),
                "camera " + player.getCamera().m_7755_().getString(),
                "form " + form(data.getCharacter().form),
                "stack form " + form(data.getCharacter().stack),
                stats.toString());
    }

    private static String form(StatsData.FormTrack track) {
        return track.active.isEmpty() ? "base" : track.activeGroup + ":" + track.active;
    }

    private void show(ServerPlayer player) {
        StatsData data = data(player);
        out.append(player.m_7755_().getString()).append(": race ").append(data.getCharacter().getRace())
                .append(data.getStatus().isHasCreatedCharacter() ? ", has a character" : ", no character")
                .append(player.m_6084_() ? ", alive" : ", dead").append("\n  skills:");
        data.getSkills().skills.forEach((name, skill) -> out.append(' ').append(name).append(' ').append(skill.level).append('/').append(skill.maxLevel));
        out.append("\n  techniques: ").append(String.join(", ", data.getTechniques().getUnlockedTechniques().keySet())).append("\n  effects:");
        player.getActiveEffects().forEach((effect, instance) -> out.append(' ').append(ForgeRegistries.MOB_EFFECTS.getKey(effect))
                .append(" (").append(instance.getDuration()).append(" ticks)"));
        out.append(String.format(Locale.ROOT, "%n  ki %.1f/%.1f, stamina %.1f/%.1f%n  cooldowns:", data.getResources().getCurrentEnergy(),
                data.getMaxEnergy(), data.getResources().getCurrentStamina(), data.getMaxStamina()));
        data.getCooldowns().endTicks.forEach((name, end) -> {
            if (end > server.m_129921_()) out.append(' ').append(name).append(' ').append(end - server.m_129921_()).append(" ticks");
        });
        out.append('\n');
    }

    private JsonObject json(String resource) throws IOException {
        try (InputStream in = loader.getResourceAsStream(resource.substring(1))) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
