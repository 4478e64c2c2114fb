// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;

public class Minecraft {
    private static Minecraft instance;
    private final Thread thread = Thread.currentThread();
    public Screen f_91080_;
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Options f_91066_ = new Options();
    public TextureManager f_90987_ = new TextureManager();
    public MouseHandler f_91067_ = new MouseHandler();
    public User f_90998_ = new User("Player", new GameProfile(null, "Player"));
    public ServerData currentServer;
    public boolean localServer;
    public boolean windowActive = true;
    public ClientPacketListener connection;
    public Window window = new Window();
    public EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    private Minecraft() {}

    /**
     * Built on first call, unlike Minecraft's instance made at game start; the caller's thread
     * becomes the main thread.
     */
    public static synchronized Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /**
     * Only stores it; Minecraft's setScreen also removes the old screen and initializes the new
     * one.
     */
    public void m_91152_(Screen screen) { f_91080_ = screen; }
    public User m_91094_() { return f_90998_; }
    public ServerData m_91089_() { return currentServer; }
    public boolean m_91090_() { return localServer; }
    public boolean m_91302_() { return windowActive; }
    private final java.util.Queue<Runnable> tasks = new java.util.concurrent.ConcurrentLinkedQueue<>();

    // Runs at once on the main thread; from other threads, at the main thread's next m_18699_()
    public void execute(Runnable task) {
        if (m_18695_()) task.run(); else tasks.add(task);
    }

    public void m_18699_() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
    public boolean m_18695_() { return Thread.currentThread() == thread; }
    public Window m_91268_() { return window; }
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }
    public ClientPacketListener m_91403_() { return connection; }
}
