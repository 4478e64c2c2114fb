/*
 * Holds the mod's shared logger, event bus, font provider and signed-in user, and runs its
 * start-up sequence. preInitialize sets up keybinds and dev tooling, and starts authentication
 * unless the local profile is cracked. It then loads the font and calls initialize, which starts
 * event propagation and notifications, marks the mod initialized, registers title- and
 * pause-screen extensions and subscribes listeners. Account-dependent features start only when an
 * AuthEvent reaches the bus. Releasing Ctrl+Shift+M on the pause screen copies a Markdown debug
 * report to the clipboard.
 */
package gg.fenredex.mod.client

import com.google.common.base.Stopwatch
import dev.deftu.eventbus.EventBus
import dev.deftu.eventbus.bus
import dev.deftu.eventbus.on
import gg.brivodor.elementa.font.FontProvider
import gg.brivodor.universal.UDesktop
import gg.brivodor.universal.UKeyboard
import gg.brivodor.universal.UMinecraft
import gg.brivodor.universal.UScreen
import gg.fenredex.mod.client.auth.AuthenticationManager
import gg.fenredex.mod.client.connection.LocalConnectionManager
import gg.fenredex.mod.client.cosmetics.CosmeticRegistry
import gg.fenredex.mod.client.dev.MantleDev
import gg.fenredex.mod.client.events.AuthEvent
import gg.fenredex.mod.client.events.KeyboardAction
import gg.fenredex.mod.client.events.KeyboardInputEvent
import gg.fenredex.mod.client.events.UserUpdateEvent
import gg.fenredex.mod.client.events.impl.EventPropagator
import gg.fenredex.mod.client.gui.CustomFontProvider
import gg.fenredex.mod.client.gui.extensions.IndicatorExtension
import gg.fenredex.mod.client.gui.extensions.ScreenExtension
import gg.fenredex.mod.client.gui.extensions.StartupPopupExtension
import gg.fenredex.mod.client.gui.extensions.StoreModalExtension
import gg.fenredex.mod.client.gui.extensions.WardrobeModalExtension
import gg.fenredex.mod.client.keybindings.KeyBindManager
import gg.fenredex.mod.client.notifications.Notification
import gg.fenredex.mod.client.notifications.NotificationManager
import gg.fenredex.mod.client.sse.ServerSessionManager
import gg.fenredex.mod.client.statistics.StatisticsManager
import gg.fenredex.mod.client.user.StoreManager
import gg.fenredex.mod.client.user.UserCacheManager
import gg.fenredex.mod.client.user.UserEntity
import gg.fenredex.mod.client.user.WalletManager
import gg.fenredex.mod.client.user.WardrobeCacheManager
import gg.fenredex.mod.client.utils.GameProfileWrapper
import gg.fenredex.mod.client.utils.asMillis
import gg.fenredex.mod.client.utils.gamemode.UGameMode
import gg.fenredex.mod.client.utils.gamemode.UGameMode.Companion.toGameModes
import gg.fenredex.mod.client.utils.isInScreen
import gg.fenredex.mod.client.utils.otherPlayers
import gg.fenredex.mod.client.utils.resolveServerName
import gg.fenredex.mod.utils.TesterEnvironment
import gg.fenredex.mod.utils.gameVersion
import gg.fenredex.mod.utils.hasEssential
import gg.fenredex.mod.utils.hasOptifine
import net.minecraft.client.gui.screens.PauseScreen
import net.minecraft.client.gui.screens.TitleScreen
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger
import java.net.URI

/**
 * Global access point for the Mantle mod.
 */
object Mantle {
  /**
   * Created with no name argument, so Log4j names it after the calling class.
   */
  @JvmStatic
  val logger: Logger = LogManager.getLogger()

  /**
   * initializeEventListeners subscribes to this bus, and JvmStatic exposes it to Java callers as a
   * static getter.
   */
  @JvmStatic
  val eventBus: EventBus = bus { }

