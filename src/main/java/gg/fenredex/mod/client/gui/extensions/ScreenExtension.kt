package gg.fenredex.mod.client.gui.extensions

import gg.brivodor.elementa.ElementaVersion
import gg.brivodor.elementa.components.Window
import gg.brivodor.universal.UMatrixStack
import net.minecraft.client.gui.screens.Screen

/**
 * Represents a dynamic screen extension which is responsible for
 *  controlling properties which are specific to the implementation
 *  of the extension.
 */
abstract class ScreenExtension {

    /**
     * The screen this extension was created for.
     */
    lateinit var screen: Screen
        private set

    /**
     * Window used for Elementa components, drawn on every
     *  [render] call.
     */
    val window = Window(ElementaVersion.V5)
    /**
     * Invoked when the extension is created for a screen.
     */
    open fun onCreate() { }

    /**
     * Invoked when the screen is opened / resized
     */
    open fun onScreenInitialize() { }

    /**
     * Invoked when the screen is closed
     */
    open fun onScreenClose() { }

    /**
     * Invoked on every render, before the window is drawn
     */
    open fun onScreenRender(
        stack: UMatrixStack,
        mouseX: Int,
        mouseY: Int,
        tickDelta: Float
    ) { }

    /**
     * Invoked when the extension is being disposed / removed.
     */
    open fun onDestroy() { }

    /**
     * Clears the window and invokes [onScreenInitialize]
     */
    fun initialize() {
        // This runs on open and on resize, so children are cleared first; otherwise each resize
        // would add another copy of the components.
        window.clearChildren()

        onScreenInitialize()
    }

    /**
     * Invokes [Window#onWindowResize]
     */
    fun resize() {
        window.onWindowResize()
    }

    /**
     * Invokes [onDestroy] and [onScreenClose] in that order
     */
    fun close() {
        onDestroy()
        onScreenClose()
    }

    /**
     * Invokes [window.keyType] from [Window]
     */
    fun keyPress(
        keyCode: Int,
        typedChar: Char
    ) = window.keyType(typedChar, keyCode)

    /**
     * Invokes [window.mouseClick] from [Window] and returns whether
     *  any child of the window is hovered
     */
    fun mouseClick(
        mouseX: Double,
        mouseY: Double,
        button: Int
    ): Boolean {
        window.mouseClick(mouseX, mouseY, button)

        // Only direct children of the window are checked, after the event is delivered; true tells
        // the caller the pointer is over this extension's UI.
        return window.children.any { it.isHovered() }
    }

    /**
     * Invokes [window.mouseRelease] from [Window] and returns whether
     *  any child of the window is hovered
     */
    fun mouseRelease(): Boolean {
        window.mouseRelease()

        return window.children.any { it.isHovered() }
    }

    /**
     * Invokes [window.mouseScroll] from [Window] and returns whether
     *  any child of the window is hovered
     */
    fun mouseScroll(delta: Double): Boolean {
        // The delta is clamped, so 3.0 reaches the window as 1.0 and -2.5 as -1.0.
        window.mouseScroll(delta.coerceIn(-1.0, 1.0))

        return window.children.any { it.isHovered() }
    }

    /**
     * Invoked when the mod should be rendered
     */
    fun render(
        stack: UMatrixStack,
        mouseX: Int,
        mouseY: Int,
        tickDelta: Float
    ) {
        onScreenRender(stack, mouseX, mouseY, tickDelta)

        window.draw(stack)
    }

    companion object {
        private val extensions = mutableMapOf<Class<out Screen>, List<Class<out ScreenExtension>>>()

        /**
         * Attempts to get the extensions which are registered for
         *  the provided [screen].
         *
         *  If an extension for the screen does not exist
         *    we will return an empty list which covers
         *    the null case as well.
         */
        @JvmStatic
        fun get(screen: Screen): List<ScreenExtension> {
            // Lookup uses the exact runtime class, so a subclass of a registered screen gets no
            // extensions. Each call builds fresh instances through the public no-arg constructor.
            val exts = extensions[screen::class.java] ?: return emptyList()

            val created = exts.map {
                it.getConstructor().newInstance()
            }

            // Every extension is built before any onCreate runs, and screen is set first so
            // onCreate can read it.
            created.forEach { ext ->
                ext.screen = screen
                ext.onCreate()
            }

            return created
        }

        @JvmStatic
        fun register(
            screen: Class<out Screen>,
            extension: Class<out ScreenExtension>
        ) {
            if (ScreenExtension::class.java.isAssignableFrom(extension)) {
                // A new list replaces the old one, so lists already read stay unchanged;
                // registering the same class twice creates two instances per screen.
                extensions[screen] =
                    extensions[screen].orEmpty() + extension
            } else {
                throw IllegalArgumentException("Screen extension $extension does not extend ScreenExtension")
            }
        }

        /**
         * Checks whether the provided [screen] has
         *  a [ScreenExtension] with the same type
         *  of that provided [ext] as the [ScreenExtension]
         *  class implementation.
         */
        @JvmStatic
        fun hasExt(
            screen: Screen,
            ext: Class<out ScreenExtension>
        ): Boolean = extensions[screen::class.java]?.contains(ext) ?: false

        @JvmStatic
        fun initialize(extensions: List<ScreenExtension>) =
            extensions.forEach { it.initialize() }

        @JvmStatic
        fun resize(extensions: List<ScreenExtension>) =
            extensions.forEach { it.resize() }

        @JvmStatic
        fun close(extensions: List<ScreenExtension>) =
            extensions.forEach { it.close() }

        @JvmStatic
        fun keyPress(
            extensions: List<ScreenExtension>,
            keyCode: Int,
            typedChar: Char
        ) = extensions.forEach { it.keyPress(keyCode, typedChar) }

        /**
         * any() stops at the first extension that reports a hovered child, so later extensions
         * never receive this click.
         */
        @JvmStatic
        fun mouseClick(
            extensions: List<ScreenExtension>,
            mouseX: Double,
            mouseY: Double,
            button: Int
        ) = extensions.any {
            it.mouseClick(mouseX, mouseY, button)
        }

        /**
         * A release taken by an earlier extension is not passed on to later ones.
         */
        @JvmStatic
        fun mouseRelease(
            extensions: List<ScreenExtension>
        ) = extensions.any {
            it.mouseRelease()
        }

        @JvmStatic
        fun mouseScroll(
            extensions: List<ScreenExtension>,
            delta: Double
        ) = extensions.any {
            it.mouseScroll(delta)
        }

        @JvmStatic
        fun render(
            extensions: List<ScreenExtension>,
            stack: UMatrixStack,
            mouseX: Int,
            mouseY: Int,
            tickDelta: Float
        ) {
            extensions.forEach { it.render(stack, mouseX, mouseY, tickDelta) }
        }
    }
}