  /**
   * Set to true only in preInitialize, when the local profile is cracked, and in that case
   * beginAuthentication is not called.
   */
  var isCrackedUser: Boolean = false
    private set

  /**
   * Reading this through selfUser before setSelfUser has run throws
   * UninitializedPropertyAccessException, so check hasSelfUser first.
   */
  private lateinit var selfUserField: UserEntity

  /**
   * Assigned in preInitializeFonts, so it can only be read once preInitialize has reached that
   * step.
   */
  @JvmStatic
  lateinit var bahnschriftFontProvider: FontProvider
    private set

  val selfUser get() = selfUserField

  fun preInitialize() {
    val stopWatch = Stopwatch.createStarted()

    logger.info("Pre-initializing Mantle v0.9.4...")
    TesterEnvironment.initialize()

    KeyBindManager.initialize()
    MantleDev.maybeSetupDev()

    // Only a non-cracked profile starts authentication, and the gated features in the AuthEvent
    // listener depend on it.
    if (!GameProfileWrapper.localProfile.isCracked) {
      logger.info("Starting authentication process...")
      AuthenticationManager.beginAuthentication()
    } else {
      logger.info("User is playing cracked Minecraft, not authentication.")
      isCrackedUser = true
    }

    // This time covers only the keybinds, dev setup and the authentication start, because fonts
    // and initialize are timed by their own stopwatches.
    logger.info("Pre-initialization took ${stopWatch.stop().asMillis()}ms!")

    preInitializeFonts()
    initialize()
  }

  private fun preInitializeFonts() {
    val stopWatch = Stopwatch.createStarted()

    logger.info("Pre-initializing Mantle fonts")

    bahnschriftFontProvider = CustomFontProvider("/assets/mantle/fonts/bahnschrift.TTF").apply {
      preInitialize()
    }

    logger.info("Font pre-initialization took ${stopWatch.stop().asMillis()}ms!")
  }

  private fun initialize() {
    val stopWatch = Stopwatch.createStarted()

    logger.info("Initializing Mantle v0.9.4...")
    EventPropagator.initialize()
    NotificationManager.initialize()

    logger.info("Initialization took ${stopWatch.stop().asMillis()}ms!")
    // The flag is set before the screen extensions and listeners are registered, so isInitialized
    // is already true while those two steps run.
    initialized = true

    initializeScreenExtensions()
    initializeEventListeners()
  }

  private fun initializeScreenExtensions() {
    val stopWatch = Stopwatch.createStarted()

    logger.info("Initializing screen extensions...")

    // Each call pairs a screen class with an extension class. TitleScreen and PauseScreen get
    // three each, and both share IndicatorExtension and StoreModalExtension.
    ScreenExtension.register(TitleScreen::class.java, StartupPopupExtension::class.java)
    ScreenExtension.register(TitleScreen::class.java, IndicatorExtension::class.java)
    ScreenExtension.register(TitleScreen::class.java, StoreModalExtension::class.java)
    ScreenExtension.register(PauseScreen::class.java, IndicatorExtension::class.java)
    ScreenExtension.register(PauseScreen::class.java, WardrobeModalExtension::class.java)
    ScreenExtension.register(PauseScreen::class.java, StoreModalExtension::class.java)

    logger.info("Screen extensions initialization took ${stopWatch.stop().asMillis()}ms!")
  }

  private fun initializeEventListeners() {
    // Starts the account-dependent managers in this order each time an AuthEvent is delivered.
    eventBus.on<AuthEvent> {
      val stopWatch = Stopwatch.createStarted()

      logger.info("User authenticated, initializing gated features...")
      LocalConnectionManager.initialize()
      ServerSessionManager.initialize()
      CosmeticRegistry.initialize()
      UserCacheManager.initialize()
      WalletManager.initialize()
      WardrobeCacheManager.initialize()
      StoreManager.initialize()
      StatisticsManager.initialize()

      logger.info("Initialization of gated features took ${stopWatch.stop().asMillis()}ms!")
    }

    eventBus.on<UserUpdateEvent> {
    }

    eventBus.on<KeyboardInputEvent> {
      // The report is produced on key release, not press, and only while a pause screen is open,
      // so one press gives one copy.
      if (this.action == KeyboardAction.RELEASE) {
        if (isInScreen && UScreen.currentScreen is PauseScreen) {
          if (this.code == UKeyboard.KEY_M && this.modifiers.ctrl && this.modifiers.shift) {
            logger.info("Copying debug info to clipboard...")
            // Builds Markdown with ## headings for the Account, Instance, Session and
            // Compatibility sections, and **label:** value lines. Each yes/no answer goes through
            // toText.
            val message = buildString {
              append("## Account").appendLine()
              append("**Username:** ${UMinecraft.getMinecraft().m_91094_().m_92546_()}").appendLine()
              append("**UUID:** ${GameProfileWrapper.localProfile.id}").appendLine()
              append("**Mod Authenticated:** ${AuthenticationManager.isAuthenticated().toText()}").appendLine()
              append("**App Connected:** ${LocalConnectionManager.isConnected().toText()}").appendLine()
              append("**Cracked Status:** ${isCrackedUser.toText()}").appendLine()
              append("## Instance").appendLine()
              append("**Version:** $gameVersion").appendLine()
              append("**Server Name:** ${resolveServerName()}").appendLine()
              append("**Mod Version:** 0.9.4").appendLine()
              append("## Session").appendLine()
              append("**Gamemode:** ${UGameMode.getCurrentGameMode().humanReadableName}").appendLine()
              // This is YES when at least one other player is in creative. With no other players,
              // any on the empty list gives NO.
              append("**Is with Creative Players:** ${otherPlayers.toGameModes().any { it.isCreative }.toText()}").appendLine()
              append("## Compatibility Checklist").appendLine()
              append("**Optifine:** ${hasOptifine().toText()}").appendLine()
              append("**Essential:** ${hasEssential().toText()}").appendLine()
            }

            // The report replaces the clipboard contents, and a notification then confirms the
            // copy.
            UDesktop.setClipboardString(message)
            NotificationManager.push(
              Notification(
                "Debug Info Copied",
                "Copied debug info to your clipboard!",
                10000,
              )
            )
          }
        }
      }
    }
  }

  /**
   * Any Throwable from browse is logged and not rethrown, so callers are never interrupted by it.
   */
  fun openDownloadPage() {
    try {
      UDesktop.browse(URI.create("https://modhub.example/download"))
    } catch (t: Throwable) {
      logger.error("Failed to open download page", t)
    }
  }

  /**
   * Replaces any earlier user. After the first call, hasSelfUser returns true.
   */
  fun setSelfUser(newUser: UserEntity) {
    selfUserField = newUser
  }

  /**
   * Uses Kotlin's lateinit isInitialized check on the backing field, so it reports whether
   * setSelfUser has run at least once.
   */
  fun hasSelfUser(): Boolean = this::selfUserField.isInitialized

  private var initialized = false

  fun isInitialized() = initialized

  /**
   * Returns the ServerSessionManager object itself, the same instance the AuthEvent listener
   * initializes.
   */
  val eventSubscriptionManager get() = ServerSessionManager

  /**
   * The current server, as its player list shows it.
   */
  fun server() = Server(
    UMinecraft.getMinecraft().m_91403_()?.m_105142_()?.map { it.m_105312_().name }?.toSet() ?: emptySet()
  )

  /**
   * Built by server(), where toSet drops duplicate names and the set is empty when the connection
   * or player list is null.
   */
  class Server(val playerNames: Set<String>)

  /**
   * Formats a flag as inline Markdown code: true gives `YES` and false gives `NO`.
   */
  private fun Boolean.toText() = if (this) "`YES`" else "`NO`"
}
